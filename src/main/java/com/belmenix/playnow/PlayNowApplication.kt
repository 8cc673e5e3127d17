package com.belmenix.playnow

import android.app.Application
import com.belmenix.playnow.dependency.androidModule
import com.belmenix.playnow.dependency.commonModule
import com.belmenix.playnow.dependency.dataModule
import com.belmenix.playnow.dependency.debugModule
import com.belmenix.playnow.dependency.epgModule
import com.belmenix.playnow.dependency.flavorModule
import com.belmenix.playnow.dependency.playerModule
import com.belmenix.playnow.dependency.timeModule
import com.belmenix.playnow.dependency.viewModelModule
import com.jakewharton.threetenabp.AndroidThreeTen
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

/**
 * The application named in the manifest. It starts Koin with every module declared in
 * com.belmenix.playnow.dependency, so each get(), inject() and viewModel() finds its definition.
 */
class PlayNowApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // The time zone rules of threetenbp (Instant, ZonedDateTime ...) are loaded once a process:
        // an application created again in the same process (a test) finds them set already.
        try {
            AndroidThreeTen.init(this)
        } catch (alreadySet: IllegalStateException) {
            AppLogger.d(LOG_TAG, "Time zone rules already set", null)
        }
        AppLogger.d(LOG_TAG, "Application onCreate()", null)
        // A second start in the same process (a test that creates the application again) would
        // throw, so the running container is closed first.
        GlobalContext.getOrNull()?.let { GlobalContext.stopKoin() }
        startKoin {
            androidContext(this@PlayNowApplication)
            modules(
                androidModule,
                commonModule,
                dataModule,
                debugModule,
                epgModule,
                flavorModule,
                playerModule,
                timeModule,
                viewModelModule,
            )
        }
    }

    private companion object {
        const val LOG_TAG = "n7.PlayNowApplication"
    }
}
