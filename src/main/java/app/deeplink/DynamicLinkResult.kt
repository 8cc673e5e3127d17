package app.deeplink

/** A pending dynamic link: its link data, whose deepLink is the URL to open (null when none). */
class DynamicLinkResult(val linkData: LinkData?) {
    class LinkData(val deepLink: String?)
}
