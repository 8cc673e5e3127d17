/*
 * Builds one object per call to invoke, chosen by a fixed integer index: account and content
 * screens, dialogs, player overlays, adapters, tab fragments, clock readings, boxed numbers or a
 * Json instance from Koin. Nothing is cached, so every call to invoke creates or reads a fresh
 * value. Indices 0 to 28 each map to a result, and any other index, including a negative one,
 * falls through to the account tab fragment.
 */
package com.belmenix.playnow.ui.account;

import com.belmenix.playnow.api.v2.common.dto.Category;
import com.belmenix.playnow.ui.account.account.AccountFragment;
import com.belmenix.playnow.ui.account.account.uat.UatFragment;
import com.belmenix.playnow.ui.account.account.youraccount.settings.document.DocumentFragment;
import com.belmenix.playnow.ui.account.account.youraccount.settings.exo.HiddenExoMenuFragment;
import com.belmenix.playnow.ui.account.account.youraccount.settings.payment.PaymentHistoryFragment;
import com.belmenix.playnow.ui.account.account.youraccount.settings.report_bug.ReportBugFragment;
import com.belmenix.playnow.ui.account.account.yourcontent.favourite.FavouriteFragment;
import com.belmenix.playnow.ui.account.account.yourcontent.record.RecordFragment;
import com.belmenix.playnow.ui.account.account.yourcontent.reminder.ReminderFragment;
import com.belmenix.playnow.ui.account.account.yourcontent.rental.UserRentalFragment;
import com.belmenix.playnow.ui.account.account.yourcontent.voucher.VoucherPromotionsFragment;
import com.belmenix.playnow.ui.cast.CastControllerCustomDialog;
import com.belmenix.playnow.ui.common.details.product.episodevod.EpisodeVodFragment;
import com.belmenix.playnow.ui.common.details.product.episodevod.EpisodeVodPresenter;
import com.belmenix.playnow.ui.common.details.product.tvod.TvodFragment;
import com.belmenix.playnow.ui.common.details.product.tvod.TvodProductViewState;
import com.belmenix.playnow.ui.common.details.product.vod.VodDetailsHelper;
import com.belmenix.playnow.ui.common.details.product.vod.VodFragment;
import com.belmenix.playnow.ui.main.MainTabFragment;
import com.belmenix.playnow.ui.player.PlayerActivity;
import com.belmenix.playnow.ui.player.PlayerTimer;
import com.belmenix.playnow.ui.player.overlay.live.LivePlayerOverlayFragment;
import com.belmenix.playnow.ui.player.overlay.settings.SortedOptionsAdapter;
import com.belmenix.playnow.ui.player.overlay.settings.TextOptionAdapter;
import com.belmenix.playnow.ui.player.overlay.vod.VodPlayerOverlayFragment;
import com.belmenix.playnow.ui.tv.TvTabFragment;
import com.belmenix.playnow.ui.video.VideoTabFragment;

import kotlinx.serialization.json.Json;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZonedDateTime;

// Provider whose result is selected by the index passed at construction.
public final class ScreenFactory implements functions.Function0 {
    /**
     * Fixed at construction and never changed, so the same instance always yields the same kind of
     * result.
     */
    public final int screenIndex;

    /**
     * Any int is accepted without checks; an index with no matching case gives the default
     * branch's account tab fragment.
     */
    public ScreenFactory(int i) {
        this.screenIndex = i;
    }

    @Override // functions.Function0
    public final Object invoke() {
        // Results have mixed types (fragments, boxed Integer or Long, Json), so each caller
        // must cast to what its index returns.
        switch (this.screenIndex) {
            case 0:
                return new DocumentFragment();
            case 1:
                return new PaymentHistoryFragment();
            case 2:
                return new FavouriteFragment();
            case 3:
                return new ReportBugFragment();
            case 4:
                return new UatFragment();
            case 5:
                return new HiddenExoMenuFragment();
            case 6:
                return new VoucherPromotionsFragment();
            case 7:
                return new ReminderFragment();
            case 8:
                return new RecordFragment();
            case 9:
                return new UserRentalFragment();
            case 10:
                return new AccountFragment();
            case 11:
                // Boxed Integer 1, not a fragment; a caller expecting a Fragment here would fail
                // on the cast.
                return 1;
            case 12:
                return new CastControllerCustomDialog();
            case 13:
                // Indices 12 through 15 each return a new CastControllerCustomDialog, so the
                // caller gets the same dialog type from any of them.
                EpisodeVodPresenter episodeVodPresenter = EpisodeVodFragment.Companion;
                return new CastControllerCustomDialog();
            case 14:
                TvodProductViewState tvodProductViewState = TvodFragment.Companion;
                return new CastControllerCustomDialog();
            case 15:
                VodDetailsHelper vodDetailsHelper = VodFragment.Companion;
                return new CastControllerCustomDialog();
            case 16:
                // Current local date-time from the system clock in the default time zone, read at
                // the moment of the call.
                return LocalDateTime.now();
            case 17:
                // Returns whatever ActivityRestarter.forType yields for the LIVE category type.
                return restart.ActivityRestarter.forType(Category.Type.LIVE);
            case 18:
                // Zone-aware counterpart of index 16, carrying the system default zone.
                return ZonedDateTime.now();
            case 19:
                PlayerTimer playerTimer = PlayerActivity.Companion;
                return new LivePlayerOverlayFragment();
            case 20:
                PlayerTimer playerTimer2 = PlayerActivity.Companion;
                return new VodPlayerOverlayFragment();
            case 21:
                PlayerTimer playerTimer3 = PlayerActivity.Companion;
                // Wall-clock time in epoch milliseconds, boxed as Long so it fits the Object
                // return type.
                return Long.valueOf(System.currentTimeMillis());
            case 22:
                // Boxed Integer 0, the zero counterpart of index 11.
                return 0;
            case 23:
                return new TextOptionAdapter();
            case 24:
                return new SortedOptionsAdapter();
            // Resolved from Koin on every call, with no qualifier and no parameters; fails if no
            // Json definition is registered.
            case 25:
                return (Json) org.koin.java.KoinJavaComponent.get(Json.class, null, null);
            case 26:
                MainTabFragment mainTabFragment = new MainTabFragment();
                // Retaining the instance keeps this fragment object across configuration changes
                // such as rotation instead of recreating it; indices 27, 28 and the default branch
                // do the same for their tab fragments.
                mainTabFragment.setRetainInstance(true);
                return mainTabFragment;
            case 27:
                TvTabFragment tvTabFragment = new TvTabFragment();
                tvTabFragment.setRetainInstance(true);
                return tvTabFragment;
            case 28:
                VideoTabFragment videoTabFragment = new VideoTabFragment();
                videoTabFragment.setRetainInstance(true);
                return videoTabFragment;
            default:
                // Reached for every index outside 0 to 28, so an out-of-range value silently
                // yields this tab rather than an error.
                AccountTabFragment accountTabFragment = new AccountTabFragment();
                accountTabFragment.setRetainInstance(true);
                return accountTabFragment;
        }
    }
}
