/*
 * Serves every request through one HttpServer context on "/": the handler splits the query into
 * lists per name, reads the body as JSON or else as plain text, drops a leading api/v1, treats
 * HEAD as GET and calls route while holding one lock, so the plain maps in Backend and Sub see one
 * request at a time. route tries its when branches in order, and the first whose method and path
 * match, "*" standing for any one segment, answers, so a wildcard branch must follow the literal
 * paths it would also match. A Fail becomes its status with code and message, and any other
 * exception becomes a 400.
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import javax.imageio.ImageIO

/** One request: path segments, query (by name, also "name[]"), JSON body, session token. */
class Req(val method: String, val path: List<String>, val query: Map<String, List<String>>, val body: Any?, val token: String?,
          /** The `API-NetworkInfo` header: the encoded mcc/mnc message that `roaming` gave. */
          val networkInfo: String? = null,
          /** The `API-ProfileId` header: the profile the app is in use with. */
          val profileId: Long? = null) {
    fun q(name: String): String? = query[name]?.firstOrNull()
    fun qs(name: String): List<String> = (query[name].orEmpty() + query["$name[]"].orEmpty()).flatMap { it.split(',') }
}

class Resp(val status: Int, val body: Any? = null, val headers: Map<String, String> = emptyMap(), val raw: ByteArray? = null, val type: String = "application/json")

/** An API error in the app's ApiError shape. */
class Fail(val status: Int, val msg: String) : Exception(msg)

/** A subscriber and everything the server keeps for it while it runs. */
class Sub(val id: Long, val msisdn: String, val box: Boolean, points: Long, var adultPin: String, agreements: List<Any?>, avatar: Map<String, Any?>) {
    val profiles = mutableListOf(mutableMapOf<String, Any?>("id" to id * 100, "name" to "Main", "avatar" to avatar,
        "defaultProfile" to true, "forKids" to false, "ageRating" to "ALL"))
    /** The profile in use: the default one at first, then the one the app's requests name (`API-ProfileId`). */
    var activeProfileId = id * 100
    val agreements = agreements.associate { it.m()["id"].long()!!.toInt() to it.m()["status"].toString() }.toMutableMap()
    val bookmarks = mutableMapOf<String, LinkedHashMap<Long, MutableMap<String, Any?>>>()
    val reminders = linkedMapOf<Long, Map<String, Any?>>()
    val recordings = linkedMapOf<Long, Map<String, Any?>>()
    val vouchers = mutableListOf<Map<String, Any?>>()
    val packets = mutableSetOf<Long>()
    val rentals = mutableMapOf<Long, Pair<Long, Long>>() // productId -> (since, till)
    val devices = linkedMapOf<String, Map<String, Any?>>()
    var points = points
    var lastLogin = 0L
}

/**
 * A local stand-in for the operator backend, the integrity server, the tracking and events servers
 * and the server-time source. State lives in memory while it runs. Paths are those of the app's
 * Retrofit controllers, relative to the base URL that the app is given ("newUrl" / ApiConfig).
 * Calls under "_control/" are a test's own: they confirm a pending authorisation or mark a payment paid.
 */
class Backend(catalogJson: String, port: Int = 0, host: String = "127.0.0.1") {
    private val server: HttpServer = HttpServer.create(InetSocketAddress(host, port), 0)
    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    private val catalog = Catalog(fromJson(Json.parseToJsonElement(catalogJson)).m()) { baseUrl }
    private val data get() = catalog.data
    private val ids = AtomicLong(1000)
    private val lock = Any()

    private val subs = mutableMapOf<String, Sub>()             // msisdn (or box serial) -> subscriber
    private val sessions = mutableMapOf<String, Sub>()          // token -> subscriber
    private val codes = mutableMapOf<String, String>()          // OAuth code -> msisdn
    private val auths = mutableMapOf<String, MutableMap<String, Any?>>() // backchannel authorisations
    private val payments = mutableMapOf<Long, MutableMap<String, Any?>>()
    private val videoSessions = mutableMapOf<String, Map<String, Any?>>()
    /** Calls that the tracking and events stand-ins accepted, for tests to read (safe to read while the server thread adds). */
    val tracked: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()
    /** The MSISDN that the mobile network "identifies" for WAP auto-login; null: not on that network. */
    @Volatile var wapMsisdn: String? = null
    /** Polls after which a LOGIN backchannel request counts as confirmed on the phone (0: never). */
    @Volatile var loginConfirmPolls = 1
    /** While set, every API call answers 302 to /maintenance.html, as the real backend does. */
    @Volatile var maintenance = false
    /** While set, `GET subscribers/details` answers 503 (the subscriber not served yet). */
    @Volatile var refuseDetails = false
    /** The network the device is on (PLAY: the operator's own, ALL: another); `POST _control/network?provider=...` changes it. */
    @Volatile var networkProvider = "PLAY"
    /** The mobile network (MCC and MNC) the device is on, 260 06 at home; `POST _control/network?mccMnc=...` changes it. */
    @Volatile var networkMccMnc = HOME_MCC + "06"
    private val correlations = mutableMapOf<String, String>() // play network correlation id -> the mcc/mnc it was given on
    /** The tenant every subscriber belongs to; `POST _control/tenant?name=...` changes it. */
    @Volatile var tenant = "PLAY"

    init {
        server.createContext("/") { ex -> handle(ex) }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend").apply { isDaemon = true } }
    }

    fun start(): Backend = apply { server.start() }
    fun stop() = server.stop(0)

    private fun now() = Instant.now().epochSecond

    private fun handle(ex: HttpExchange) {
        val resp = try {
            val uri = ex.requestURI
            val query = mutableMapOf<String, MutableList<String>>()
            uri.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
                val k = URLDecoder.decode(it.substringBefore('='), "UTF-8")
                query.getOrPut(k) { mutableListOf() } += URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) null else runCatching { fromJson(Json.parseToJsonElement(text)) }.getOrElse { text }
            var path = uri.rawPath.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
            if (path.take(2) == listOf("api", "v1")) path = path.drop(2) // the integrity server's own base
            val method = if (ex.requestMethod == "HEAD") "GET" else ex.requestMethod
            val r = synchronized(lock) { route(Req(method, path, query, body, ex.requestHeaders.getFirst("API-Authentication"), ex.requestHeaders.getFirst("API-NetworkInfo"),
                ex.requestHeaders.getFirst("API-ProfileId")?.toLongOrNull())) }
            if (ex.requestMethod == "HEAD") Resp(if (r.body.l().isEmpty() && r.body is List<*>) 204 else r.status, headers = r.headers) else r
        } catch (f: Fail) {
            Resp(f.status, mapOf("code" to f.status, "message" to f.msg))
        } catch (e: Exception) {
            Resp(400, mapOf("code" to 400, "message" to "bad.request", "customCode" to e.toString()))
        }
        val bytes = resp.raw ?: resp.body?.let { toJson(it).toString().toByteArray() }
        resp.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        if (bytes != null) ex.responseHeaders.add("Content-Type", resp.type)
        val noBody = bytes == null || ex.requestMethod == "HEAD" || resp.status == 204
        ex.sendResponseHeaders(resp.status, if (noBody) -1 else bytes!!.size.toLong())
        if (!noBody) ex.responseBody.use { it.write(bytes) } else ex.close()
    }

    private fun ok(body: Any?) = Resp(200, body)
    private val empty = Resp(204)

    private fun Req.sub(): Sub = (token?.let { sessions[it] } ?: throw Fail(403, "authentication.required"))
        .also { s -> if (s.profiles.any { it["id"].long() == profileId }) s.activeProfileId = profileId!! }
    private fun Req.id(i: Int): Long = path[i].toLongOrNull() ?: throw Fail(404, "product.not.exists")

    private fun route(r: Req): Resp {
        val p = r.path
        fun at(method: String, vararg pattern: String) =
            r.method == method && p.size == pattern.size && pattern.indices.all { pattern[it] == "*" || pattern[it] == p[it] }
        val now = now()
        if (maintenance && p.firstOrNull() != "_control" && p.firstOrNull() != "maintenance.html")
            return Resp(302, headers = mapOf("Location" to "${baseUrl}maintenance.html"))
        return when {
            // region login and session
            at("POST", "subscribers", "login", "backchannel") -> {
                val msisdn = r.body.m()["msisdn"]?.toString()?.filter { it.isDigit() } ?: throw Fail(400, "msisdn.invalid")
                if (msisdn.length < 9) throw Fail(400, "msisdn.invalid")
                val id = UUID.randomUUID().toString()
                auths[id] = mutableMapOf("msisdn" to msisdn, "type" to (r.q("type") ?: "LOGIN"), "status" to "WAITING", "polls" to 0L, "device" to r.body)
                ok(mapOf("authorizationResponse" to mapOf("status" to "WAITING", "authorizationRequestId" to id)))
            }
            at("PUT", "subscribers", "login", "backchannel", "*") -> {
                val a = auths[p[3]] ?: throw Fail(404, "authorization.not.exists")
                poll(a)
                if (a["status"] != "ACCEPTED") ok(mapOf("authorizationResponse" to mapOf("status" to a["status"], "authorizationRequestId" to p[3])))
                else {
                    val s = subscriber(a["msisdn"].toString(), false, a["device"].m())
                    val token = newSession(s)
                    auths.remove(p[3])
                    ok(mapOf("authorizationResponse" to mapOf("status" to "ACCEPTED", "authorizationRequestId" to p[3], "token" to token), "subscriber" to subscriberJson(s)))
                }
            }
            at("GET", "subscribers", "login", "url") -> {
                val redirect = r.q("redirectUri") ?: throw Fail(400, "redirect.uri.missing")
                ok(mapOf("url" to "${baseUrl}oauth/authorize?type=${r.q("type") ?: "WEB"}&redirect_uri=${URLEncoder.encode(redirect, "UTF-8")}"))
            }
            at("GET", "oauth", "authorize") -> {
                // The operator's login page: the network identifies a WAP user at once; others type a number.
                val msisdn = r.q("msisdn")?.filter { it.isDigit() }?.takeIf { it.length >= 9 } ?: wapMsisdn?.takeIf { r.q("type") == "WAP" }
                val redirect = r.q("redirect_uri") ?: throw Fail(400, "redirect.uri.missing")
                if (msisdn == null) Resp(200, raw = ("<html><body><form method='get'><input type='hidden' name='type' value='${r.q("type")}'>" +
                    "<input type='hidden' name='redirect_uri' value='$redirect'><input name='msisdn' type='tel'>" +
                    "<button type='submit'>Log in</button></form></body></html>").toByteArray(), type = "text/html")
                else {
                    val code = UUID.randomUUID().toString().replace("-", "")
                    codes[code] = msisdn
                    Resp(302, headers = mapOf("Location" to "$redirect${if ('?' in redirect) '&' else '?'}code=$code"))
                }
            }
            at("POST", "subscribers", "login", "play") -> {
                val msisdn = codes.remove(r.body.m()["code"]?.toString()) ?: throw Fail(401, "authorization.code.invalid")
                ok(loginResult(subscriber(msisdn, false, r.body.m()), r.body.m()))
            }
            at("POST", "subscribers", "login", "stb") -> {
                val serial = r.body.m()["serialNumber"]?.toString() ?: r.body.m()["uid"]?.toString() ?: throw Fail(400, "serial.number.missing")
                ok(loginResult(subscriber("stb-$serial", true, r.body.m()), r.body.m()) + mapOf("serialNumber" to serial, "rememberMe" to r.body.m()["rememberMe"]))
            }
            at("PUT", "subscribers", "httpsessions") -> r.sub().let { s ->
                tracked += "PUT subscribers/httpsessions"
                ok(mapOf("httpSessionId" to r.token, "now" to now * 1000, "since" to s.lastLogin * 1000, "till" to (now + 3600) * 1000, "subscriberId" to s.id, "ip" to "127.0.0.1"))
            }
            at("GET", "subscribers", "details") -> if (refuseDetails) throw Fail(503, "service.unavailable") else ok(subscriberJson(r.sub()))
            at("GET", "subscribers", "products") -> ok(context(r.sub(), now))
            at("GET", "subscribers", "devices") -> ok(r.sub().devices.values.toList())
            at("GET", "subscribers", "live", "is-network-limited") -> { r.sub(); ok(catalog.lives.associate { it["id"].toString() to (it["networkLimited"] == true) }) }
            at("GET", "subscribers", "lives", "services") -> { r.sub(); ok(livesInfo()) }
            // endregion
            // region profiles and PIN
            at("GET", "profiles", "avatars") -> ok(data["avatars"].l().map { avatar(it.long()!!) })
            at("POST", "subscribers", "profiles") -> r.sub().let { s ->
                if (s.profiles.size >= 5) throw Fail(400, "profile.limit.exceeded")
                val profile = profileFrom(r.body.m(), ids.incrementAndGet())
                if (profile["defaultProfile"] == true) s.profiles.forEach { it["defaultProfile"] = false }
                s.profiles += profile; ok(profile)
            }
            at("PUT", "subscribers", "profiles", "*") -> r.sub().let { s ->
                val i = s.profiles.indexOfFirst { it["id"].long() == r.id(2) }.takeIf { it >= 0 } ?: throw Fail(404, "profile.not.exists")
                // The sent default flag is kept; one profile stays the default (the default one can't give it up).
                val profile = profileFrom(r.body.m(), r.id(2)).apply { if (s.profiles[i]["defaultProfile"] == true) this["defaultProfile"] = true }
                if (profile["defaultProfile"] == true) s.profiles.forEach { it["defaultProfile"] = false }
                s.profiles[i] = profile; ok(profile)
            }
            at("DELETE", "subscribers", "profiles", "*") -> r.sub().let { s ->
                val profile = s.profiles.firstOrNull { it["id"].long() == r.id(2) } ?: throw Fail(404, "profile.not.exists")
                if (profile["defaultProfile"] == true) throw Fail(400, "profile.operation.limit.exceed")
                s.profiles.remove(profile)
                if (s.activeProfileId == r.id(2)) s.activeProfileId = s.profiles.first { it["defaultProfile"] == true }["id"].long()!!
                empty
            }
            at("POST", "subscribers", "adult", "pin") -> r.sub().let { s ->
                if (r.q("pin") != s.adultPin) throw Fail(403, "subscriber.invalid.pin") else ok(mapOf<String, Any?>())
            }
            at("POST", "subscribers", "pin", "*") -> r.sub().let { s ->
                // Setting the PIN is authorised on the phone, through a LOGIN-type backchannel request.
                val a = auths[p[2]] ?: throw Fail(404, "authorization.not.exists")
                poll(a)
                a["pin"] = r.body.m()["pin"]
                if (a["status"] == "ACCEPTED") s.adultPin = a["pin"].toString()
                ok(mapOf("status" to a["status"]))
            }
            // endregion
            // region bookmarks, reminders, recordings
            at("GET", "subscribers", "bookmarks") -> bookmarks(r.sub(), r.q("type") ?: "FAVOURITE", r, null)
            at("GET", "subscribers", "bookmarks", "items") -> bookmarks(r.sub(), r.q("type") ?: "FAVOURITE", r, r.qs("productId").map { it.toLong() })
            at("POST", "subscribers", "bookmarks") -> r.sub().let { s ->
                val b = s.bookmarks.getOrPut(r.q("type") ?: "FAVOURITE") { linkedMapOf() }
                val pid = r.body.m()["id"].long() ?: throw Fail(400, "bad.request")
                if (catalog.digest(pid, now) == null) throw Fail(404, "product.not.exists")
                val old = b[pid]
                b[pid] = mutableMapOf("id" to (old?.get("id") ?: ids.incrementAndGet()), "productId" to pid, "active" to true,
                    "createdAt" to (old?.get("createdAt") ?: wall(now)), "modifiedAt" to wall(now),
                    "playTime" to r.body.m()["playTime"], "rank" to r.body.m()["rank"],
                    "recordingId" to if (r.q("recording") == "true") pid else null)
                empty
            }
            at("POST", "subscribers", "bookmarks", "items") -> r.sub().let { s ->
                val type = r.q("type") ?: "FAVOURITE_LIVE"
                val b = linkedMapOf<Long, MutableMap<String, Any?>>()
                r.body.l().forEachIndexed { i, it ->
                    val pid = it.m()["id"].long()!!
                    b[pid] = mutableMapOf("id" to ids.incrementAndGet(), "productId" to pid, "active" to true, "rank" to (it.m()["rank"] ?: i + 1),
                        "createdAt" to wall(now), "modifiedAt" to wall(now))
                }
                s.bookmarks[type] = b; empty
            }
            at("DELETE", "subscribers", "bookmarks") -> r.sub().let { s ->
                s.bookmarks[r.q("type")]?.remove(r.q("productId")?.toLongOrNull()) ?: throw Fail(404, "bookmark.item.not.exists")
                ok(mapOf<String, Any?>())
            }
            at("GET", "subscribers", "reminders") -> ok(r.sub().reminders.values.toList().let { l ->
                val first = r.q("firstResult")?.toIntOrNull() ?: 0
                (if (r.q("order").equals("desc", true)) l.reversed() else l).drop(first).take(r.q("maxResults")?.toIntOrNull() ?: 100)
            })
            at("POST", "subscribers", "reminders") -> r.sub().let { s ->
                val epgId = r.body.m()["dallaVanProgrammeId"].long() ?: throw Fail(400, "bad.request")
                val epg = catalog.epgItem(epgId) ?: throw Fail(404, "product.not.exists")
                val since = parseWall(epg["since"].toString())
                if (since <= now) throw Fail(400, "reminder.in.the.past")
                val reminder = s.reminders.values.firstOrNull { it["epgItemId"].long() == epgId } ?: mapOf("id" to ids.incrementAndGet(),
                    "createdAt" to wall(now), "eventAt" to epg["since"], "remindAt" to wall(since - 300), "epgItemId" to epgId)
                s.reminders[reminder["id"].long()!!] = reminder; ok(reminder)
            }
            at("DELETE", "subscribers", "reminders", "*") -> ok(r.sub().reminders.remove(r.id(2)) ?: throw Fail(404, "reminder.not.exists"))
            at("POST", "products", "lives", "recordings", "epgs", "*") -> r.sub().let { s ->
                val epg = catalog.epgItem(r.id(4)) ?: throw Fail(404, "product.not.exists")
                val live = catalog.live(epg["liveId"].long()!!)!!
                if (live["npvr"] != true) throw Fail(403, "npvr.not.available")
                if (parseWall(epg["till"].toString()) <= now) throw Fail(400, "can.not.create.npvr.in.the.past")
                if (s.recordings.values.any { it["epgId"] == epg["id"] }) throw Fail(409, "recording.already.exists")
                val rec = mapOf("id" to ids.incrementAndGet(), "epgId" to epg["id"], "name" to epg["title"], "description" to epg["description"],
                    "since" to epg["since"], "till" to epg["till"], "genre" to epg["genres"].l().firstOrNull(), "createdAt" to wall(now),
                    "live" to mapOf("id" to live["id"], "title" to live["title"]), "expirationDays" to (r.q("expirationDays")?.toIntOrNull() ?: 30))
                s.recordings[rec["id"].long()!!] = rec; ok(recording(rec, now))
            }
            at("DELETE", "products", "lives", "recordings", "*") -> { r.sub().recordings.remove(r.id(3)) ?: throw Fail(404, "recording.not.exists"); empty }
            at("GET", "products", "lives", "recordings", "directories") -> r.sub().let { s ->
                val list = s.recordings.values.map { recording(it, now) }.sortedBy { it["since"].toString() }
                ok(mapOf("id" to s.id, "name" to "Recordings", "recordings" to if (r.q("order").equals("desc", true)) list.reversed() else list))
            }
            // endregion
            // region agreements, vouchers, promotions, points, packets
            at("GET", "subscribers", "agreements") -> r.sub().let { s -> ok(agreements(s)) }
            at("GET", "subscribers", "agreements", "suggestions") -> r.sub().let { s -> ok(agreements(s).filter { it["status"] == "DECLINED" }) }
            at("PUT", "subscribers", "agreements") -> r.sub().let { s ->
                r.body.l().forEach { val a = it.m(); val id = a["id"].long()!!.toInt()
                    if (id !in s.agreements) throw Fail(404, "agreement.not.exists"); s.agreements[id] = a["status"].toString() }
                empty
            }
            at("GET", "subscribers", "vouchers") -> ok(catalog.page(r.sub().vouchers, r))
            at("POST", "subscribers", "vouchers") -> r.sub().let { s ->
                val code = r.body.m()["code"]?.toString()?.trim()?.uppercase() ?: throw Fail(400, "bad.request")
                val v = data["vouchers"].m()[code]?.m() ?: throw Fail(404, "voucher.not.exists")
                if (s.vouchers.any { it["code"] == code }) throw Fail(409, "voucher.already.used")
                val digest = mapOf("id" to ids.incrementAndGet(), "code" to code, "promotion" to promotion(v["promotion"].long()!!),
                    "discountType" to v["type"], "discountValue" to v["value"], "validTill" to wall(now + 30 * 86_400L))
                s.vouchers += digest; ok(listOf(digest))
            }
            at("GET", "promotions", "vouchers") -> r.sub().let { s -> ok(s.vouchers.map { it["promotion"] }.distinct()) }
            at("GET", "promotions", "*", "vouchers", "products") -> ok(data["promotions"].l().map { it.m() }
                .firstOrNull { it["id"].long() == r.id(1) }?.get("products").l().mapNotNull { catalog.tvod(it.long()!!)?.let { t -> catalog.tvodDigest(t, now) } })
            at("GET", "subscribers", "points") -> r.sub().let { s -> ok(listOf(points("POOL", s.points), points("FOR_USE", s.points)) + pointGrants()) }
            at("GET", "subscribers", "points", "for-use") -> ok(points("FOR_USE", r.sub().points))
            at("GET", "subscribers", "packets") -> r.sub().let { s ->
                val active = r.q("active")?.toBooleanStrictOrNull()
                ok(catalog.packets.filter { it["points"] == null }.map { catalog.packetDigest(it, it["id"].long() in s.packets, now) }
                    .filter { active == null || (it["canBuy"] == !active) }
                    .filter { r.q("listType") != "SUBSCRIBER" || it["canBuy"] == false })
            }
            at("GET", "subscribers", "packets", "internal") -> r.sub().let { s -> ok(catalog.packets.filter { it["points"] == null }.map { catalog.packetDigest(it, it["id"].long() in s.packets, now) }) }
            at("GET", "subscribers", "packets", "external") -> { r.sub(); ok(emptyList<Any>()) }
            at("GET", "subscribers", "packets", "points") -> r.sub().let { s -> ok(catalog.packets.filter { it["points"] != null }.map { pointPacket(s, it, now) }) }
            at("GET", "subscribers", "packets", "points", "*") -> r.sub().let { s -> ok(pointPacket(s, catalog.packet(r.id(3))?.takeIf { it["points"] != null } ?: throw Fail(404, "packet.not.exists"), now)) }
            at("GET", "subscribers", "packets", "*") -> r.sub().let { s -> ok(catalog.packet(r.id(2))?.let { catalog.packetDigest(it, it["id"].long() in s.packets, now) } ?: throw Fail(404, "packet.not.exists")) }
            // endregion
            // region billing: payments stay pending until a test's _control call marks them paid
            at("GET", "payments", "url") -> { r.sub()
                ok(mapOf("url" to "${baseUrl}pay?productId=${r.q("productId") ?: ""}&packetId=${r.q("packetId") ?: ""}&redirect_uri=${URLEncoder.encode(r.q("redirectUri") ?: "", "UTF-8")}")) }
            at("POST", "payments") -> r.sub().let { s ->
                val pid = r.body.m()["productId"].long() ?: throw Fail(400, "bad.request")
                val t = catalog.tvod(pid) ?: throw Fail(404, "tvod.not.exists")
                val pay = mutableMapOf<String, Any?>("id" to ids.incrementAndGet(), "price" to t["price"], "createdAt" to Instant.ofEpochSecond(now).toString(),
                    "status" to "INACTIVE", "product" to mapOf("id" to pid, "type_" to "TVOD", "title" to t["title"]),
                    "schedule" to catalog.schedule(t, now)["items"].l().first(), "subscriberId" to s.id, "hours" to t["hours"])
                payments[pay["id"].long()!!] = pay; ok(pay.filterKeys { it != "subscriberId" && it != "hours" })
            }
            at("GET", "pay") -> Resp(200, raw = ("<html><body><p>Payment for ${r.q("productId").orEmpty()}${r.q("packetId").orEmpty()} is pending " +
                "with the operator.</p><a href='${r.q("redirect_uri").orEmpty()}'>Back</a></body></html>").toByteArray(), type = "text/html")
            at("GET", "payments", "*") -> r.sub().let { s ->
                val pay = payments[r.id(1)]?.takeIf { it["subscriberId"] == s.id } ?: throw Fail(404, "payment.not.exists")
                ok(pay.filterKeys { it != "subscriberId" && it != "hours" })
            }
            at("POST", "payments", "packets") -> r.sub().let { s ->
                catalog.packet(r.body.m()["packetId"].long() ?: -1) ?: throw Fail(404, "packet.not.exists")
                if (catalog.packet(r.body.m()["packetId"].long()!!)!!["points"] != null) activatePointPacket(s, r.body.m()["packetId"].long()!!)
                Resp(202)
            }
            at("POST", "payments", "packets", "*") -> r.sub().let { s ->
                val a = auths[p[2]] ?: throw Fail(404, "authorization.not.exists")
                val packetId = r.body.m()["packetId"].long() ?: throw Fail(400, "bad.request")
                catalog.packet(packetId) ?: throw Fail(404, "packet.not.exists")
                a["packetId"] = packetId; a["subscriberId"] = s.id
                if (a["status"] == "ACCEPTED") grantPacket(s, packetId)
                ok(mapOf("status" to a["status"]))
            }
            at("DELETE", "payments", "packets", "*") -> r.sub().let { s ->
                if (!s.packets.remove(r.id(2))) throw Fail(404, "packet.not.active")
                catalog.packet(r.id(2))?.get("points").long()?.let { s.points += it }; empty
            }
            at("GET", "subscribers", "payments") -> r.sub().let { s -> ok(payments.values.filter { it["subscriberId"] == s.id }.map { it.filterKeys { k -> k != "subscriberId" && k != "hours" } }) }
            at("GET", "subscribers", "payments", "tvods") -> r.sub().let { s ->
                val list = s.rentals.filter { it.value.second > now }.map { (pid, t) -> mapOf("id" to pid, "status" to "ACTIVE",
                    "price" to catalog.tvod(pid)!!["price"], "createdAt" to Instant.ofEpochSecond(t.first).toString(), "since" to Instant.ofEpochSecond(t.first).toString(),
                    "till" to Instant.ofEpochSecond(t.second).toString(), "productId" to pid, "product" to catalog.tvodDigest(catalog.tvod(pid)!!, now)) }
                ok(list.drop(r.q("firstResult")?.toIntOrNull() ?: 0).take(r.q("maxResults")?.toIntOrNull() ?: 20))
            }
            // endregion
            // region catalog
            at("GET", "products") -> ok(r.qs("productId").mapNotNull { catalog.details(it.toLong(), now) })
            at("GET", "products", "categories") -> ok(catalog.categories.filter { r.q("type") == null || it["type"] == r.q("type") })
            at("GET", "products", "lives") -> ok(catalog.lives.filter { r.qs("liveId").isEmpty() || it["id"].toString() in r.qs("liveId") }
                .filter { r.qs("categorySlug").isEmpty() || it["category"] in r.qs("categorySlug") }
                .filter { r.qs("recommended").isEmpty() || (it["recommended"] == true).toString() in r.qs("recommended") }.map { catalog.liveDigest(it) })
            at("GET", "products", "lives", "epgs") -> {
                val since = r.q("since")?.let { parseTime(it) } ?: now
                val till = r.q("till")?.let { parseTime(it) } ?: (since + 86_400)
                if (till <= since || till - since > 14 * 86_400L) throw Fail(400, "epg.range.invalid")
                ok(catalog.lives.filter { r.qs("liveId").isEmpty() || it["id"].toString() in r.qs("liveId") }.flatMap { catalog.epg(it, since, till) })
            }
            at("GET", "products", "vods") -> ok(catalog.list(catalog.vods, r) { catalog.vodDigest(it) })
            at("GET", "products", "vods", "adult") -> ok(catalog.page(emptyList(), r))
            at("GET", "products", "vods", "seasons", "*", "episodes") -> ok(catalog.page(catalog.episodes.filter { it.value.second["id"].long() == r.id(3) }.keys.mapNotNull { catalog.episode(it) }, r))
            at("GET", "products", "vods", "*") -> ok(catalog.vod(r.id(2))?.let { catalog.vodDetails(it) } ?: catalog.episode(r.id(2)) ?: throw Fail(404, "vod.not.exists"))
            at("GET", "products", "tvods") -> ok(catalog.list(catalog.tvods, r) { catalog.tvodDigest(it, now) })
            at("GET", "products", "tvods", "adult") -> ok(catalog.page(emptyList(), r))
            at("GET", "products", "tvods", "*") -> ok(catalog.tvod(r.id(2))?.let { catalog.tvodDetails(it, now) } ?: throw Fail(404, "tvod.not.exists"))
            at("GET", "products", "sections", "*") -> {
                val id = p[2].toLongOrNull()
                if (id != null) ok(catalog.sections.firstOrNull { it["id"].long() == id }?.let { catalog.section(it, r, now) }
                    ?: catalog.packet(id)?.let { catalog.packetSection(it, r, now) } ?: throw Fail(404, "section.not.exists"))
                else ok(catalog.sections.filter { it["label"].toString().equals(p[2], true) }.map { catalog.section(it, r, now) })
            }
            at("GET", "products", "search") -> ok(catalog.search(r, now))
            at("GET", "products", "*") -> ok(catalog.details(r.id(1), now) ?: throw Fail(404, "product.not.exists"))
            at("GET", "search", "suggestions") -> ok(catalog.suggestions(r.q("keyword").orEmpty(), r.q("maxResults")?.toIntOrNull() ?: 10))
            at("GET", "documents", "search-categories") -> ok(mapOf("id" to 1, "active" to true, "title" to "search-categories",
                "content" to toJson(mapOf("tags" to data["searchTags"].m()["tags"].l().map { mapOf("name" to it) })).toString()))
            at("GET", "recommendations") -> ok(r.qs("recommendationId").associateWith { recommendations(it.toLong(), now) })
            at("GET", "recommendations", "products", "*") -> ok(recommendations(r.id(2), now))
            at("GET", "filmweb", "ratings", "products") -> ok(r.qs("productId").mapNotNull { id ->
                ((catalog.vod(id.toLong()) ?: catalog.tvod(id.toLong()))?.get("filmweb") as? Number)?.let {
                    mapOf("id" to id.toLong(), "filmwebItem" to mapOf("filmwebId" to id.toLong(), "type" to "film", "rating" to mapOf("rating" to it, "ratingCount" to 100)))
                } })
            at("GET", "banners") -> ok(data["banners"].l().map { it.m() + mapOf("type" to "BANNER", "bannerType" to "APPLICATION",
                "banners" to mapOf("L1920X500" to listOf(mapOf("url" to "${baseUrl}img/b${it.m()["id"]}.png", "label" to "L1920X500")))) })
            at("GET", "info") -> ok(mapOf("tvodValidityInHours" to 48, "recordingExpirationDaysOptions" to listOf(7, 14, 30)))
            at("GET", "documents", "list") || at("GET", "document", "list") -> ok(data["documents"].l().map { document(it.m()) })
            at("GET", "documents", "*") || at("GET", "document", "*") -> ok(data["documents"].l().map { it.m() }.firstOrNull { it["alias"] == p[1] }?.let { document(it) }
                ?: throw Fail(404, "document.not.exists"))
            // endregion
            // region player: playlists, configuration, video sessions; the licence server refuses
            at("GET", "products", "*", "playlist") -> {
                // a trailer is what a title shows before it is paid: its playlist needs no payment (the app asks no configuration for it)
                val s = r.sub(); val id = r.id(1); checkAccess(s, id, now, paid = r.q("type") != "TRAILER"); checkNetwork(r)
                ok(mapOf("sources" to mapOf("DASH" to listOf(mapOf("src" to "${baseUrl}media/$id/manifest.mpd", "aspectWidth" to 16, "aspectHeight" to 9))),
                    "drm" to mapOf("WIDEVINE" to mapOf("src" to "${baseUrl}products/drm/WIDEVINE/$id?type=${r.q("type") ?: "MOVIE"}")),
                    "nextProductId" to catalog.episodes.keys.sorted().let { e -> e.getOrNull(e.indexOf(id) + 1).takeIf { id in e } }))
            }
            at("GET", "products", "*", "player", "configuration") || at("GET", "products", "*", "player", "configuration", "continuous") -> {
                val s = r.sub(); val id = r.id(1); checkAccess(s, id, now); checkNetwork(r)
                val vs = UUID.randomUUID().toString()
                val session = mapOf("videoSessionId" to vs, "productId" to id, "subscriberId" to s.id, "now" to now * 1000, "since" to now * 1000, "till" to (now + 1800) * 1000)
                videoSessions[vs] = session
                ok(mapOf("bookmark" to s.bookmarks["WATCHED"]?.get(id)?.get("playTime"), "videoSession" to session,
                    "tracking" to mapOf("contentId" to id, "customData" to mapOf("productType" to (r.q("type") ?: "MOVIE")), "customerId" to s.id,
                        "sessionId" to vs, "subscriberId" to s.id, "url" to "${baseUrl}tracking/"),
                    "timeshift" to catalog.live(id)?.takeIf { it["catchUp"] == true }?.let { mapOf("start" to wall(now - 7200),
                        "startTime" to (now - 7200 - CORE_DATA_EPOCH) * 1000) }))
            }
            at("POST", "products", "drm", "*", "*") -> { r.sub(); throw Fail(403, "drm.license.refused") }
            at("PUT", "products", "videosession", "*") -> { r.sub()
                val vs = videoSessions[p[2]] ?: throw Fail(404, "video.session.not.exists")
                ok((vs + mapOf("now" to now * 1000, "till" to (now + 1800) * 1000)).also { videoSessions[p[2]] = it }) }
            at("DELETE", "products", "videosession", "*") -> { videoSessions.remove(p[2]); empty }
            // endregion
            // region misc, roaming, geolocation, contact
            at("POST", "geolocation", "token") -> { r.sub(); ok(mapOf("token" to UUID.randomUUID().toString(), "now" to now * 1000, "expiresAt" to (now + 3600) * 1000)) }
            at("POST", "contact") -> { r.sub(); tracked += "contact ${r.body}"; empty }
            at("GET", "subscribers", "network", "provider") -> ok(networkProvider)
            // roaming: the play network correlates the device with the network it is on; `roaming` encodes that network
            at("GET", "play", "network", "correlation") -> ok(mapOf("correlationId" to UUID.randomUUID().toString().also { correlations[it] = networkMccMnc }))
            at("GET", "roaming") -> tracked.add("GET roaming").let { ok(mapOf("mccMncBase64Message" to java.util.Base64.getEncoder().encodeToString(
                (correlations[r.q("playCorrelationId")] ?: throw Fail(404, "correlation.not.exists")).toByteArray()))) }
            // endregion
            // region integrity, tracking, events, server time: plain stand-ins that accept the calls
            at("GET", "integrity", "get_unique_token") -> ok(mapOf("token_value" to UUID.randomUUID().toString()))
            at("POST", "integrity", "verify_nonce_field") -> ok(mapOf("decision" to "ACCEPT"))
            at("POST", "auth", "token") -> ok(mapOf("access_token" to UUID.randomUUID().toString(), "token_type" to "Bearer"))
            p.firstOrNull() == "tracking" || p.firstOrNull() == "events" || p.lastOrNull()?.endsWith(".gif") == true -> {
                tracked += "${r.method} ${p.joinToString("/")} ${r.query} ${r.body ?: ""}"
                Resp(200, raw = image(1, 1, 0, "gif"), type = "image/gif")
            }
            at("GET", "utc") -> Resp(200, raw = Instant.now().toString().toByteArray(), type = "text/plain")
            at("GET", "img", "*") -> Resp(200, raw = image(16, 9, p[1].hashCode(), "png"), type = "image/png")
            // endregion
            // region a test's own calls
            at("POST", "_control", "authorizations", "*", "accept") -> {
                val a = auths[p[2]] ?: throw Fail(404, "authorization.not.exists")
                a["status"] = "ACCEPTED"
                val s = subs.values.firstOrNull { it.id == a["subscriberId"] }
                a["packetId"].long()?.let { if (s != null) grantPacket(s, it) }
                ok(a.filterKeys { it != "device" })
            }
            at("POST", "_control", "authorizations", "*", "reject") -> { (auths[p[2]] ?: throw Fail(404, "authorization.not.exists"))["status"] = "REJECTED"; empty }
            at("POST", "_control", "payments", "*", "paid") -> {
                val pay = payments[r.id(2)] ?: throw Fail(404, "payment.not.exists")
                pay["status"] = "ACTIVE"; pay["since"] = Instant.ofEpochSecond(now).toString()
                val till = now + (pay["hours"].long() ?: 48) * 3600; pay["till"] = Instant.ofEpochSecond(till).toString()
                subs.values.first { it.id == pay["subscriberId"] }.rentals[pay["product"].m()["id"].long()!!] = now to till
                ok(pay)
            }
            at("POST", "_control", "maintenance") -> { maintenance = r.q("on") != "false"; empty }
            at("POST", "_control", "tenant") -> { tenant = r.q("name") ?: "PLAY"; empty }
            at("POST", "_control", "network") -> { networkProvider = r.q("provider") ?: "PLAY"; networkMccMnc = r.q("mccMnc") ?: (HOME_MCC + "06"); empty }
            at("GET", "maintenance.html") -> Resp(200, raw = "<html><body>Service maintenance, back soon.</body></html>".toByteArray(), type = "text/html")
            at("POST", "_control", "wap") -> { wapMsisdn = r.q("msisdn"); empty }
            at("GET", "_control", "tracked") -> ok(tracked.toList())
            // endregion
            else -> throw Fail(404, "not.found")
        }
    }

    /** A LOGIN-type request counts as confirmed on the phone after [loginConfirmPolls] polls. */
    private fun poll(a: MutableMap<String, Any?>) {
        val polls = a["polls"].long()!! + 1; a["polls"] = polls
        if (a["status"] == "WAITING" && a["type"] == "LOGIN" && loginConfirmPolls in 1..polls) a["status"] = "ACCEPTED"
    }

    private fun subscriber(key: String, box: Boolean, device: Map<String, Any?>): Sub {
        val s = subs.getOrPut(key) {
            Sub(ids.incrementAndGet(), if (box) "" else key, box, data["points"].long() ?: 0, data["adultPin"]?.toString() ?: "0000", data["agreements"].l(), avatar(1))
        }
        val uid = device["uid"]?.toString() ?: "unknown"
        s.devices[uid] = mapOf("id" to (s.devices[uid]?.get("id") ?: ids.incrementAndGet()), "uid" to uid, "agent" to (device["agent"] ?: "app"),
            "maker" to device["maker"], "os" to (device["os"] ?: "Android"), "osVersion" to (device["osVersion"] ?: ""), "lastLoggedIp" to "127.0.0.1",
            "lastLoggedAt" to wall(now()), "platform" to if (box) "ANDROID_BOX" else "ANDROID")
        return s
    }

    private fun newSession(s: Sub): String = UUID.randomUUID().toString().also { sessions[it] = s; s.lastLogin = now() }

    private fun loginResult(s: Sub, req: Map<String, Any?>) = mapOf("token" to newSession(s), "subscriber" to subscriberJson(s),
        "uid" to req["uid"], "agent" to req["agent"], "maker" to req["maker"], "os" to req["os"], "osVersion" to req["osVersion"], "platform" to "ANDROID")

    private fun subscriberJson(s: Sub) = mapOf("id" to s.id, "msisdn" to s.msisdn, "authMsisdn" to s.msisdn, "active" to true, "pinProvided" to true,
        "roles" to listOf(mapOf("name" to if (s.box) "BOX" else "SUBSCRIBER")), "lastLoggedAt" to wall(s.lastLogin), "tenant" to tenant,
        "playBillingType" to "POINTS", "profiles" to s.profiles.map { it.toMap() }, "activeProfileId" to s.activeProfileId)

    private fun available(s: Sub, now: Long): Set<Long> {
        val free = (catalog.lives + catalog.vods).filter { it["packet"] == null }.map { it["id"].long()!! }
        val fromPackets = catalog.packets.filter { it["id"].long() in s.packets }.flatMap { it["products"].l().map { p -> p.long()!! } }
        val episodes = catalog.episodes.filter { it.value.first["id"].long() in free + fromPackets }.keys
        // every subscriber has the catalog's VOD collection (the films' and episodes' collectionIds)
        return (free + fromPackets + episodes + s.rentals.filter { it.value.second > now }.keys + s.packets + listOfNotNull(data["vodCollection"].long())).toSet()
    }

    private fun checkAccess(s: Sub, id: Long, now: Long, paid: Boolean = true) {
        val rec = s.recordings[id]
        val epg = catalog.epgItem(id)
        val target = rec?.get("live").m()["id"].long() ?: epg?.get("liveId").long() ?: id
        if (rec != null && parseWall(rec["till"].toString()) > now) throw Fail(403, "recording.not.ready")
        if (catalog.details(target, now) == null) throw Fail(404, "product.not.exists")
        if (paid && target !in available(s, now)) throw Fail(403, "item.not.paid")
    }

    /** A player call whose network info names a network abroad (another MCC than the home one) is refused. */
    private fun checkNetwork(r: Req) {
        val mccMnc = r.networkInfo?.let { runCatching { String(java.util.Base64.getDecoder().decode(it)) }.getOrNull() }
        if (mccMnc != null && !mccMnc.startsWith(HOME_MCC)) throw Fail(403, "geoip.filter.failed")
    }

    private fun context(s: Sub, now: Long) = mapOf("subscriberId" to s.id, "packetIds" to s.packets.toList(),
        "packetFamilies" to listOf("NORMAL"), "availableProductIds" to available(s, now).toList(),
        "liveWithCatchUpIds" to catalog.lives.filter { it["catchUp"] == true }.map { it["id"] },
        "liveWithBackwardsEpgIds" to catalog.lives.filter { it["catchUp"] == true }.map { it["id"] }, "hasNpvr" to true,
        "favourties" to s.bookmarks["FAVOURITE"]?.keys?.mapNotNull { catalog.digest(it, now) }.orEmpty(),
        "reminders" to s.reminders.values.mapNotNull { catalog.epgItem(it["epgItemId"].long()!!) },
        "tvodsCount" to s.rentals.count { it.value.second > now }, "favouritesCount" to (s.bookmarks["FAVOURITE"]?.size ?: 0),
        "remindersCount" to s.reminders.size, "recordingsCount" to s.recordings.size, "packetPurchaseAvailable" to true,
        "tenant" to tenant, "playBillingType" to "POINTS")

    private fun livesInfo() = catalog.lives.let { l -> mapOf(
        "liveWithBackwardsEpgIds" to l.filter { it["catchUp"] == true }.map { it["id"] }, "liveWithNpvrIds" to l.filter { it["npvr"] == true }.map { it["id"] },
        "liveWithStartOverIds" to l.filter { it["catchUp"] == true }.map { it["id"] }, "liveWithTimeshiftIds" to l.filter { it["catchUp"] == true }.map { it["id"] }) }

    private fun profileFrom(b: Map<String, Any?>, id: Long): MutableMap<String, Any?> {
        val name = b["name"]?.toString()?.trim().orEmpty()
        if (name.isEmpty() || name.length > 20) throw Fail(400, "profile.name.invalid.format")
        val kids = b["forKids"] == true
        if (kids && b["ageRating"] == "FROM_18") throw Fail(400, "profile.default.age.rating.incorrect")
        return mutableMapOf("id" to id, "name" to name, "avatar" to avatar(b["avatar"].m()["id"].long() ?: 1L),
            "color" to b["color"], "defaultProfile" to (b["defaultProfile"] == true), "forKids" to kids, "ageRating" to (b["ageRating"] ?: if (kids) "FROM_7" else "ALL"))
    }

    private fun avatar(id: Long) = mapOf("id" to id, "url" to "${baseUrl}img/avatar-$id.png")

    private fun bookmarks(s: Sub, type: String, r: Req, only: List<Long>?): Resp {
        val all = s.bookmarks[type]?.values?.toList().orEmpty().filter { only == null || it["productId"].long() in only }
        val sorted = if (type == "FAVOURITE_LIVE") all.sortedBy { it["rank"].long() ?: 0 } else all.sortedByDescending { it["modifiedAt"].toString() }
        val first = r.q("firstResult")?.toIntOrNull() ?: 0
        return ok(mapOf("id" to s.id, "title" to type, "bookmarksType" to type, "totalCount" to sorted.size,
            "items" to sorted.drop(first).take(r.q("maxResults")?.toIntOrNull() ?: 100)))
    }

    private fun recording(rec: Map<String, Any?>, now: Long) = rec.filterKeys { it != "expirationDays" } +
        ("status" to if (parseWall(rec["till"].toString()) <= now) "READY" else "PENDING")

    private fun agreements(s: Sub) = data["agreements"].l().map { it.m() }.map { a -> mapOf("id" to a["id"], "content" to a["content"], "status" to s.agreements[a["id"].long()!!.toInt()],
        "details" to data["documents"].l().map { it.m() }.firstOrNull { it["alias"] == a["document"] }?.let { mapOf("document" to document(it)) }) }

    private fun promotion(id: Long) = data["promotions"].l().map { it.m() }.first { it["id"].long() == id }.let { mapOf("id" to id, "name" to it["name"], "type" to "TRY_AND_BUY") }

    /** Points expire at the end of their billing cycle, a calendar month in Warsaw: that day and the days left to it. */
    private fun points(type: String, value: Long) = LocalDate.now(ZoneId.of("Europe/Warsaw")).let { today -> val end = today.withDayOfMonth(today.lengthOfMonth())
        mapOf("pointsType" to type, "name" to type.lowercase(), "formattedValue" to "$value", "bonus" to (type == "BONUS"),
            "expiration" to end.toString(), "expirationInDays" to ChronoUnit.DAYS.between(today, end)) }

    /** Where a cycle's points (catalog "points") come from: its "pointsBonus", its "pointsAdditionalCyclic" and the subscription (the rest). */
    private fun pointGrants() = listOf(data["pointsBonus"].long() ?: 0, data["pointsAdditionalCyclic"].long() ?: 0).let { (bonus, extra) ->
        listOf(points("SUBSCRIPTION", (data["points"].long() ?: 0) - bonus - extra), points("BONUS", bonus), points("ADDITIONAL_CYCLIC", extra)) }

    /** A points packet not active is INACTIVE and ALLOWED_FOR_ACTIVATION, as a deactivated points packet becomes. */
    private fun pointPacket(s: Sub, p: Map<String, Any?>, now: Long) = catalog.packetDigest(p, p["id"].long() in s.packets, now) +
        mapOf("canBuy" to (p["id"].long() !in s.packets && s.points >= p["points"].long()!!)) +
        (if (p["id"].long() in s.packets) emptyMap() else mapOf("statuses" to listOf("INACTIVE", "ALLOWED_FOR_ACTIVATION")))

    /** An accepted activation: the packet becomes active, and a points packet is paid in points (once). */
    private fun grantPacket(s: Sub, id: Long) { if (s.packets.add(id)) catalog.packet(id)?.get("points").long()?.let { s.points -= it } }

    /** A points packet is paid in the subscriber's points, the one payment the stand-in settles itself. */
    private fun activatePointPacket(s: Sub, id: Long) {
        val cost = catalog.packet(id)!!["points"].long()!!
        if (id in s.packets) throw Fail(409, "packet.already.active")
        if (s.points < cost) throw Fail(402, "points.not.enough")
        s.points -= cost; s.packets += id
    }

    private fun recommendations(id: Long, now: Long) = data["recommendations"].m()[id.toString()].l().mapNotNull { catalog.details(it.long()!!, now) }

    private fun document(d: Map<String, Any?>) = mapOf("id" to d["id"], "active" to true, "alias" to d["alias"], "title" to d["title"],
        "content" to d["content"], "mimeType" to "text/html", "url" to "${baseUrl}documents/${d["alias"]}")

    private fun image(w: Int, h: Int, seed: Int, format: String): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until w) for (y in 0 until h) setRGB(x, y, seed xor (x * 4099 + y)) }, format, it)
    }.toByteArray()

    companion object {
        /** Player timeshift times count milliseconds from 2001-01-01T00:00:00Z. */
        private const val CORE_DATA_EPOCH = 978_307_200L
        /** The mobile country code of the operator's home country. */
        private const val HOME_MCC = "260"

        /** The catalog that stubs/ ships, read from the class path or from stubs/backend/. */
        fun defaultCatalog(): String = System.getProperty("backend.catalog")?.let { File(it).readText() }
            ?: Backend::class.java.getResource("/backend/catalog.json")?.readText()
            ?: listOf("stubs/backend/catalog.json", "../stubs/backend/catalog.json").map { File(it) }.first { it.exists() }.readText()

        /** Starts on the given port (0 or none: a free one) and prints the base URL. Args: [port] [catalog.json]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = Backend(args.getOrNull(1)?.let { File(it).readText() } ?: defaultCatalog(), args.getOrNull(0)?.toInt() ?: 0).start()
            backend.wapMsisdn = System.getProperty("backend.wapMsisdn")
            println("backend listening on ${backend.baseUrl}")
            Thread.currentThread().join()
        }
    }
}
