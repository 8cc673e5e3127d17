package com.belmenix.playnow.dependency

import com.belmenix.playnow.api.v2.common.dto.OrderType
import com.belmenix.playnow.api.v2.common.dto.SortType

/** Builds the page source of a catalog for a category slug, an order and a sort (each may be null). */
typealias PlayNowFunction3 = (String?, OrderType?, SortType?) -> Any?
