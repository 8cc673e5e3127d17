package voddetails

import app.productdetails.ProductDetailsCallback
import app.productdetails.ProductDetailsViewModel

/** The VOD details screen's view model. */
typealias VodViewModel = ProductDetailsViewModel

/**
 * A step of the favourite toggle of [viewModel] (ProductDetailsCallback kinds: 0 waits for the login
 * state); [callback] gets the toggle's result.
 */
fun VodViewModelAction(viewModel: VodViewModel, callback: (Any?) -> Any?, kind: Int): (Any?) -> Any? =
    ProductDetailsCallback(viewModel, { result -> callback(result) }, kind)
