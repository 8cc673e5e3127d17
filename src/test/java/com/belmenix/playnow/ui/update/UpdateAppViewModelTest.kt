/*
 * Checks the update state UpdateAppViewModel reports when the remote minimum and recommended
 * versions sit at or above this build's version code, and how a stored ask time delays an optional
 * ask. The state helper stores both versions, builds a fresh view model with a fixed current time
 * and the shared ask storage, and returns the first state it delivers. The last test starts the
 * whole app instead.
 */
package com.belmenix.playnow.ui.update

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.belmenix.playnow.AppStart
import com.belmenix.playnow.PlayNowApplication
import com.belmenix.playnow.dependency.UpdateAppAskStorage
import com.belmenix.playnow.model.repository.remoteconfig.LongRemoteKey
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.belmenix.playnow.AppTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit
import remoteconfig.LongRemoteParam

/** A forced or optional update is offered from the remote app versions. */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class UpdateAppViewModelTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() { AppStart.backend() }
    }

    /**
     * The version params and askStorage all use these same preferences, so each state call in a
     * test sees any ask time saved earlier in that test.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("remote", 0)
    private val now = Instant.parse("2026-12-16T10:00:00Z")
    private val askStorage = UpdateAppAskStorage(prefs)

    private fun state(min: Long, recommended: Long): UpdateAppState? {
        prefs.edit().putLong(LongRemoteKey.MIN_APP_VERSION.key, min)
            .putLong(LongRemoteKey.RECOMMENDED_APP_VERSION.key, recommended).commit()
        val viewModel = UpdateAppViewModel(
            LongRemoteParam(LongRemoteKey.MIN_APP_VERSION, prefs),
            LongRemoteParam(LongRemoteKey.RECOMMENDED_APP_VERSION, prefs),
            MutableLiveData(now),
            askStorage
        )
        var seen: UpdateAppState? = null
        // observeForever calls the observer at once when the LiveData already holds a value, so
        // seen is filled before the return; it stays null if no value has been set yet.
        viewModel.updateState.observeForever { seen = it as UpdateAppState? }
        return seen
    }

    @Test
    fun aMinimumVersionAboveThisBuildForcesTheUpdateBeforeAnyAsk() {
        val version = LocalBuildConfig.VERSION_CODE
        // A minimum one above this build forces the update even though the recommended version is
        // equal. With both equal to the build, nothing is offered.
        assertEquals(UpdateAppState.FORCE_UPDATE, state(version + 1, version + 1))
        assertEquals(UpdateAppState.NO_ACTION, state(version, version))
    }

    @Test
    fun anOptionalUpdateIsAskedAgainOnlyAfterTheDaysBetweenAsks() {
        val version = LocalBuildConfig.VERSION_CODE
        assertEquals(UpdateAppState.ASK_UPDATE, state(version, version + 1))

        // An ask saved one minute less than DAYS_BETWEEN_ASKS days before now is too recent, so
        // there is no ask. One minute more than that, below, offers it again.
        askStorage.saveData(now.minus(LocalBuildConfig.DAYS_BETWEEN_ASKS, ChronoUnit.DAYS).plusSeconds(60))
        assertEquals(UpdateAppState.NO_ACTION, state(version, version + 1))

        askStorage.saveData(now.minus(LocalBuildConfig.DAYS_BETWEEN_ASKS, ChronoUnit.DAYS).minusSeconds(60))
        assertEquals(UpdateAppState.ASK_UPDATE, state(version, version + 1))
    }

    /** From the program's start: the optional update's dialog shows its message and only its own buttons (store, later, close). */
    @Test
    @Config(application = PlayNowApplication::class)
    fun theAskDialogShowsOnlyItsOwnButtons() {
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
            .putLong(LongRemoteKey.RECOMMENDED_APP_VERSION.key, LocalBuildConfig.VERSION_CODE + 1).commit()
        val dialog = AppStart.openMain().supportFragmentManager.fragments.filterIsInstance<UpdateAppDialogFragment>().first()
        assertEquals(listOf("A new version of the app is available. Update now?", "Close", "Update", "Later"), AppStart.shownTexts(dialog.requireView()))
    }
}
