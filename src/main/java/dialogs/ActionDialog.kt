package dialogs

import androidx.fragment.app.DialogFragment

/** A dialog that runs [onAction] when its action is chosen; nothing happens while it is null. */
open class ActionDialog : DialogFragment() {
    var onAction: (() -> Unit)? = null
}
