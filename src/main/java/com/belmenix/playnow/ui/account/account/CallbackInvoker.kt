package com.belmenix.playnow.ui.account.account

class CallbackInvoker(private val owner: AccountAdapter, private val kind: Int) : Function0<Any?> {
  /**
   * 0 runs yourContentAction, 1 drabeVoAction, any other kind both in that order.
   */
  override fun invoke(): Any? = when(kind) {
    0 -> run { owner.yourContentAction?.invoke(); Unit }
    1 -> run { owner.drabeVoAction?.invoke(); Unit }
    else -> {
      owner.yourContentAction?.invoke()
      owner.drabeVoAction?.invoke()
      Unit
    }
  }
}
