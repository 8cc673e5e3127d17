package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

    public final View rootView;
    public final Toolbar toolbar;
    public final TextView toolbarTitle;
    public final RecyclerView recycler;
    public final ProgressLayoutBinding progressLayout;
    public final ProgressLayoutBinding progress;
    public final ErrorLayoutBinding errorLayout;
    public final ErrorLayoutBinding headerErrorLayout;
    public final ErrorLayoutBinding emptyLayout;
    public final ErrorLayoutBinding errorInclude;
    public final ErrorLayoutBinding emptyInclude;
    public final TextView titleView;
    public final TextView titleText;
    public final TextView title;
    public final TextView pointsInfo;
    public final TextView tvDisclaimer;
    public final TextView remainingQuantity;
    public final View btnClose;
    public final View inactiveLabel;
    public final ImageView packetBg;
    public final ImageView packetLogo;

    private ActivatePacketBinding(View rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        this.recycler = rootView.findViewById(R.id.recycler);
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

    private static ErrorLayoutBinding errorAt(View rootView, int id) {
        View view = rootView.findViewById(id);
        return view == null ? null : ErrorLayoutBinding.bind(view);
    }

    private static ProgressLayoutBinding progressAt(View rootView, int id) {
        View view = rootView.findViewById(id);
        return view == null ? null : ProgressLayoutBinding.bind(view);
    }

    public static ActivatePacketBinding bind(View rootView) {
        return new ActivatePacketBinding(rootView);
    }

    public static ActivatePacketBinding inflate(LayoutInflater inflater, ViewGroup container) {
        return inflate(inflater, container, false);
    }

    public static ActivatePacketBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activate_packet, container, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
