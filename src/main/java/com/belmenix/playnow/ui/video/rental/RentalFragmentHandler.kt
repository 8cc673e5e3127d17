/*
 * Runs one of eleven actions for RentalFragment, picked by arity, with a single untyped argument
 * that each branch casts to the type it expects, so a wrong argument type throws
 * ClassCastException. Most branches walk up from the fragment to a parent host (playback tabs, an
 * error reporter or a TabsFragment) and do nothing when none is found. Kind 2 builds a second
 * handler of kind 3 as the purchase dialog's result callback, so that a finished purchase reloads
 * the screen's data. Kinds 4 and 5 push loaded sections or a load error into the fragment's list
 * and loader views.
 */
package com.belmenix.playnow.ui.video.rental

import errors.ErrorReporter
import android.net.Uri
import android.view.View
import app.catalog.items.SectionWithRentalStates
import com.belmenix.common.data.source.DataSourceException
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.api.v2.common.dto.Section
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.common.purchase.product.ProductPurchaseDialogFragment
import com.belmenix.playnow.ui.tabs.TabsFragment
import app.playnow.callbacks.AgreementTextFormatter
import hierarchy.onProgressComplete
import app.multi.MiscUtils.Companion.parentChain

class RentalFragmentHandler(@JvmField val fragment:RentalFragment,@JvmField val arity:Int):(Any?)->Any? {
  override fun invoke(p1:Any?):Any? {
    when(arity) {
      0 ->       {
        val boxedProduct:ProductDigest = p1 as ProductDigest
        val rentalFragment:RentalFragment = fragment
        val uiFirstItem = rentalFragment.findPlaybackTabs()
        // Kinds 0 and 1 differ only in the AutoPlay mode: NORMAL here, TRAILER in kind 1.
        if(uiFirstItem!=null) uiFirstItem.openProduct(boxedProduct.entityId,boxedProduct.type,AutoPlay.NORMAL)
        return Unit
      }
      1 ->       {
        val boxedProduct:ProductDigest = p1 as ProductDigest
        val rentalFragment:RentalFragment = fragment
        val uiFirstItem = rentalFragment.findPlaybackTabs()
        if(uiFirstItem!=null) uiFirstItem.openProduct(boxedProduct.entityId,boxedProduct.type,AutoPlay.TRAILER)
        return Unit
      }
      2 ->       {
        val boxedProduct:Any? = p1 as Any
        val rentalFragment:RentalFragment = fragment
        // The kind 3 handler is bound to this same fragment, so the dialog's result refreshes this
        // screen; when createForDigest returns null, no dialog is shown.
        val uiCreateForDigest = ProductPurchaseDialogFragment.Companion.createForDigest(boxedProduct as ProductDigest,RentalFragmentHandler(rentalFragment,3))
        if(uiCreateForDigest!=null) uiCreateForDigest.show(rentalFragment.childFragmentManager,null)
        return Unit
      }
      3 ->       {
        val onProgressResult:Result<Unit> = p1 as Result<Unit>
        val rentalFragment:RentalFragment = fragment
        // A failure is reported to the nearest ErrorReporter in the parent chain, if there is one;
        // the refreshes below run after success and after failure alike.
        if(onProgressResult.isFailure) {
          val onProgressFindReporter:ErrorReporter? = rentalFragment.parentChain.filterIsInstance<ErrorReporter>().firstOrNull()
          if(onProgressFindReporter!=null) onProgressResult.onProgressComplete(onProgressFindReporter)
        }
        val rentalViewModel:RentalViewModel = rentalFragment.rentalViewModel
        rentalViewModel.playKinoSectionSource.refresh()
        rentalViewModel.dataSource.reload()
        rentalViewModel.rentalSource.refresh()
        return Unit
      }
      4 ->       {
        val it:List<SectionWithRentalStates>? = p1 as List<SectionWithRentalStates>?
        val rentalFragment:RentalFragment = fragment
        // A null list leaves the adapter and loader as they are.
        if(it!=null) {
          rentalFragment.adapter.submitList(it)
          rentalFragment.loaderIndicator.showContent()
          // The content counts as empty when every section has no products, for example two
          // sections with zero products each: the recycler is hidden and the empty message shown
          // even though the adapter holds two sections. binding!! throws if the view is gone.
          if(it.any{ k->k.products.isNotEmpty() }) {
            rentalFragment.binding!!.recycler.setVisibility((View.VISIBLE))
            rentalFragment.binding!!.emptyListLayout.emptyListMessage.setVisibility((View.GONE))
          } else {
            rentalFragment.binding!!.recycler.setVisibility((View.GONE))
            rentalFragment.binding!!.emptyListLayout.emptyListMessage.setVisibility((View.VISIBLE))
          }
        }
        return Unit
      }
      5 ->       {
        val it:DataSourceException = p1 as DataSourceException
        val rentalFragment:RentalFragment = fragment
        rentalFragment.loaderIndicator.showError(it)
        return Unit
      }
      6 ->       {
        AgreementTextFormatter.check(p1)
        return Unit
      }
      7 ->       {
        val product:ProductDigest = p1 as ProductDigest
        val rentalFragment:RentalFragment = fragment
        AppLogger.w("app.RentalFragment","onProductClickListener ${product.title}",null)
        val uiFirstItem = rentalFragment.findPlaybackTabs()
        if(uiFirstItem!=null) uiFirstItem.openProductDigest(product)
        return Unit
      }
      8 ->       {
        val rentalSectionWithProducts:SectionWithRentalStates = p1 as SectionWithRentalStates
        val rentalFragment:RentalFragment = fragment
        val section:Section = rentalSectionWithProducts.section
        AppLogger.w("app.RentalFragment","onMoreClickListener ${section.name}",null)
        val deepLink:Uri? = section.deepLink
        // Sections without a deep link do nothing; otherwise the link goes to the first
        // TabsFragment among the parents.
        if(deepLink!=null) {
          rentalFragment.parentChain.mapNotNull{ it as? TabsFragment }.firstOrNull()?.handleDeepLink(deepLink,false)
        }
        return Unit
      }
      9 ->       {
        val deepLink:String = p1 as String
        val rentalFragment:RentalFragment = fragment
        // Same as kind 8, but the link arrives as a string and is parsed here.
        rentalFragment.parentChain.mapNotNull{ it as? TabsFragment }.firstOrNull()?.handleDeepLink(Uri.parse(deepLink),false)
        return Unit
      }
      else ->       {
        val selected:Section = p1 as Section
        val rentalFragment:RentalFragment = fragment
        // Any kind above 9 expects a Section (another type throws), then releases the sections
        // repository.
        rentalFragment.rentalViewModel.dataSource.release()
        return Unit
      }
    }
  }
}
