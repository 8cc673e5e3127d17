/*
 * Turns an incoming play or https deep link into one navigation call on the injected router. parse
 * checks the scheme, strips the site prefix and the scheme so the first meaningful word becomes
 * the host, then dispatches on that host. Some hosts navigate at once; others go through
 * handleProduct, handleDetail, handleMyList or handleProfile, because their target sits in the
 * path or the query. The companion helpers pull slugs and numeric ids from the first path segment
 * or a query parameter. Any failure during parsing or dispatch reaches the caller as
 * DeepLinkParsingException wrapping the cause, including a missing id or a router.c that is not a
 * TabsFragment.
 */
package app.deeplink

import android.net.Uri
import androidx.core.net.toUri
import androidx.recyclerview.widget.H0_2

import app.restart.ActivityRestarter
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.model.deeplink.DeepLinkParsingException
import com.belmenix.playnow.ui.player.PlayerLookupCallback
import com.belmenix.playnow.ui.search.SearchResultMapper
import com.belmenix.playnow.ui.tabs.DallaVanResultHandler
import com.belmenix.playnow.ui.tabs.TabsMainTabNavigation as ProductNavigation
import com.belmenix.playnow.ui.tabs.TabsFragment
import com.belmenix.playnow.ui.tabs.TabsFragmentActions
import com.belmenix.playnow.ui.tabs.TabsVideoCatalogNavigation
import com.bumptech.glide.d_2

/**
 * Parses incoming deep link uri and navigates to target screen.
 */
class DeepLinkParser(val router: H0_2) {

    /**
     * A null uri is not an error: it calls router.q and returns without throwing. Every other
     * failure inside the try, whatever its type, is rethrown as DeepLinkParsingException carrying
     * the original uri and the cause.
     */
    @Throws(DeepLinkParsingException::class)
    fun parse(uri: Uri?) {
        if (uri == null) {
            router.q()
            return
        }

        try {
            // The scheme comparison is exact, so any scheme other than play or https is rejected
            // here and then wrapped below.
            if (uri.scheme != Scheme.PLAY && uri.scheme != Scheme.HTTPS) {
                throw IllegalArgumentException("Invalid scheme: ${uri.scheme} in uri: $uri")
            }

            val parsingTarget = uri.toString()
                .replace("playnow.pl/", "")
                .toUri()
                .buildUpon()
                .scheme("")
                .build()

            AppLogger.d("n7.DeepLinkParser", "Parsing URI: $parsingTarget", null)
            // Matching is on the exact host string, and any host not listed falls to the else
            // branch. Many targets cast router.c to TabsFragment, so a different fragment there
            // fails with ClassCastException. Both failures are wrapped as
            // DeepLinkParsingException.
            when (parsingTarget.host) {
                Host.ZGLOSBLAD, Host.ZGLOSBLAD_EN -> router.z(TabsFragmentActions(router.c as TabsFragment, 7))
                Host.ULUBIONE, Host.FAVOURITES -> router.z(TabsFragmentActions(router.c as TabsFragment, 5))
                Host.WYPOZYCZALNIA -> router.r(getSlug(parsingTarget))
                Host.ODCINEK -> router.A(ProductNavigation(getIdFromUri(parsingTarget), router, false, 2))
                Host.OGLADAJ -> handleProduct(parsingTarget)
                Host.DETAIL -> handleDetail(parsingTarget)
                Host.MOJALISTA -> handleMyList(parsingTarget)
                Host.MYTVOD -> router.z(TabsFragmentActions(router.c as TabsFragment, 13))
                Host.PROGRAMS, Host.PROGRAMY, Host.WIDEO, Host.FILMYISERIALE -> router.B(
                    TabsVideoCatalogNavigation(
                        getSlug(
                            parsingTarget
                        ),
                        1
                    )
                )
                Host.PACKET -> router.z(SearchResultMapper(14))
                Host.PACKET_PL -> router.z(IdLookupFunction(getIdFromUri(parsingTarget), 4))
                Host.PROFIL -> handleProfile(parsingTarget)
                Host.SERIAL -> router.A(ProductNavigation(getIdFromUri(parsingTarget), router, false, 1))
                Host.PACKETS_PL -> router.z(SearchResultMapper(15))
                Host.ZALOGUJ -> router.z(TabsFragmentActions(router.c as TabsFragment, 6))
                Host.LOGIN -> {
                }
                Host.REGULAMINY -> router.z(TabsFragmentActions(router.c as TabsFragment, 12))
                Host.PNOW_PAGE_LINK, Host.NO_PATH, Host.APP, Host.MAIN, Host.MENU, Host.PNOW_DRE_AGCONNECT_LINK ->
                    router.q()
                // The same epgId feeds the result handler, the callback and the load request. The
                // callback is passed to d_2.T with the source before load is started.
                Host.EPG -> {
                    val epgId = getIdFromUri(parsingTarget)
                    val tabsFragment = router.c as TabsFragment
                    val viewModel = tabsFragment.viewModel
                    val callback = PlayerLookupCallback(DallaVanResultHandler(epgId, tabsFragment, 1), epgId, 4)
                    val source = viewModel.programSource
                    d_2.T(source, callback)
                    source.load(ActivityRestarter.forId(epgId))
                }
                Host.HBO -> router.o(getSlug(parsingTarget))
                Host.VOD -> {
                    val vodId = parsingTarget.pathSegments.firstOrNull()?.trim()?.toLongOrNull()
                    if (vodId != null) {
                        router.A(ProductNavigation(vodId, router, false, 3))
                    } else {
                        router.B(TabsVideoCatalogNavigation(getSlug(parsingTarget), 1))
                    }
                }
                Host.LIVE -> router.s(getSlug(parsingTarget))
                // Same numeric split as the vod host. The non-numeric case reads only the
                // categorySlug query parameter, ignoring the path, and that value may be null.
                Host.TVOD -> {
                    val tvodId = parsingTarget.pathSegments.firstOrNull()?.trim()?.toLongOrNull()
                    if (tvodId != null) {
                        router.A(ProductNavigation(tvodId, router, false, 0))
                    } else {
                        router.r(parsingTarget.getQueryParameter("categorySlug"))
                    }
                }
                Host.KANAL -> router.p(getIdFromUri(parsingTarget))
                Host.RECORDINGS -> router.z(TabsFragmentActions(router.c as TabsFragment, 11))
                Host.TELEWIZJA, Host.KANALYTV -> router.s(getSlug(parsingTarget))
                Host.REMINDERS -> router.z(TabsFragmentActions(router.c as TabsFragment, 8))
                else -> throw IllegalArgumentException("Unknown URI host: ${parsingTarget.host}")
            }
        } catch (e: Throwable) {
            throw DeepLinkParsingException(uri, e)
        }
    }

    /**
     * Expects at least two path segments, the product type and then the id. For example,
     * ogladaj/vod/77 gives type vod and id 77. The id is parsed before the type is checked, and
     * fewer than two segments throw IndexOutOfBoundsException. These exceptions, like the
     * IllegalArgumentException for an unknown type, are wrapped when called from parse. Unlike the
     * direct hosts, these navigations pass true as the third argument.
     */
    fun handleProduct(uri: Uri) {
        val paths = uri.pathSegments
        val type = paths[0]
        val id = parseProductId(paths[1])
        when (type) {
            "epg" -> {
                val tabsFragment = router.c as TabsFragment
                val viewModel = tabsFragment.viewModel
                val callback = PlayerLookupCallback(ProductNavigation(id, tabsFragment), id, 4)
                val source = viewModel.programSource
                d_2.T(source, callback)
                source.load(ActivityRestarter.forId(id))
            }
            "vod" -> router.A(ProductNavigation(id, router, true, 3))
            "tvod" -> router.A(ProductNavigation(id, router, true, 0))
            "odcinek" -> router.A(ProductNavigation(id, router, true, 2))
            "serial" -> router.A(ProductNavigation(id, router, true, 1))
            "kanal" -> router.p(id)
            else -> throw IllegalArgumentException("Unknown product type: $type")
        }
    }

    /**
     * The checks run in a fixed order, so a link carrying several id parameters opens liveId
     * first, then serialId, vodId and tvodId. A link with none of them calls nothing and returns
     * normally.
     */
    fun handleDetail(uri: Uri) {
        val paramNames = uri.queryParameterNames
        when {
            paramNames.contains(Param.LIVE_ID) -> {
                router.p(parseProductId(uri.getQueryParameter(Param.LIVE_ID)))
            }
            paramNames.contains(Param.SERIAL_ID) -> {
                router.A(ProductNavigation(parseProductId(uri.getQueryParameter(Param.SERIAL_ID)), router, false, 1))
            }
            paramNames.contains(Param.VOD_ID) -> {
                router.A(ProductNavigation(parseProductId(uri.getQueryParameter(Param.VOD_ID)), router, false, 3))
            }
            paramNames.contains(Param.TVOD_ID) -> {
                router.A(ProductNavigation(parseProductId(uri.getQueryParameter(Param.TVOD_ID)), router, false, 0))
            }
        }
    }

    /**
     * Dispatches on the first path segment; with no segment it falls back to
     * SearchResultMapper(14). An unrecognised segment throws IllegalStateException through error.
     * Host.ULUBIONE and Host.WYPOZYCZALNIA are matched here as path names.
     */
    fun handleMyList(uri: Uri) {
        when (uri.pathSegments.firstOrNull()) {
            Host.ULUBIONE -> router.z(TabsFragmentActions(router.c as TabsFragment, 5))
            Host.WYPOZYCZALNIA -> router.z(TabsFragmentActions(router.c as TabsFragment, 13))
            PRZYPOMNIENIA -> router.z(TabsFragmentActions(router.c as TabsFragment, 8))
            NAGRANIA -> router.z(TabsFragmentActions(router.c as TabsFragment, 11))
            null -> router.z(SearchResultMapper(14))
            else -> error("Unknown my list section: ${uri.pathSegments.firstOrNull()}")
        }
    }

    /**
     * Handles the zakupy and urzadzenia path sections in the same way, with the same null fallback
     * and the same error on an unknown segment.
     */
    fun handleProfile(uri: Uri) {
        when (uri.pathSegments.firstOrNull()) {
            ZAKUPY -> router.z(TabsFragmentActions(router.c as TabsFragment, 10))
            URZADZENIA -> router.z(TabsFragmentActions(router.c as TabsFragment, 9))
            null -> router.z(SearchResultMapper(14))
            else -> error("Unknown profile section: ${uri.pathSegments.firstOrNull()}")
        }
    }

    /**
     * Only these two schemes pass the check at the start of parse.
     */
    private object Scheme {
        const val HTTPS = "https"
        const val PLAY = "play"
    }

    /**
     * These are compared against the host of the rewritten uri in parse; two of them are also
     * matched as path segments in handleMyList.
     */
    private object Host {
        const val NO_PATH = ""
        const val APP = "app"
        const val ODCINEK = "odcinek"
        const val OGLADAJ = "ogladaj"
        const val SERIAL = "serial"
        const val EPG = "epg"
        const val HBO = "hbo"
        const val VOD = "vod"
        const val LIVE = "live"
        const val TVOD = "tvod"
        const val KANAL = "kanal"
        const val DETAIL = "detail"
        const val MYTVOD = "mytvod"
        const val MOJALISTA = "mojalista"
        const val PNOW_PAGE_LINK = "pnow.page.link"
        const val PNOW_DRE_AGCONNECT_LINK = "pnow.dre.agconnect.link"
        const val PACKET = "packet"
        const val PACKET_PL = "pakiet"
        const val PACKETS_PL = "pakiety"
        const val PROFIL = "profil"
        const val ZALOGUJ = "zaloguj"
        const val ZGLOSBLAD = "zglosblad"
        const val ZGLOSBLAD_EN = "reportbug"
        const val ULUBIONE = "ulubione"
        const val FAVOURITES = "favourites"
        const val WYPOZYCZALNIA = "wypozyczalnia"
        const val MAIN = "main"
        const val MENU = "menu"
        const val TELEWIZJA = "telewizja"
        const val KANALYTV = "kanalytv"
        const val PROGRAMS = "programs"
        const val PROGRAMY = "programy"
        const val WIDEO = "wideo"
        const val FILMYISERIALE = "filmyiseriale"
        const val RECORDINGS = "recordings"
        const val REMINDERS = "reminders"
        const val REGULAMINY = "regulaminy"
        const val LOGIN = "login"
    }

    /**
     * These query parameter names are checked by handleDetail, in the priority order given there.
     */
    private object Param {
        const val LIVE_ID = "liveId"
        const val VOD_ID = "vodId"
        const val TVOD_ID = "tvodId"
        const val SERIAL_ID = "serialId"
    }

    /**
     * The four private constants name the path sections under the mojalista and profil hosts.
     */
    companion object {
        private const val NAGRANIA = "nagrania"
        private const val PRZYPOMNIENIA = "przypomnienia"
        private const val URZADZENIA = "urzadzenia"
        private const val ZAKUPY = "zakupy"

        /**
         * Returns the first path segment, else the categorySlug query parameter, else null;
         * callers pass a null straight on to the router.
         */
        fun getSlug(uri: Uri): String? =
            uri.pathSegments.firstOrNull() ?: uri.getQueryParameter("categorySlug")

        fun getIdFromUri(uri: Uri): Long =
            parseProductId(uri.pathSegments.firstOrNull())

        /**
         * Trims before parsing, so " 42 " gives 42. A null fails with "Missing product ID". A
         * non-numeric or out-of-range value such as "abc" fails with "Malformed product ID". Both
         * failures are IllegalArgumentException from requireNotNull.
         */
        fun parseProductId(idFromUri: String?): Long {
            requireNotNull(idFromUri) {
                "Missing product ID"
            }
            return requireNotNull(idFromUri.trim().toLongOrNull()) {
                "Malformed product ID: '$idFromUri'"
            }
        }
    }
}
