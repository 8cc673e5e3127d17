package com.belmenix.playnow.api.v2.promotions;

import retrofit2.http.GET;
import retrofit2.http.Path;

import com.belmenix.playnow.api.v2.common.dto.Promotion;
import com.belmenix.playnow.api.v2.common.dto.TvodDigest;

import java.util.List;

import retrofit2.Call;

/**
 * Voucher endpoints. getVoucherProducts puts the promotion id into the path and lists the
 * TvodDigest products that voucher can buy.
 */
public interface PromotionsController {

    /**
     * Getting list of the vouchers
     */
    @GET("promotions/vouchers")
    Call<List<Promotion>> getVouchers();

    /**
     * Returns list of products, which can be bought with chosen voucher.
     */
    @GET("promotions/{promotionId}/vouchers/products")
    Call<List<TvodDigest>> getVoucherProducts(@Path("promotionId") long promotionId);

}
