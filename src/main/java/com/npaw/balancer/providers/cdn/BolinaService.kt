/*
 * Runs native proxies inside an Android service. Proxy.Factory copies a bundled certificate into
 * the cache, turns a config into JSON and asks native code for a proxy, which returns a pointer, a
 * port and a token. Building a Proxy starts the service with the pointer as an intent extra.
 * onStartCommand records each new pointer and runs it on the shared executor, and onDestroy queues
 * a stop for every recorded pointer. Requests reach a proxy by being rewritten to its loopback
 * port, with the real URL as a query parameter and the token as a header.
 */
package com.npaw.balancer.providers.cdn

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.npaw.balancer.models.api.NativeConfig
import com.npaw.balancer.models.api.native_.Bolina
import com.npaw.extensions.Log
import com.npaw.extensions.MOSHI
import com.npaw.plugin.R
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import java.util.UUID
import java.util.concurrent.Executors
import okhttp3.HttpUrl
import okhttp3.Request

internal class BolinaService : Service() {

    companion object {
        init {
            // The external functions below resolve against this library, which is loaded once when
            // the companion object is first used.
            System.loadLibrary("bolina")
        }

        /**
         * Shared pool for every instance, so a blocking native run call never holds back stop
         * calls or the run calls of other proxies.
         */
        private val executor = Executors.newCachedThreadPool()

        /**
         * A null result means native code made no proxy, and createOrNull passes that on as a null
         * Proxy.
         */
        private external fun createProxy(
            accountCode: String,
            secret: String,
            token: String,
            packageName: String,
            cacheDir: String,
            configJson: String,
        ): ProxyInfo?

        private external fun runProxy(pointer: Long)

        private external fun stopProxy(pointer: Long)

        private external fun updateProxyConfig(pointer: Long, config: String)
    }

    /**
     * pointer names the native proxy in the run, stop and update calls, and port is the loopback
     * port that requestBuilder targets.
     */
    data class ProxyInfo(val pointer: Long, val port: Int, val token: String)

    class Proxy private constructor(
        private val context: Context,
        private val pointer: Long,
        private val port: Int,
        private val token: String,
    ) {
        companion object Factory {
            fun createOrNull(
                context: Context,
                accountCode: String,
                token: String? = null,
                config: NativeConfig? = null,
            ): Proxy? {
                // mkdirs has no effect when the directory already exists, so repeated calls reuse
                // the same folder.
                val cacheDir = File(context.cacheDir, "certs").also { dir -> dir.mkdirs() }
                val cachedCertFile = File(cacheDir, "root.pem")
                // Copy the bundled root certificate into the cache once
                if (!cachedCertFile.exists()) {
                    context.resources.openRawResource(R.raw.certificate).use { input ->
                        FileOutputStream(cachedCertFile).use { output ->
                            input.copyTo(output)
                        }
                    }
                }

                val defaultConfig = NativeConfig(
                    bolina = Bolina(
                        endpoint = Bolina.Endpoint(domain = "bolina-local.dev.codavel.com"),
                        log = Bolina.Log(level = Bolina.Log.Level.DEBUG)
                    )
                )
                val secret = "$accountCode-secret"

                // A random token is used when none is given, but Proxy stores and sends the token
                // that native code returns.
                val proxyToken = token ?: UUID.randomUUID().toString()

                return BolinaService.createProxy(
                    accountCode,
                    secret,
                    proxyToken,
                    context.packageName,
                    context.cacheDir.absolutePath,
                    MOSHI.adapter(NativeConfig::class.java).toJson(
                        config ?: defaultConfig
                    ),
                )?.let {
                    Proxy(context, it.pointer, it.port, it.token)
                }
            }
        }

        /**
         * The same intent is used for start and stop, so the service gets the pointer and destroy
         * stops that same service.
         */
        private val intent = Intent(context, BolinaService::class.java).apply {
            putExtra("proxyPointer", pointer)
        }

        init {
            // Every new Proxy sends a start command, and the service runs a pointer only the first
            // time it sees it.
            context.startService(intent)
        }

        fun destroy() {
            context.stopService(intent)
        }

        fun requestBuilder(
            baseRequestBuilder: Request.Builder = Request.Builder(),
            baseUrl: HttpUrl,
        ): Request.Builder {
            return baseRequestBuilder
                .header("Codavel-Token", token)
                .url(
                    HttpUrl.Builder()
                        .scheme("http")
                        .host("127.0.0.1")
                        .port(port)
                        .addQueryParameter("url", baseUrl.toString())
                        .build()
                )
        }

        fun updateConfig(config: NativeConfig?) {
            Log.balancer.debug("Updating Bolina config: $config")
            // A null config is logged but never sent to native code.
            config?.let {
                updateProxyConfig(pointer, MOSHI.adapter(NativeConfig::class.java).toJson(it))
            }
        }
    }

    /**
     * This holds the pointers whose run call has been submitted, and add returning false for a
     * known pointer stops it from running twice.
     */
    private val proxyPointers = Collections.synchronizedSet(mutableSetOf<Long>())

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Stops are submitted to the shared executor and do not wait for running proxies.
     */
    override fun onDestroy() {
        super.onDestroy()
        proxyPointers.forEach { pointer ->
            executor.execute { stopProxy(pointer) }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Long.MIN_VALUE marks a missing extra, so an intent that is null or has no pointer runs
        // nothing.
        intent?.getLongExtra("proxyPointer", Long.MIN_VALUE)
            ?.takeIf { pointer -> pointer != Long.MIN_VALUE }
            ?.takeIf(proxyPointers::add)
            ?.let { pointer ->
                executor.execute { runProxy(pointer) }
            }

        // After the system kills the service, it is not recreated, so no null intent comes back
        // here.
        return START_NOT_STICKY
    }
}
