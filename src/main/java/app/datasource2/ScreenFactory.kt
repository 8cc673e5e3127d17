/*
 * Builds an object for a numeric kind. Kinds return fragments for profile, favourite-channel,
 * cast, programme-description and settings screens, HandlerExecutor instances, a request id, an
 * error-code lookup, or kotlinx serializers for API enum types. Nothing is cached: each invoke
 * runs its branch again. Kind 0 is a side effect that returns Unit, and any kind outside 0..28
 * yields an AgreementsFragment.
 */
package app.datasource2

import android.os.Build
import android.os.Handler
import android.os.Looper
import app.livedata.debounce
import app.playnow.callbacks.ResultMapper
import app.threading.HandlerExecutor
import com.belmenix.playnow.api.PlayNowApi
import com.belmenix.playnow.api.v2.common.dto.ApiError
import com.belmenix.playnow.api.v2.common.dto.BookmarkSortType
import com.belmenix.playnow.api.v2.common.dto.LoginType
import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.ProductType
import com.belmenix.playnow.api.v2.common.dto.SearchDateFilterType
import com.belmenix.playnow.api.v2.common.dto.SearchProductType
import com.belmenix.playnow.api.v2.common.dto.SortType
import com.belmenix.playnow.api.v2.common.dto.SpecialProduct
import com.belmenix.playnow.api.v2.common.dto.Video
import com.belmenix.playnow.api.v2.common.dto.VodType
import com.belmenix.playnow.candysandbox.FakeCandyState
import com.belmenix.playnow.ui.account.account.youraccount.settings.SettingsFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.agreements.AgreementsFragment
import com.belmenix.playnow.ui.account.account.youraccount.settings.device.DeviceFragment
import com.belmenix.playnow.ui.cast.CastControllerFragment
import com.belmenix.playnow.ui.player.overlay.description.FutureDescriptionFragment
import com.belmenix.playnow.ui.player.overlay.description.PastDescriptionFragment
import com.belmenix.playnow.ui.profile.edit.avatar.ProfileAvatarListFragment
import com.belmenix.playnow.ui.profile.list.ProfileListFragment
import com.belmenix.playnow.ui.tv.tv.favouritelive.create.FavouriteLiveCreateListFragment
import com.belmenix.playnow.ui.tv.tv.favouritelive.edit.FavouriteLiveEditListFragment
import app.profile.ProfileHostFragment

class ScreenFactory(val kind: Int) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // Observes the debounced FakeCandyState data once through ResultMapper(13). The !!
                // throws NullPointerException when SandboxTiming.debounceDuration is null.
                androidx.work.LiveDataHelpers.observeOnce(FakeCandyState.dataState.debounce(SandboxTiming.debounceDuration!!), ResultMapper(13))
                return Unit
            }
            1 -> return ProfileListFragment()
            2 -> return ProfileAvatarListFragment()
            // Kinds 3 and 4 use the same main handler and differ only in the flag passed.
            3 -> return HandlerExecutor(HandlerExecutor.mainHandler, true)
            4 -> return HandlerExecutor(HandlerExecutor.mainHandler, false)
            // Handler.createAsync exists only from API 28; messages posted to such a handler are
            // not held back by synchronization barriers. Older devices get
            // HandlerExecutor.byLooper instead.
            5 -> return if (Build.VERSION.SDK_INT >= 28) {
                HandlerExecutor(Handler.createAsync(Looper.getMainLooper()), false)
            } else {
                HandlerExecutor.byLooper
            }
            6 -> return FavouriteLiveCreateListFragment()
            7 -> return FavouriteLiveEditListFragment()
            8 -> return PlayNowApi.generateRequestId()
            9 -> return ApiError.ErrorCode.getCodesByMessage()
            // Kinds 10 to 22 each return the serializer of one enum-like API type.
            10 -> return BookmarkSortType.serializer()
            11 -> return LoginType.serializer()
            12 -> return OrderType.serializer()
            13 -> return PacketDigest.DeactivationMode.serializer()
            14 -> return ProductType.serializer()
            15 -> return SearchDateFilterType.serializer()
            16 -> return SearchProductType.serializer()
            17 -> return SortType.serializer()
            18 -> return SpecialProduct.Type.serializer()
            19 -> return Video.Codec.serializer()
            20 -> return Video.SecurityLevel.serializer()
            21 -> return Video.Type.serializer()
            22 -> return VodType.serializer()
            23 -> return ProfileHostFragment()
            24 -> return CastControllerFragment()
            25 -> return PastDescriptionFragment()
            26 -> return FutureDescriptionFragment()
            27 -> return SettingsFragment()
            // Kind 28 is the last explicit case, so every other value, including negative ones,
            // falls through to the AgreementsFragment below.
            28 -> return DeviceFragment()
            else -> return AgreementsFragment()
        }
    }
}
