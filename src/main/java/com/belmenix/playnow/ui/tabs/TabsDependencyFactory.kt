/*
 * Returns one value per call to invoke, chosen by the fixed kind. The value may be a new fragment,
 * dialog or presenter, a kotlinx-serialization serializer or descriptor, the device's codec list,
 * a constant, Unit or a random number. The result is typed Any, so each caller must know which
 * kind it built and cast to match. A wrong cast fails at the caller, not here. Kinds outside 0 to
 * 28 fall through to the else branch and return the Int 2.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // kinds 7-13 are kotlinx-serialization's own (internal) JSON serializers
package com.belmenix.playnow.ui.tabs

import android.media.MediaCodecList
import com.belmenix.playnow.api.v2.contact.dto.DiagnosticResult
import com.belmenix.playnow.api.v2.misc.request.FilmwebItemType
import com.belmenix.playnow.bandwidth.SampleBandwidthEstimator
import com.belmenix.playnow.model.domain.live.CategoryFilter
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.model.domain.live.UserFavouriteLivesIdFilter
import com.belmenix.playnow.model.domain.live.UserLivesFilter
import com.belmenix.playnow.ui.drabevo.decrease.packets.DrabeVoDeactivatePacketsFragment
import com.belmenix.playnow.ui.drabevo.decrease.packets.DrabeVoPacketsDeactivation
import com.belmenix.playnow.ui.drabevo.decrease.points.DrabeVoDecreaseExplanationFragment
import com.belmenix.playnow.ui.drabevo.decrease.points.DrabeVoPacketsToDecreaseFragment
import com.belmenix.playnow.ui.drabevo.increase.packets.DrabeVoActivatePointsPacketFragment
import com.belmenix.playnow.ui.drabevo.increase.packets.DrabeVoPointsPacketInfoFragment
import com.belmenix.playnow.ui.drabevo.increase.packets.DrabeVoPointsPacketsFragment
import com.belmenix.playnow.ui.drabevo.tutorial.DrabeVoTutorialFragment
import com.belmenix.playnow.ui.cast.CastControllerCustomDialog
import com.belmenix.playnow.ui.search.SearchTabFragment
import config.AppConfig
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.json.JsonNull
import navigation.CandyShopPresenter
import component.registry.IdSetHolder
import app.drabevo.points.DrabeVoPointsFragment as ShopPresenter
import kotlin.reflect.KClass

/**
 * Implements a no-argument function, so an instance can be passed wherever a () -> Any supplier is
 * expected; kind never changes after construction.
 */
class TabsDependencyFactory(val kind: Int) : () -> Any {

    /**
     * The opt-in covers the internal SealedClassSerializer and createSimpleEnumSerializer calls
     * used by kinds 13 and 28.
     */
    @OptIn(InternalSerializationApi::class)
    override fun invoke(): Any = when (kind) {
        // retainInstance asks the fragment manager to keep this instance across activity
        // recreation instead of destroying and recreating it.
        0 -> SearchTabFragment().also { it.retainInstance = true }

        1 -> CastControllerCustomDialog()

        2 -> 5

        // ALL_CODECS lists every codec on the device, including ones that REGULAR_CODECS leaves
        // out; toList copies the array so the caller gets a List.
        3 -> MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.toList()

        4 -> DiagnosticResult.NetworkType.serializer()

        5 -> FilmwebItemType.serializer()

        6 -> {
            // A no-op: returns Unit (a discarded static read of a shrunk class, g9.c_2.l, stood here).
            Unit
        }

        // Kinds 7 to 11 return the descriptor of each JSON serializer, while kind 12 returns the
        // serializer object itself.
        7 -> kotlinx.serialization.json.JsonPrimitiveSerializer.descriptor

        8 -> kotlinx.serialization.json.JsonNullSerializer.descriptor

        9 -> kotlinx.serialization.json.JsonLiteralSerializer.descriptor

        10 -> kotlinx.serialization.json.JsonObjectSerializer.descriptor

        11 -> kotlinx.serialization.json.JsonArraySerializer.descriptor

        12 -> {
            val jsonNull = JsonNull
            // The block's value is this last expression, the serializer object, not its descriptor
            // as in kind 8.
            kotlinx.serialization.json.JsonNullSerializer
        }

        // Builds the enum serializer from the given serial name and the entries of values() in
        // declaration order.
        13 -> kotlinx.serialization.internal.createSimpleEnumSerializer(
            "com.belmenix.playnow.bandwidth.SampleBandwidthEstimator",
            SampleBandwidthEstimator.values()
        )

        14 -> {
            // A discarded static read (AppConfig.lazyValue) stood here; the result is this constant.
            32094581L
        }

        // ShopPresenter is an import alias for DrabeVoPointsFragment; kinds 15 to 26 each build a
        // new instance on every call.
        15 -> ShopPresenter()

        16 -> CandyShopPresenter()

        17 -> DrabeVoTutorialFragment()

        18 -> IdSetHolder()

        // nextInt(65535) returns a value from 0 to 65534 inclusive, drawn again on each call.
        19 -> kotlin.random.Random.nextInt(65535)

        20 -> DrabeVoPacketsToDecreaseFragment()

        21 -> DrabeVoDecreaseExplanationFragment()

        22 -> DrabeVoDeactivatePacketsFragment()

        23 -> DrabeVoPacketsDeactivation()

        24 -> DrabeVoPointsPacketsFragment()

        25 -> DrabeVoPointsPacketInfoFragment()

        26 -> DrabeVoActivatePointsPacketFragment()

        // Like kind 6, this kind yields Unit.
        27 -> Unit

        // Subclasses and serializers are matched by position. A new ObreVo subclass needs an
        // entry at the same index in both arrays.
        28 -> SealedClassSerializer(
            "com.belmenix.playnow.model.domain.live.ObreVo",
            ObreVo::class,
            arrayOf<KClass<out ObreVo>>(
                CategoryFilter::class,
                UserFavouriteLivesIdFilter::class,
                UserLivesFilter::class
            ),
            arrayOf<KSerializer<out ObreVo>>(
                CategoryFilter.serializer(),
                UserFavouriteLivesIdFilter.serializer(),
                UserLivesFilter.serializer()
            )
        )

        else -> 2
    }
}
