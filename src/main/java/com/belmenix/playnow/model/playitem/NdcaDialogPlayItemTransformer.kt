package com.belmenix.playnow.model.playitem

/** NDCA-restricted playback; [NdcaException] is the failure when the item may not play here. */
class NdcaDialogPlayItemTransformer {
    /** The item is restricted to the operator's network (NDCA) and cannot play. */
    class NdcaException : Exception("NDCA restricted")
}
