package callbacks

import android.view.View

/** Receives a clicked row's item together with the clicked view. */
typealias DefinitionFunction = (Any, View) -> Unit
