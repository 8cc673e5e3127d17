/*
 * Binds the catalog screen's views once and exposes the list together with three state panels,
 * each wrapped in its own nested binding, so a fragment can switch between progress, error, empty
 * and list content by reading fields. A nested binding is built only when its included view is
 * present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.belmenix.playnow.R;

/**
 * Binding of the VOD catalog screen: toolbar and title, the list, and the progress, error and empty states. Inflated from layout vod_catalog_fragment; a view that the layout lacks is null.
 */
public final class VodCatalogFragmentBinding implements ViewBinding {

    public final View rootView;
    public final Toolbar toolbar;
    public final TextView title;
    public final RecyclerView recycler;
    public final ProgressLayoutBinding progressLayout;
    public final ErrorLayoutBinding errorLayout;
    public final ErrorLayoutBinding emptyLayout;

    private VodCatalogFragmentBinding(View rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.title = rootView.findViewById(R.id.title);
        this.recycler = rootView.findViewById(R.id.recycler);
        // An absent include leaves the nested binding null rather than binding a null root.
        View progressLayoutView = rootView.findViewById(R.id.progress_layout);
        this.progressLayout = progressLayoutView == null ? null : ProgressLayoutBinding.bind(progressLayoutView);
        View errorLayoutView = rootView.findViewById(R.id.error_layout);
        this.errorLayout = errorLayoutView == null ? null : ErrorLayoutBinding.bind(errorLayoutView);
        // The empty state reuses the error layout's binding type, so both panels expose the same
        // views under different roots.
        View emptyLayoutView = rootView.findViewById(R.id.empty_layout);
        this.emptyLayout = emptyLayoutView == null ? null : ErrorLayoutBinding.bind(emptyLayoutView);
    }

    public static VodCatalogFragmentBinding bind(View rootView) {
        return new VodCatalogFragmentBinding(rootView);
    }

    /**
     * As in the other bindings, with attachToParent true the returned root is the container, not
     * the layout's own root.
     */
    public static VodCatalogFragmentBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.vod_catalog_fragment, container, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
