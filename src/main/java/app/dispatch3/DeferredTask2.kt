/*
 * Runs one of several deferred actions, picked by an integer kind, against two untyped captured
 * values. The caller builds the object with values that suit the kind, then invokes it as a plain
 * no-argument function. Nothing is stored between calls, so invoking twice repeats the action. The
 * actions push results into callbacks and LiveData, wire observers, read the WebView user agent
 * into a shared reference, react to an auto-login result, sync a brightness seek bar and queue
 * work on a job runner.
 */
package app.dispatch3

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.webkit.WebSettings
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.LiveDataHelpers
import app.playnow.callbacks.PlayNowResultCallback
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.TvBoxUtils
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import com.belmenix.playnow.dependency.ApiDefinitions
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.player.VerticalSeekbarPlayerBaseFragment
import com.belmenix.playnow.ui.player.overlay.VerticalSeekBar
import com.belmenix.playnow.ui.tv.tv.ObserverDelegate
import app.documents.PointsRepository
import app.drabevo.CompositeCallback
import kotlin.jvm.internal.Ref
import app.livedata.DispatchObserver
import app.livedata.LatestValueObserver
import app.connectivity.ScheduledJobRunner

/**
 * Deferred action whose behaviour is chosen by [kind]; [first] and [second] are its captured values.
 */
class DeferredTask2(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Function0<Any?> {

    /**
     * Fixes the kind at 20 and stores the arguments crosswise, with apiDefinitions as first and
     * pointsRepository as second, which is the order that branch casts them back in.
     */
    constructor(
        pointsRepository: PointsRepository,
        apiDefinitions: ApiDefinitions,
    ) : this(20, apiDefinitions, pointsRepository)

    /**
     * Each kind casts first and second to fixed types, so a value of the wrong type for its kind
     * throws ClassCastException. Every kind returns Unit, and a kind without a branch here does
     * nothing.
     */
    override fun invoke(): Any? {
        when (this.kind) {
            0 -> {
                // A null callback ends the branch before second is cast, so a wrong-typed second
                // goes unnoticed in that case.
                val resultCallback = first as ((Result<List<*>>) -> Any?)?
                if (resultCallback != null) {
                    val list = second as List<*>
                    resultCallback.invoke(Result.success(list))
                }
                return Unit
            }
            // LiveData.setValue must be called on the main thread, so this kind only works when
            // invoked there.
            1 -> {
                (first as MutableLiveData<Any?>).setValue(second)
                return Unit
            }
            2 -> {
                val latestValueObserver = second as LatestValueObserver
                val liveData = first as LiveData<Any?>
                // observeForever takes no lifecycle owner, so the observer stays registered until
                // something removes it.
                liveData.observeForever(DispatchObserver(liveData, latestValueObserver))
                return Unit
            }
            3 -> {
                val target = second as MediatorLiveData<Any?>
                val source = first as LiveData<Any?>
                // Only the first value emitted by source is handled, and the callback is given
                // both target and source.
                LiveDataHelpers.observeOnce(source, PlayNowResultCallback(11, target, source))
                return Unit
            }
            6 -> {
                val defaultUserAgent = WebSettings.getDefaultUserAgent(second as Context)
                (first as Ref.ObjectRef<String?>).element = defaultUserAgent
                return Unit
            }
            7 -> {
                val mainActivity = first as MainActivity
                // The progress indicator is cleared first, whether login succeeded or failed.
                mainActivity.loginDialogFragment.progressVisible.value = false
                val result = second as Result<*>
                if (!result.isFailure) {
                    mainActivity.autoLoginViewModel.reminderState.saveValue(false, null)
                    if (mainActivity.loginDialogFragment.isAdded) {
                        mainActivity.loginDialogFragment.dismiss()
                    }
                    // getOrThrow cannot throw here because failure was ruled out above. For
                    // example, 48123456789 becomes 123456789 before formatting, while TV box
                    // numbers are shown unchanged.
                    var msisdn = (result.getOrThrow() as Subscriber).msisdn
                    if (!TvBoxUtils.isTvBoxMsisdn(msisdn)) {
                        // Keep only the last nine digits before formatting as a Polish number
                        if (msisdn.length > 9) {
                            msisdn = msisdn.subSequence(msisdn.length - 9, msisdn.length).toString()
                        }
                        msisdn = PhoneNumberUtils.formatNumber(msisdn, "PL")
                    }
                    Toast.makeText(
                        mainActivity,
                        mainActivity.getString(2131952492, msisdn),
                        Toast.LENGTH_LONG,
                    ).show()
                } else {
                    AppLogger.i(
                        "app.MainActivity",
                        "Autologin failed. Trying backchannel login.",
                        result.exceptionOrNull(),
                    )
                    // On failure the login dialog is shown instead of the toast.
                    mainActivity.showLoginDialog()
                }
                return Unit
            }
            13 -> {
                val verticalSeekBar = first as VerticalSeekBar
                // The seek bar starts at the fragment's current screen brightness.
                verticalSeekBar.setProgress((second as VerticalSeekbarPlayerBaseFragment).readScreenBrightness())
                return Unit
            }
            17 -> {
                val scheduledJobRunner = first as ScheduledJobRunner
                // The callback is always appended. The flag makes schedule run once while it stays
                // set, so callbacks added in between only join the queue.
                scheduledJobRunner.callbacks.add(second as () -> Unit)
                if (!scheduledJobRunner.scheduled) {
                    scheduledJobRunner.scheduled = true
                    scheduledJobRunner.schedule(0L)
                }
                return Unit
            }
            20 -> {
                val pointsRepository = second as PointsRepository
                val documentDsFactory = first as ApiDefinitions
                val liveData = pointsRepository.pointsForUseDataSource.data()
                val compositeCallback = CompositeCallback(1, documentDsFactory, pointsRepository)
                // The observer is attached through the helper below with no lifecycle owner, so it
                // keeps receiving points data until removed.
                liveData.f(ObserverDelegate(15, compositeCallback))
                return Unit
            }
        }
        return Unit
    }
}

// The names kind 20 reads: a source's data, and observing it with no lifecycle owner.
private fun app.datasource.DataSource.data() = data
/**
 * Both casts are unchecked, so a value of the wrong type for the observer fails only when it is
 * delivered.
 */
@Suppress("UNCHECKED_CAST")
private fun LiveData<*>.f(observer: androidx.lifecycle.Observer<*>) =
    (this as LiveData<Any?>).observeForever(observer as androidx.lifecycle.Observer<Any?>)

