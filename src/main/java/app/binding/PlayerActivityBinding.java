package app.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.belmenix.playnow.R;

/**
 * Binding of the player activity: the player surface, the touch area over it, the seek indicators and the service selection. Inflated from layout player_activity; a view that the layout lacks is null.
 */
public final class PlayerActivityBinding implements ViewBinding {

    public final View rootView;
    public final SurfaceView playerView;
    public final View overlayTouchArea;
    public final View fastForward;
    public final View fastRewind;
    public final View fastForwardContent;
    public final TextView infoLabel;
    public final View serviceSelection;

    private PlayerActivityBinding(View rootView) {
        this.rootView = rootView;
        this.playerView = rootView.findViewById(R.id.player_view);
        this.overlayTouchArea = rootView.findViewById(R.id.overlay_touch_area);
        this.fastForward = rootView.findViewById(R.id.fast_forward);
        this.fastRewind = rootView.findViewById(R.id.fast_rewind);
        this.fastForwardContent = rootView.findViewById(R.id.fast_forward_content);
        this.infoLabel = rootView.findViewById(R.id.info_label);
        this.serviceSelection = rootView.findViewById(R.id.service_selection);
    }

    public static PlayerActivityBinding bind(View rootView) {
        return new PlayerActivityBinding(rootView);
    }

    public static PlayerActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PlayerActivityBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.player_activity, container, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
