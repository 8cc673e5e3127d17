// Stand-in for androidx.viewbinding.ViewBinding (androidx.viewbinding, not served): the
// interface of generated view bindings.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
