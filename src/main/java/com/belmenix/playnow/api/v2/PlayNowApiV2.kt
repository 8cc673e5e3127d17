/*
 * Gathers the version 2 API controllers behind one interface, with one read-only property per
 * controller, so callers reach each group of endpoints through a single object. The properties are
 * independent of each other: the interface holds no shared state and needs no order of calls.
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

interface PlayNowApiV2 {
    val banners: BannerController

    val bookmarks: BookmarksController

    /**
     * Its type is DrabeVoController, which comes from the candy package.
     */
    val drabeVo: DrabeVoController

    val contact: ContactController

    /**
     * This is the v2 DocumentController, not the one of the same simple name that PlayNowApiV1
     * exposes from the v1 package.
     */
    val document: DocumentController

    val geolocation: GeolocationController

    val misc: MiscellaneousController

    val packets: PacketsController

    val payments: PaymentController

    val player: PlayerController

    val products: ProductController

    val promotions: PromotionsController

    val recommendations: RecommendationController

    val roaming: RoamingController

    val subscriber: SubscriberController
}
