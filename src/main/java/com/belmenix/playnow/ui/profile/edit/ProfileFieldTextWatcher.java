/*
 * Acts on text only after it changes, and kind chooses the action. Kind 0 passes the Editable,
 * wrapped in DispatchLambda(8, …), to MiscUtils.executeAsync with the ProfileFormFragment view
 * model's formState. Any other kind trims the text and calls search on a SearchFragment. The
 * fragment is cast to the type its kind expects, so a mismatched pair throws ClassCastException.
 */
package com.belmenix.playnow.ui.profile.edit;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.fragment.app.Fragment;

import com.belmenix.playnow.ui.common.purchase.packet.DispatchLambda;
import com.belmenix.playnow.ui.search.SearchFragment;

import kotlin.text.StringsKt;

import app.multi.MiscUtils;

public final class ProfileFieldTextWatcher implements TextWatcher {
    public final int kind;
    public final Fragment fragment;

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        final String text;
        final String obj;
        switch ((this.kind)) {
            // Kind 0 forwards the raw Editable as it is, untrimmed and even when null, unlike the
            // search branch.
            case 0:
                MiscUtils.executeAsync(((ProfileFormFragment) (this.fragment)).getViewModel().formState, new DispatchLambda(8, editable));
                return;
            default:
                // Null text does nothing. Otherwise trimming strips the whitespace around the
                // text, so an edit reading "  news " searches for "news", with true as the second
                // argument.
                if (editable != null) {
                    if ((text = editable.toString()) != null && (obj = StringsKt.trim((CharSequence) text).toString()) != null) {
                        ((SearchFragment) fragment).search(obj, true);
                        return;
                    }
                    return;
                }
        }
    }

    /**
     * Only afterTextChanged does any work; this callback and onTextChanged are left empty.
     */
    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public ProfileFieldTextWatcher(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
