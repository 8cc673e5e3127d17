package app.items

import app.list2.ListItem

/**
 * A row of a sectioned screen (banners, headers, sections, the user's lives ...). Each kind gives
 * its own fixed or section-based id.
 */
sealed class ResultItem : ListItem
