package com.belmenix.cmg.discovery

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.cmg.CmgProxy
import app.concurrency.CmgPrefs
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Finds the device's MSISDN when none is stored: over the mobile network (the work asks for a
 * metered network) the operator's discovery address ("CMG.DISCOVER_URL") answers with the number
 * of the SIM. A number found is stored and the device is registered with it; a failed request is
 * retried later by WorkManager.
 */
class DiscoveryWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val context = applicationContext
        val url = CmgPrefs.getPreferences(context)?.getString("CMG.DISCOVER_URL", null)
            ?: return Result.failure()
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    return Result.retry()
                }
                val msisdn = connection.inputStream.bufferedReader().use { it.readText() }.trim()
                if (msisdn.isNotEmpty() && msisdn.all { it.isDigit() || it == '+' }) {
                    CmgPrefs.saveMsisdn(context, msisdn)
                    CmgProxy.registerDevice(context)
                    Result.success()
                } else {
                    Log.w(TAG, "Discovery gave no MSISDN")
                    Result.failure()
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            Log.w(TAG, "Discovery failed", e)
            Result.retry()
        }
    }

    private companion object {
        const val TAG = "n7.cmg.DiscoveryWorker"
        const val TIMEOUT_MS = 15_000
    }
}
