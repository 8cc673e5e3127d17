/*
 * Exposes each v2 controller interface as a Retrofit-generated implementation. All of them share
 * one Retrofit instance, and with it one base URL, HTTP client and converters. Every proxy is
 * created eagerly when this class is constructed rather than on first use. Unlike v1, no
 * controller here gets a re-based URL, so the document controller resolves its paths directly
 * against the shared base URL.
 */
package com.belmenix.playnow.api.v2

import com.belmenix.playnow.api.v2.banner.BannerController
import com.belmenix.playnow.api.v2.bookmarks.BookmarksController
import com.belmenix.playnow.api.v2.candy.DrabeVoController
import com.belmenix.playnow.api.v2.contact.ContactController
import com.belmenix.playnow.api.v2.document.DocumentController
import com.belmenix.playnow.api.v2.geolocation.GeolocationController
import com.belmenix.playnow.api.v2.misc.MiscellaneousController
import com.belmenix.playnow.api.v2.packets.PacketsController
import com.belmenix.playnow.api.v2.payment.PaymentController
import com.belmenix.playnow.api.v2.player.PlayerController
import com.belmenix.playnow.api.v2.product.ProductController
import com.belmenix.playnow.api.v2.promotions.PromotionsController
import com.belmenix.playnow.api.v2.recommendations.RecommendationController
import com.belmenix.playnow.api.v2.roaming.RoamingController
import com.belmenix.playnow.api.v2.subscriber.SubscriberController
import retrofit2.Retrofit
import retrofit2.create

internal class RetrofitPlayNowApiV2(
    retrofit: Retrofit,
) : PlayNowApiV2 {

    /**
     * The reified create() extension takes its interface type from the declared property type, and
     * Retrofit throws here if that type is not an interface.
     */
    override val misc: MiscellaneousController = retrofit.create()
    override val products: ProductController = retrofit.create()
    override val banners: BannerController = retrofit.create()
    override val recommendations: RecommendationController = retrofit.create()
    override val subscriber: SubscriberController = retrofit.create()
    override val contact: ContactController = retrofit.create()
    override val geolocation: GeolocationController = retrofit.create()
    override val player: PlayerController = retrofit.create()
    override val bookmarks: BookmarksController = retrofit.create()
    override val payments: PaymentController = retrofit.create()
    override val roaming: RoamingController = retrofit.create()
    override val document: DocumentController = retrofit.create()

    override val drabeVo: DrabeVoController = retrofit.create()

    override val packets: PacketsController = retrofit.create()

    override val promotions: PromotionsController = retrofit.create()
}
