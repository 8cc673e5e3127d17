package com.belmenix.playnow.api

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/** A test's HTTP server on 127.0.0.1 (a free port): answers each path with a canned reply and keeps the requests' headers. */
class LoopbackServer : AutoCloseable {
    class Reply(val code: Int, val body: String = "", val headers: Map<String, String> = emptyMap())

    private val replies = mutableMapOf<String, Reply>()
    val requestHeaders = mutableListOf<Map<String, String?>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            requestHeaders += exchange.requestHeaders.keys.associateWith { exchange.requestHeaders.getFirst(it) }
            val reply = replies[exchange.requestURI.path] ?: Reply(404)
            reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
            val bytes = reply.body.toByteArray()
            // A length of -1 sends no body at all; otherwise the exact byte count is declared.
            exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
            exchange.close()
        }
        start()
    }

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun reply(path: String, reply: Reply) {
        replies[path] = reply
    }

    override fun close() = server.stop(0)
}
