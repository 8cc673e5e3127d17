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
import presenter.CandyShopPresenter
import component.registry.IdSetHolder
import shop.ShopPresenter
import kotlin.reflect.KClass

/**
 * Kinds above 28 or below 0 return 2. Most kinds build a new object on every call.
 */
class TabsDependencyFactory(val kind: Int) : () -> Any {

    @OptIn(InternalSerializationApi::class)
    override fun invoke(): Any = when (kind) {
        // retainInstance keeps this instance across configuration changes of its host.
        0 -> SearchTabFragment().also { it.retainInstance = true }

        1 -> CastControllerCustomDialog()

        2 -> 5

        // ALL_CODECS also lists codecs that REGULAR_CODECS leaves out. The list is a snapshot
        // taken on each call.
        3 -> MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.toList()

        4 -> DiagnosticResult.NetworkType.createSerializer()

        5 -> FilmwebItemType.createSerializer()

        6 -> {
            // The read value is discarded and the call returns Unit.
            val value = g9.c_2.l
            Unit
        }

        7 -> ga.t_2.b

        8 -> ga.q_2.b

        9 -> ga.o_2.b

        10 -> ga.s_2.b

        11 -> ga.d_2.b

        12 -> {
            val jsonNull = JsonNull
            ga.q_2.a
        }

        // The serial name is this fixed string, so renaming the enum class does not change the
        // serialized form.
        13 -> fa.b0_2.e(
            "com.belmenix.playnow.bandwidth.SampleBandwidthEstimator",
            SampleBandwidthEstimator.values()
        )

        14 -> {
            // The read value is discarded. The result is always the constant below.
            val lazyValue = AppConfig.lazyValue
            32094581L
        }

        15 -> ShopPresenter()

        16 -> CandyShopPresenter()

        17 -> DrabeVoTutorialFragment()

        18 -> IdSetHolder()

        19 -> kotlin.random.Random.nextInt(65535)

        20 -> DrabeVoPacketsToDecreaseFragment()

        21 -> DrabeVoDecreaseExplanationFragment()

        22 -> DrabeVoDeactivatePacketsFragment()

        23 -> DrabeVoPacketsDeactivation()

        24 -> DrabeVoPointsPacketsFragment()

        25 -> DrabeVoPointsPacketInfoFragment()

        26 -> DrabeVoActivatePointsPacketFragment()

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
