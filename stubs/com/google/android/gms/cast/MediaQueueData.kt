// Stand-in for com.google.android.gms.cast.MediaQueueData (play-services-cast, not served):
// queue description that a load request may carry (the app sends none).
package com.google.android.gms.cast

class MediaQueueData(val queueId: String?, val name: String?)
