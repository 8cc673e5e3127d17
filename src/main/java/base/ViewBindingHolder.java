package base;

import androidx.viewbinding.ViewBinding;

/** A bound layout: the binding classes of app.binding hand out their root view through it. */
public interface ViewBindingHolder extends ViewBinding {
}
