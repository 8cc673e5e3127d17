package ui.dialog

import android.text.method.PasswordTransformationMethod
import com.google.android.material.datepicker.s_2
import com.google.android.material.textfield.c_2
import com.google.android.material.textfield.i_2
import com.google.android.material.textfield.r_2

/**
 * Kinds 3 to 6 of DispatchClickListener: material's own click listeners
 * (the date picker's header toggle, the text field's clear, dropdown and password end icons) that
 * the shrinker merged into that class. They need those classes' private members, so this file is
 * not built; nothing in the app creates these kinds.
 */
internal class DispatchClickListenerLibraryKinds(val action: Int, val owner: Any) {
    fun onClick() {
        when (action) {
3 -> {
owner as s_2
// Computed before the toggle, so the enabled state reflects the state before this click.
owner.s0.isEnabled = owner.z().B()
owner.q0.toggle()
// Flips between 1 and 0; any value other than 1 becomes 1.
owner.f0 = if (owner.f0 == 1) 0 else 1
owner.D(owner.q0)
owner.C()

}
4 -> {
owner as c_2
// Does nothing when i is null; q() runs only after the text is cleared.
owner.i?.let {
            it.text?.clear()
            owner.q()
        }

}
5 -> {
owner as i_2
owner.u()

}
6 -> {
owner as r_2
owner.f?.let {
            // The cursor position is saved before the transformation is swapped and restored
            // afterwards, so it survives the show/hide toggle.
            val selectionStart = it.selectionEnd
            if (it.transformationMethod is PasswordTransformationMethod) {
                it.transformationMethod = null
            } else {
                it.transformationMethod = PasswordTransformationMethod.getInstance()
            }

            // selectionEnd is -1 when there is no selection, and setSelection would reject it.
            if (selectionStart >= 0) {
                it.setSelection(selectionStart)
            }

            owner.q()
        }

}
        }
    }
}
