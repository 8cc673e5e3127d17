/*
 * Gives the fragment's own view model store, reached through FragmentSelf, instead of the
 * activity's store.
 */
package com.belmenix.playnow.ui.common.details.product.episodevod

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class FragmentViewModelStore(
  private val ownerProducer: FragmentSelf
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {

  /**
   * The fragment is cast to ViewModelStoreOwner, and reading its store throws if the fragment is
   * detached.
   */
  override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
