package app.registration

import android.content.Context
import app.cmg.CmgInitializer
import app.concurrency.CmgPrefs
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber

/**
 * Registers [subscriber]'s number for CMG pushes, the same steps as a registration done at once:
 * the number is saved and discovery is turned off.
 */
class RegistrationTask(private val context: Context, private val subscriber: Subscriber) : Runnable {
    override fun run() {
        CmgPrefs.saveMsisdn(context, subscriber.msisdn)
        CmgInitializer.setDiscoveryEnabled(context, false)
    }
}
