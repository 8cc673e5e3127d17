/*
 * Wraps one root view and holds typed references to its child views for several different layouts.
 * The id-lookup constructor, reached through bind and inflate, finds the views it knows by id and
 * wraps the progress and error includes in their own bindings. Each public constructor instead
 * takes its views from the caller and fills only its own group of fields. Every field a
 * constructor does not assign stays null, so callers must know which path built the binding. The
 * getters give some fields the names other screens use and cast them back from View where needed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.belmenix.playnow.R;

/**
 * Binding of the list screens (toolbar, progress, list, error and empty states) and of the packet
 * activation dialog, inflated from layout activate_packet. A view that the layout lacks is null.
 */
public final class ActivatePacketBinding implements ViewBinding {

    /**
     * The only final field; every constructor sets it and getRoot returns it. The other fields are
     * not final because each constructor fills a different subset of them.
     */
    public final View rootView;
    public Toolbar toolbar;
    public TextView toolbarTitle;
    public RecyclerView recycler;
    public FrameBinding progressLayout;
    public FrameBinding progress;
    public ErrorLayoutBinding errorLayout;
    public ErrorLayoutBinding headerErrorLayout;
    public ErrorLayoutBinding emptyLayout;
    public ErrorLayoutBinding errorInclude;
    public ErrorLayoutBinding emptyInclude;
    public TextView titleView;
    public TextView titleText;
    public TextView title;
    public TextView pointsInfo;
    public TextView tvDisclaimer;
    public TextView remainingQuantity;
    public View btnClose;
    public View inactiveLabel;
    public ImageView packetBg;
    public ImageView packetLogo;
    public View backButton;
    public FrameBinding dataLoadingLayout;
    public View titleBar;
    public View statusSection;
    public View label;
    public View content;
    public View overlaySection;
    public View control;
    public View button;
    public View explanation;
    public View description;
    public View footer;

    /**
     * Used by bind. It fills toolbar through packetLogo and never assigns backButton,
     * dataLoadingLayout, titleBar, footer or the fields between them, so those stay null on this
     * path.
     */
    private ActivatePacketBinding(View rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        this.recycler = rootView.findViewById(R.id.recycler);
        // Each include is looked up separately. A missing id, or a view that is not a FrameLayout,
        // leaves the field null instead of throwing.
        this.progressLayout = progressAt(rootView, R.id.progress_layout);
        this.progress = progressAt(rootView, R.id.progress);
        this.errorLayout = errorAt(rootView, R.id.error_layout);
        this.headerErrorLayout = errorAt(rootView, R.id.header_error_layout);
        this.emptyLayout = errorAt(rootView, R.id.empty_layout);
        this.errorInclude = errorAt(rootView, R.id.error_include);
        this.emptyInclude = errorAt(rootView, R.id.empty_include);
        this.titleView = rootView.findViewById(R.id.title_view);
        this.titleText = rootView.findViewById(R.id.title_text);
        this.title = rootView.findViewById(R.id.title);
        this.pointsInfo = rootView.findViewById(R.id.points_info);
        this.tvDisclaimer = rootView.findViewById(R.id.tv_disclaimer);
        this.remainingQuantity = rootView.findViewById(R.id.remaining_quantity);
        this.btnClose = rootView.findViewById(R.id.btn_close);
        this.inactiveLabel = rootView.findViewById(R.id.inactive_label);
        this.packetBg = rootView.findViewById(R.id.packet_bg);
        this.packetLogo = rootView.findViewById(R.id.packet_logo);
    }

    /**
     * Unlike progressAt, this binds a view of any type; only a missing id gives null.
     */
    private static ErrorLayoutBinding errorAt(View rootView, int id) {
        View view = rootView.findViewById(id);
        return view == null ? null : ErrorLayoutBinding.bind(view);
    }

    private static FrameBinding progressAt(View rootView, int id) {
        View view = rootView.findViewById(id);
        return view instanceof FrameLayout ? FrameBinding.bind(view) : null;
    }

    /** The voucher screen: toolbar, add section, submit label, info text, error section, input. */
    public ActivatePacketBinding(View rootView, Toolbar titleBar, LinearLayout statusSection, TextView label,
            TextView content, LinearLayout overlaySection, EditText control) {
        // The caller's views are stored in the generic View fields statusSection, label, content,
        // overlaySection and control. The voucher getters read them back under their screen names.
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.statusSection = statusSection;
        this.label = label;
        this.content = content;
        this.overlaySection = overlaySection;
        this.control = control;
    }

    /** The channel list: back button, loading frame, error layout, list, toolbar and title. */
    public ActivatePacketBinding(View rootView, TextView backButton, FrameBinding dataLoadingLayout,
            ErrorLayoutBinding errorLayout, RecyclerView recycler, Toolbar toolbar, TextView title) {
        // This constructor sets errorLayout, recycler, toolbar and title, which the id-lookup path
        // also sets, so both kinds of binding work with those screens.
        this.rootView = rootView;
        this.backButton = backButton;
        this.dataLoadingLayout = dataLoadingLayout;
        this.errorLayout = errorLayout;
        this.recycler = recycler;
        this.toolbar = toolbar;
        this.title = title;
    }

    /** The points-decrease explanation: content, button, explanation, progress, description, footer. */
    public ActivatePacketBinding(View rootView, View content, TextView button, TextView explanation,
            FrameBinding progress, TextView description, LinearLayout footer) {
        this.rootView = rootView;
        this.content = content;
        this.button = button;
        this.explanation = explanation;
        this.progress = progress;
        this.description = description;
        this.footer = footer;
    }

    /** The channel list's back button, which shows the chosen category filter. */
    public TextView getFilterLabel() {
        // backButton is set only by the channel-list constructor. On any other binding this
        // returns null, and casting null does not throw.
        return (TextView) backButton;
    }

    /** The progress frame (progressLayout), as the payment history names it. */
    public FrameBinding getFrame() {
        // This is progressLayout, which only the id-lookup path sets. The points-decrease
        // constructor fills progress instead, so on such a binding this returns null.
        return progressLayout;
    }

    /** The voucher screen's error section (overlaySection). */
    public View getVoucherErrorLayout() {
        return overlaySection;
    }

    /** The voucher screen's add section (statusSection). */
    public View getVoucherAddLayout() {
        return statusSection;
    }

    /** The voucher screen's code input (control). */
    public EditText getVoucherCodeEdit() {
        // control is typed View. The voucher constructor takes an EditText, so the cast holds on
        // that path, and a null control stays null.
        return (EditText) control;
    }

    /** The packet activation dialog's points balance (pointsInfo). */
    public TextView getCandyPointsText() {
        // pointsInfo comes from R.id.points_info on the id-lookup path and is null on any binding
        // built by a public constructor.
        return pointsInfo;
    }

    /** The points-decrease explanation's text (explanation). */
    public View getExplanationText() {
        return explanation;
    }

    /**
     * No view is required. Every lookup that finds nothing simply yields null.
     */
    public static ActivatePacketBinding bind(View rootView) {
        return new ActivatePacketBinding(rootView);
    }

    public static ActivatePacketBinding inflate(LayoutInflater inflater, ViewGroup container) {
        return inflate(inflater, container, false);
    }

    /**
     * When attachToParent is true, LayoutInflater returns the container rather than the inflated
     * view, so the lookups search the whole container. The two-argument form passes false, leaving
     * the caller to attach the view.
     */
    public static ActivatePacketBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activate_packet, container, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
