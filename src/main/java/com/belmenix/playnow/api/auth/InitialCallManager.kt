/*
 * Holds back API calls behind an initial getSubscriber request once the user is logged in.
 * callFactory starts that request on the first call made while logged in. Until
 * initialCallSucceeded has a value, it wraps new calls in SubscribersPreCheckedCall.
 * InitialGetSubscriberHandler publishes pending, success and failure through LiveData. A rejected
 * answer while logged out registers loggedInWaiter on isLoggedIn, which on login detaches itself
 * and calls resetInitialCall. A rejected answer while logged in is retried after three seconds
 * until RETRY_COUNT_MAX. resetInitialCall clears the retry count and the enqueued flag so the
 * request can start anew.
 */
package com.belmenix.playnow.api.auth

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import threading.ActivityRestarter
import app.livedata.toMediator
import com.belmenix.playnow.api.SubscribersPreCheckedCall
import com.belmenix.playnow.api.exception.InitialCallFailedException
import com.belmenix.playnow.api.v2.PlayNowApiV2
import com.belmenix.playnow.api.v2.subscriber.dto.Subscriber
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class InitialCallManager(
    private val executorService: ScheduledExecutorService,
    private val isLoggedIn: LiveData<Boolean>,
    private val subscriberService: PlayNowApiV2,
    private val v2OkHttpClient: OkHttpClient,
){
    companion object{
        const val TAG = "n7.InitialCallManager"
        /**
         * Count of scheduled retries: the count goes 0, 1, 2, 3 over three rejections, and the
         * fourth rejection goes to onFailure, so at most four requests are made.
         */
        const val RETRY_COUNT_MAX = 3

        /** The retry that [InitialGetSubscriberHandler] schedules: a fresh initial getSubscriber call. */
        object RetryInitialGetSubscriber {
            fun retryInitialGetSubscriber(manager: InitialCallManager) = manager.initialGetSubscriber()
        }

        /**
         * Only a true value triggers anything; false and null are just logged.
         */
        private fun InitialCallManager.onLoggedInChanged(new: Boolean?){
            if (new == true) {
                Log.d("n7.InitialCallManager", "User logged in, calling resetInitialCall")
                // The observer is removed first, so a later true value does not reset the call
                // again.
                detachLoggedInWaiter()
                resetInitialCall()
            }
            else
                Log.d("n7.InitialCallManager", "isLoggedIn new value: $new")
        }
        class InitialGetSubscriberHandler(private val manager: InitialCallManager) :
        Callback<Subscriber> {

            /**
             * time is in seconds. The count is checked before incrementing, so the limit applies
             * to retries already scheduled.
             */
            private fun retry(time: Long, call: Call<Subscriber>, cause: Throwable? = null) {
                if (manager.currentInitialCallRetryCount >= RETRY_COUNT_MAX) {
                    Log.d(
                        TAG,
                        "currentInitialCallRetryCount reached RETRY_COUNT_MAX = $RETRY_COUNT_MAX calling onFailure"
                    )

                    // The only caller here passes no cause, so that path uses the server-rejection
                    // message.
                    if (cause != null)
                        onFailure(
                            call,
                            InitialCallFailedException(
                                "Initial Call failed after " +
                                        "${manager.currentInitialCallRetryCount} retries with error: $cause",
                                cause
                            )
                        )
                    else
                        onFailure(
                            call,
                            InitialCallFailedException(
                                "Initial Call was rejected by server after " +
                                        "${manager.currentInitialCallRetryCount} retries"
                            )
                        )
                } else {
                    // The count is raised before scheduling; only resetInitialCall sets it back to
                    // zero.
                    manager.currentInitialCallRetryCount += 1
                    manager.executorService.schedule(
                        Runnable { manager.initialGetSubscriber() },
                        time,
                        TimeUnit.SECONDS
                    )
                }
            }

            override fun onFailure(call: Call<Subscriber>, t: Throwable) {

                Log.e(TAG, "Initial getSubscriber call failure: $t")
                // postValue lets this run on a network thread; observers see the three values
                // later on the main thread.
                manager._initialCallFailure.postValue(t)
                manager._initialCallPending.postValue(false)
                manager._initialCallSucceeded.postValue(false)
            }


            override fun onResponse(
                call: Call<Subscriber>,
                response: Response<Subscriber>
            ) {
                if (response.isSuccessful) {
                    Log.d(TAG, "Initial getSubscriber call was successful.")
                    // A success clears any earlier failure, so observers of initialCallFailure see
                    // null again.
                    manager._initialCallFailure.postValue(null)
                    manager._initialCallPending.postValue(false)
                    manager._initialCallSucceeded.postValue(true)
                } else {
                    if (manager.isLoggedIn.value != true) {
                        Log.d(
                            TAG,
                            "Initial getSubscriber call was not successful." +
                                    " \nisLoggedIn = ${manager.isLoggedIn.value}" +
                                    " \nCalling onInitialCallLoginRequired?.onLoginRequired" +
                                    "\nResponse: $response"
                        )

                        Log.d(TAG, "Waiting for user to be logged in")
                        // observeForever must be called on the main thread, hence the hop; the
                        // same observer instance is later removed by detachLoggedInWaiter.
                        ActivityRestarter.runOnMainThread {
                            manager.isLoggedIn.observeForever(manager.loggedInWaiter)
                        }
                    } else {
                        Log.d(
                            TAG, "Initial getSubscriber call was not successful." +
                                    " \nisLoggedIn = ${manager.isLoggedIn.value}" +
                                    " \nCalling retry" +
                                    "\nResponse: $response"
                        )

                        // No cause is passed, so exhausting the retries reports a rejection rather
                        // than an error.
                        retry(3, call)
                    }
                }
            }
        }

        private fun InitialCallManager.detachLoggedInWaiter(){
            Log.d(TAG, "detachLoggedInWaiter()")
            isLoggedIn.removeObserver(loggedInWaiter)
        }


    }




    /**
     * Not reset on success, only by resetInitialCall.
     */
    private var currentInitialCallRetryCount = 0
    /**
     * Marks that the initial request has been started, so callFactory and resetInitialCall start
     * it once per reset.
     */
    private var initialCallEnqueuedAtomic = AtomicBoolean(false)
    private val _initialCallPending = MutableLiveData(false)
    val initialCallPending = _initialCallPending.toMediator()
    /**
     * null means no outcome yet; callFactory uses that to decide whether to wrap calls.
     */
    private val _initialCallSucceeded = MutableLiveData<Boolean?>(null)
    val initialCallSucceeded: LiveData<Boolean?> = _initialCallSucceeded
    private val _initialCallFailure = MutableLiveData<Throwable?>(null)
    val initialCallFailure: LiveData<Throwable?> = _initialCallFailure

    /**
     * Kept as one instance so removeObserver removes exactly the observer that observeForever
     * added.
     */
    private val loggedInWaiter = Observer<Boolean?> { onLoggedInChanged(it) }

    // When logged in, the first created call starts the initial getSubscriber call;
    // until that call has a result, new calls are wrapped to be checked against it.
    val callFactory: okhttp3.Call.Factory = okhttp3.Call.Factory { request: Request ->
        if (isLoggedIn.value != true) v2OkHttpClient.newCall(request)
        else {
            // getAndSet checks and marks in one atomic step, so concurrent factory calls start the
            // request only once.
            if (!initialCallEnqueuedAtomic.getAndSet(true)) {
                Log.d(TAG, "callFactory invoking initialGetSubscriber()")
                initialGetSubscriber()
            }
            // A known outcome, true or false, gives plain calls. Because values are posted, a call
            // created just after the answer may still see null and be wrapped.
            if (initialCallSucceeded.value != null) v2OkHttpClient.newCall(request)
            else SubscribersPreCheckedCall(
                initialCallSucceeded,
                v2OkHttpClient.newCall(request)
            )
        }
    }

    private val initialGetSubscriberHandler = InitialGetSubscriberHandler(this)

    /**
     * Pending is set before enqueueing; the same handler instance receives every attempt,
     * including retries.
     */
    private fun initialGetSubscriber() {
        _initialCallPending.postValue(true)
        subscriberService.subscriber.getSubscriber().enqueue(initialGetSubscriberHandler)
    }

    fun resetInitialCall() {
        Log.d(TAG, "resetInitialCall()")
        currentInitialCallRetryCount = 0
        _initialCallSucceeded.postValue(null)
        initialCallEnqueuedAtomic.set(false)

        // The flag is cleared and immediately claimed when logged in, so the request restarts now.
        // When logged out, the next callFactory call after login starts it.
        if (isLoggedIn.value == true) {
            if (!initialCallEnqueuedAtomic.getAndSet(true)) {
                initialGetSubscriber()
            }
        }
    }

}
