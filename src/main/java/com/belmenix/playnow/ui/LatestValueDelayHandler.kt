package com.belmenix.playnow.ui

import app.talvovex.LatestValueViewModel
import app.dispatch4.BubbleHideTask

/**
 * Case 0 (PacketLookupHandler) uses delayMillis as a product id. Case 1 uses it as a
 * delay in milliseconds.
 */
class LatestValueDelayHandler private constructor(
  val target: Any,
  val caseIndex: Int,
  val delayMillis: Long,
) : (Any?) -> Any? {

  /**
   * The bubble task is posted 3000 ms, or 3 s, after each value.
   */
  constructor(latestValueViewModel: LatestValueViewModel) : this(latestValueViewModel as Any, 1, 3000L)

  override fun invoke(value: Any?): Any? {
    when (caseIndex) {
      else -> {
        val latestValueViewModel = target as LatestValueViewModel
        // latestData is set before posting. Each call posts a new task, and earlier ones are not
        // removed here.
        latestValueViewModel.latestData = value
        latestValueViewModel.mainHandler.postDelayed(BubbleHideTask(17, latestValueViewModel, value), delayMillis)
      }
    }
    return Unit
  }
}
