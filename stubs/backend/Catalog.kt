package backend

/**
 * Answers computed from the made-up catalog file: digests and details in the app's DTO shapes,
 * the EPG of each channel (its programme list repeated from a fixed anchor), lists with sort,
 * filter and paging, search and suggestions.
 */
class Catalog(val data: Map<String, Any?>, private val base: () -> String) {
    val lives = data["lives"].l().map { it.m() }
    val vods = data["vods"].l().map { it.m() }
    val tvods = data["tvods"].l().map { it.m() }
    val packets = data["packets"].l().map { it.m() }
    val sections = data["sections"].l().map { it.m() }
    val categories = data["categories"].l().map { it.m() }
    /** Episodes with their season and serial: episode id -> (serial, season, [id, title, minutes]). */
    val episodes: Map<Long, Triple<Map<String, Any?>, Map<String, Any?>, List<Any?>>> =
        vods.flatMap { s -> s["seasons"].l().flatMap { se -> se.m()["episodes"].l().map { e -> e.l()[0].long()!! to Triple(s, se.m(), e.l()) } } }.toMap()

    fun live(id: Long) = lives.firstOrNull { it["id"].long() == id }
    fun vod(id: Long) = vods.firstOrNull { it["id"].long() == id }
    fun tvod(id: Long) = tvods.firstOrNull { it["id"].long() == id }
    fun packet(id: Long) = packets.firstOrNull { it["id"].long() == id }

    private fun names(v: Any?) = v.l().map { mapOf("name" to it) }
    private fun images(id: Any?, vararg labels: String) =
        labels.associateWith { listOf(mapOf("id" to id, "url" to "${base()}img/$id-${it.lowercase()}.png", "label" to it)) }
    private fun packetRef(p: Map<String, Any?>) =
        p["packet"].long()?.let { packet(it) }?.let { listOf(mapOf("id" to it["id"], "title" to it["title"])) }

    fun liveDigest(l: Map<String, Any?>): Map<String, Any?> = mapOf(
        "id" to l["id"], "title" to l["title"], "type" to "LIVE", "active" to true,
        "description" to "${l["title"]}, a made-up channel", "ranks" to l["ranks"], "packets" to packetRef(l),
        "logos" to images(l["id"], "L1X1_CL", "L1X1_BW"), "billboards" to images(l["id"], "L16X9"),
        "backwardsEpgAvailable" to l["catchUp"], "backwardsEpgAvailabilityInDays" to 7, "catchUpAvailable" to l["catchUp"],
        "npvrAvailable" to l["npvr"], "startOverAvailable" to l["catchUp"], "timeshiftAvailable" to l["catchUp"],
        "ott" to true, "adult" to false, "forKids" to (l["forKids"] ?: false), "dai" to l["dai"],
    )

    private fun common(p: Map<String, Any?>, type: String) = mapOf(
        "id" to p["id"], "title" to p["title"], "type" to type, "description" to p["description"],
        "genres" to names(p["genres"]), "duration" to p["duration"], "year" to p["year"],
        "actors" to names(p["actors"]), "directors" to names(p["directors"]), "hd" to true, "adult" to (p["adult"] ?: false),
        "collectionIds" to listOfNotNull(data["vodCollection"]), "covers" to images(p["id"], "L3X2", "L377X540"), "billboards" to images(p["id"], "L16X9"),
    )

    fun vodDigest(v: Map<String, Any?>): Map<String, Any?> = common(v, v["type"] as String) + mapOf(
        "packets" to packetRef(v),
        "seasons" to v["seasons"].l().map { mapOf("id" to it.m()["id"], "number" to it.m()["number"], "serialId" to v["id"],
            "episodes" to it.m()["episodes"].l().mapNotNull { e -> episode(e.l()[0].long()!!) }) },
    )

    fun vodDetails(v: Map<String, Any?>): Map<String, Any?> = vodDigest(v) + mapOf(
        "createdAt" to v["createdAt"], "originalTitle" to v["title"], "movie" to (v["type"] == "VOD"),
        "categories" to categories.filter { it["slug"] == v["category"] },
    )

    fun episode(id: Long): Map<String, Any?>? = episodes[id]?.let { (s, se, e) ->
        common(s, "VOD_EPISODE") + mapOf(
            "id" to id, "title" to e[1], "duration" to e[2], "episode" to (se["episodes"].l().indexOf(e) + 1),
            "season" to mapOf("id" to se["id"], "number" to se["number"], "serialId" to s["id"]),
            "aggregationProductId" to s["id"], "packets" to packetRef(s), "serial" to common(s, s["type"] as String),
        )
    }

    /** A rental schedule that runs from a day ago to a year ahead; renting lasts "hours". */
    fun schedule(t: Map<String, Any?>, now: Long) = mapOf("items" to listOf(mapOf(
        "id" to t["id"].long()!! * 10, "since" to wall(now - 86_400), "till" to wall(now + 365 * 86_400L),
        "price" to t["price"], "priceWithVat" to t["price"], "vat" to 0, "purchaseType" to "PAYABLE",
    )))

    fun tvodDigest(t: Map<String, Any?>, now: Long): Map<String, Any?> = common(t, "TVOD") + mapOf(
        "posters" to images(t["id"], "L377X540"), "originalTitle" to t["title"], "schedules" to schedule(t, now),
    )

    fun tvodDetails(t: Map<String, Any?>, now: Long) = tvodDigest(t, now) + mapOf(
        "createdAt" to t["createdAt"], "movie" to true, "categories" to categories.filter { it["slug"] == t["category"] },
    )

    fun packetDigest(p: Map<String, Any?>, active: Boolean, now: Long): Map<String, Any?> = mapOf(
        "id" to p["id"], "title" to p["title"], "type" to "PACKET", "description" to "${p["title"]}: ${p["products"].l().size} products",
        "price" to p["price"], "priceWithVat" to p["price"], "formattedPrice" to p["formattedPrice"], "family" to p["family"],
        "packetType" to "PLAY_PACKET", "playPacketId" to p["id"], "canBuy" to !active, "statuses" to if (active) listOf("ACTIVE", "ALLOWED_FOR_DEACTIVATION") else listOf("INACTIVE"),
        "covers" to images(p["id"], "L16X9"), "products" to p["products"].l().mapNotNull { digest(it.long()!!, now) },
    )

    /** Any product's digest by id, as the polymorphic lists carry it ("type" picks the class). */
    fun digest(id: Long, now: Long): Map<String, Any?>? =
        live(id)?.let { liveDigest(it) } ?: vod(id)?.let { vodDigest(it) } ?: tvod(id)?.let { tvodDigest(it, now) }
            ?: episode(id) ?: packet(id)?.let { packetDigest(it, false, now) }
            ?: epgItem(id)

    fun details(id: Long, now: Long): Map<String, Any?>? =
        vod(id)?.let { vodDetails(it) } ?: tvod(id)?.let { tvodDetails(it, now) } ?: digest(id, now)

    // region EPG: slot n of a channel's repeating day starts at ANCHOR + n-th programme offsets
    private val anchor = parseWall("2024-01-01 00:00:00")

    /** Items of one channel that overlap [since, till). Ids are liveId * 10^7 + running slot number. */
    fun epg(l: Map<String, Any?>, since: Long, till: Long): List<Map<String, Any?>> {
        val progs = l["programmes"].l().map { it.l() }
        val cycle = progs.sumOf { it[1].long()!! } * 60
        val cycles = Math.floorDiv(since - anchor, cycle)
        var slot = cycles * progs.size
        var start = anchor + cycles * cycle
        val out = mutableListOf<Map<String, Any?>>()
        while (start < till) {
            val p = progs[Math.floorMod(slot, progs.size.toLong()).toInt()]
            val end = start + p[1].long()!! * 60
            if (end > since) out += epgMap(l, slot, start, end, p)
            slot++; start = end
        }
        return out
    }

    fun epgItem(id: Long): Map<String, Any?>? {
        val l = live(id / 10_000_000) ?: return null
        val slot = id % 10_000_000
        val progs = l["programmes"].l().map { it.l() }
        val cycle = progs.sumOf { it[1].long()!! } * 60
        var start = anchor + (slot / progs.size) * cycle
        for (i in 0 until (slot % progs.size).toInt()) start += progs[i][1].long()!! * 60
        val p = progs[(slot % progs.size).toInt()]
        return epgMap(l, slot, start, start + p[1].long()!! * 60, p)
    }

    private fun epgMap(l: Map<String, Any?>, slot: Long, start: Long, end: Long, p: List<Any?>) = mapOf(
        "id" to l["id"].long()!! * 10_000_000 + slot, "type" to "EPG_ITEM", "title" to p[0], "liveId" to l["id"],
        "description" to "${p[0]} on ${l["title"]}", "genres" to names(listOf(p[2])), "since" to wall(start), "till" to wall(end),
        "duration" to (end - start) * 1000, "epgItemType" to "EPG_ITEM", "forKids" to (l["forKids"] ?: false), "adult" to false,
        "covers" to images(l["id"], "L16X9"),
    )
    // endregion

    /** VOD or TVOD list: category and type filters, sort by title/year/createdAt/filmweb, then a page. */
    fun list(items: List<Map<String, Any?>>, q: Req, digestOf: (Map<String, Any?>) -> Map<String, Any?>): Map<String, Any?> {
        val cats = q.qs("categorySlug"); val types = q.qs("type")
        var list = items.filter { (cats.isEmpty() || it["category"] in cats) && (types.isEmpty() || (it["type"] ?: "TVOD") in types) }
        list = when (q.q("sort")) {
            "title" -> list.sortedBy { it["title"] as String }
            "year" -> list.sortedBy { it["year"].long() ?: 0 }
            "filmweb" -> list.sortedBy { (it["filmweb"] as? Number)?.toDouble() ?: 0.0 }
            null -> list
            else -> list.sortedBy { it["createdAt"] as? String ?: "" }
        }
        if (q.q("order").equals("desc", true)) list = list.reversed()
        return page(list.map(digestOf), q)
    }

    fun page(all: List<Any?>, q: Req): Map<String, Any?> {
        val first = q.q("firstResult")?.toIntOrNull() ?: 0
        val max = q.q("maxResults")?.toIntOrNull() ?: 100
        return mapOf("meta" to mapOf("totalCount" to all.size, "firstResult" to first, "maxResults" to max),
            "items" to all.drop(first).take(max))
    }

    fun section(s: Map<String, Any?>, q: Req, now: Long): Map<String, Any?> {
        val first = q.q("firstElement")?.toIntOrNull() ?: 0
        val limit = q.q("elementsLimit")?.toIntOrNull() ?: 100
        return s.filterKeys { it != "products" } + mapOf("type" to "SECTION",
            "products" to s["products"].l().drop(first).take(limit).mapNotNull { digest(it.long()!!, now) })
    }

    /** A packet's collection, asked for as the section of the packet's id: the packet's products. */
    fun packetSection(p: Map<String, Any?>, q: Req, now: Long): Map<String, Any?> =
        section(mapOf("id" to p["id"], "name" to "packet_${p["id"]}", "title" to p["title"],
            "layout" to "VERTICAL_SLIDER", "sectionType" to "STATIC", "products" to p["products"]), q, now)

    private fun matches(p: Map<String, Any?>, k: String) =
        listOf(p["title"], p["description"]).any { (it as? String)?.contains(k, true) == true } ||
            (p["actors"].l() + p["directors"].l() + p["genres"].l()).any { (it as? String)?.contains(k, true) == true }

    fun search(q: Req, now: Long): Map<String, Any?> {
        val k = q.q("keyword").orEmpty()
        val types = q.qs("type").ifEmpty { listOf("VOD", "TVOD", "EPG_ITEM") }
        val out = mutableMapOf<String, Any?>()
        if ("VOD" in types) out["VOD"] = page(vods.filter { matches(it, k) }.map { vodDigest(it) }, q)
        if ("TVOD" in types) out["TVOD"] = page(tvods.filter { matches(it, k) }.map { tvodDigest(it, now) }, q)
        if ("EPG_ITEM" in types) {
            val (since, till) = when (q.q("dateFilterType")) {
                "PAST" -> now - 7 * 86_400 to now
                "FUTURE" -> now to now + 7 * 86_400
                else -> now - 7 * 86_400 to now + 7 * 86_400
            }
            out["EPG_ITEM"] = page(lives.flatMap { l -> epg(l, since, till) }.filter { (it["title"] as String).contains(k, true) }, q)
        }
        return out
    }

    fun suggestions(k: String, max: Int): Map<String, Any?> {
        val all = vods + tvods
        fun pick(key: String) = all.flatMap { p -> p[key].let { if (it is String) listOf(it) else it.l() } }
            .map { it.toString() }.filter { it.contains(k, true) }.distinct().take(max)
        return mapOf("TITLES" to pick("title"), "ACTORS" to pick("actors"), "DIRECTORS" to pick("directors"),
            "CATEGORIES" to categories.map { it["name"].toString() }.filter { it.contains(k, true) }.take(max))
    }
}
