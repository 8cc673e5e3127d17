/*
 * Groups the version 1 API, which offers only a document controller.
 */
package com.belmenix.playnow.api.v1

import com.belmenix.playnow.api.v1.document.DocumentController

interface PlayNowApiV1 {
    val document: DocumentController
}
