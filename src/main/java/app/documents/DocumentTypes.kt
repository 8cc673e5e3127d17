package app.documents

import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.model.candy.CandyMenuEntryDto
import com.belmenix.playnow.model.candy.TutorialItemData

/** An entry of the candy-shop banner menu that the documents repository parses. */
typealias Pack = CandyMenuEntryDto

/** The tutorial pages that the points repository parses. */
typealias Points = List<TutorialItemData>

/** The error of a repository's last load; null when it succeeded. */
typealias Status = DataSourceException
