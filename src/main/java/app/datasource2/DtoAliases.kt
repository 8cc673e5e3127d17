package app.datasource2

import com.belmenix.playnow.api.v2.common.dto.IspType
import com.belmenix.playnow.api.v2.common.dto.Tvod
import com.belmenix.playnow.api.v2.roaming.dto.MccMncEncodedMessage
import com.belmenix.playnow.api.v2.subscriber.dto.Agreement

// The names these sources give the transfer types their calls return.

/** The network provider of the device (subscribers/network/provider). */
typealias IspsPTVDto = IspType

/** The encoded mobile network code message of a play-network correlation. */
typealias RemoteId = MccMncEncodedMessage

/** Which live packets are limited on the current network, by packet name. */
typealias NdcaPacketsInfo = Map<String, Boolean>

/** Search suggestions for a keyword. */
typealias SearchSuggestions = com.belmenix.playnow.api.v2.common.dto.SearchSuggestions

/** A TVOD product with its details. */
typealias TvodPackage = Tvod

/** An agreement (consent) of the subscriber. */
typealias Contract = Agreement

/** The Filmweb information of a product (its ratings and link). */
typealias Filmweb = List<com.belmenix.playnow.api.v2.misc.dto.NewFilmwebInfo>
