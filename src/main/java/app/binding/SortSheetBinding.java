/*
 * Gives typed access to a sort sheet made of four parallel rows, each with a container, a label,
 * an icon and a check view, plus a close control. A caller inflates or binds once, then wires
 * clicks on each container and shows the check of the current order. All views are looked up by id
 * at construction and kept in final fields; none is looked up again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.belmenix.playnow.R;

/**
 * Binding of the catalog sort sheet: one row (container, label, icon, check mark) per sort order, and the close button. Inflated from layout sort_sheet; a view that the layout lacks is null.
 */
public final class SortSheetBinding implements ViewBinding {

    public final View rootView;
    public final View close;
    public final View containerAlphabetical;
    public final TextView alphabetical;
    public final ImageView iconAlphabetical;
    public final View checkAlphabetical;
    public final View containerCreatedAt;
    public final TextView createdAt;
    public final ImageView iconCreatedAt;
    public final View checkCreatedAt;
    public final View containerDateOfProduction;
    public final TextView dateOfProduction;
    public final ImageView iconDateOfProduction;
    public final View checkDateOfProduction;
    public final View containerFilmweb;
    public final TextView filmweb;
    public final ImageView iconFilmweb;
    public final View checkFilmweb;

    /**
     * Each row's four ids are looked up together, so adding a sort order means adding four fields
     * and four lookups in the same pattern.
     */
    private SortSheetBinding(View rootView) {
        this.rootView = rootView;
        this.close = rootView.findViewById(R.id.close);
        this.containerAlphabetical = rootView.findViewById(R.id.container_alphabetical);
        this.alphabetical = rootView.findViewById(R.id.alphabetical);
        this.iconAlphabetical = rootView.findViewById(R.id.icon_alphabetical);
        this.checkAlphabetical = rootView.findViewById(R.id.check_alphabetical);
        this.containerCreatedAt = rootView.findViewById(R.id.container_created_at);
        this.createdAt = rootView.findViewById(R.id.created_at);
        this.iconCreatedAt = rootView.findViewById(R.id.icon_created_at);
        this.checkCreatedAt = rootView.findViewById(R.id.check_created_at);
        this.containerDateOfProduction = rootView.findViewById(R.id.container_date_of_production);
        this.dateOfProduction = rootView.findViewById(R.id.date_of_production);
        this.iconDateOfProduction = rootView.findViewById(R.id.icon_date_of_production);
        this.checkDateOfProduction = rootView.findViewById(R.id.check_date_of_production);
        this.containerFilmweb = rootView.findViewById(R.id.container_filmweb);
        this.filmweb = rootView.findViewById(R.id.filmweb);
        this.iconFilmweb = rootView.findViewById(R.id.icon_filmweb);
        this.checkFilmweb = rootView.findViewById(R.id.check_filmweb);
    }

    /**
     * Use when the layout is already inflated; no inflation happens here.
     */
    public static SortSheetBinding bind(View rootView) {
        return new SortSheetBinding(rootView);
    }

    /**
     * With attachToParent true and a non-null container, LayoutInflater.inflate returns the
     * container rather than the layout's root, so rootView becomes the container and the lookups
     * search all of it; with false, the container only supplies layout params.
     */
    public static SortSheetBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.sort_sheet, container, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
