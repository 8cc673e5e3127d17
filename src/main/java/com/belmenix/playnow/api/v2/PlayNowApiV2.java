package com.belmenix.playnow.api.v2;

import com.belmenix.playnow.api.v2.banner.BannerController;
import com.belmenix.playnow.api.v2.bookmarks.BookmarksController;
import com.belmenix.playnow.api.v2.candy.DrabeVoController;
import com.belmenix.playnow.api.v2.contact.ContactController;
import com.belmenix.playnow.api.v2.document.DocumentController;
import com.belmenix.playnow.api.v2.geolocation.GeolocationController;
import com.belmenix.playnow.api.v2.misc.MiscellaneousController;
import com.belmenix.playnow.api.v2.packets.PacketsController;
import com.belmenix.playnow.api.v2.payment.PaymentController;
import com.belmenix.playnow.api.v2.player.PlayerController;
import com.belmenix.playnow.api.v2.product.ProductController;
import com.belmenix.playnow.api.v2.promotions.PromotionsController;
import com.belmenix.playnow.api.v2.recommendations.RecommendationController;
import com.belmenix.playnow.api.v2.roaming.RoamingController;
import com.belmenix.playnow.api.v2.subscriber.SubscriberController;

/**
 * Root of the v2 API, with one getter per controller and each controller grouping one area's
 * endpoints. These getters only grant access. How instances are created, and whether calls share
 * them, is left to the implementation.
 */
public interface PlayNowApiV2 {
    BannerController getBanners();

    BookmarksController getBookmarks();

    DrabeVoController getDrabeVo();

    ContactController getContact();

    DocumentController getDocument();

    GeolocationController getGeolocation();

    MiscellaneousController getMisc();

    PacketsController getPackets();

    PaymentController getPayments();

    PlayerController getPlayer();

    ProductController getProducts();

    PromotionsController getPromotions();

    RecommendationController getRecommendations();

    RoamingController getRoaming();

    SubscriberController getSubscriber();
}
