/*
 * Binds the player activity's views to final fields in one pass. Both inflate methods inflate
 * player_activity and pass the result to bind. Its private constructor looks each view up by id
 * under the root, and ids missing from the layout leave their fields null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.belmenix.playnow.R;

/**
 * Binding of the player activity: the player surface, the touch area over it, the seek indicators (the skip-forward/backward controls, their icons, texts and backgrounds), the loading indicator, the next-episode button and the service selection. Inflated from layout player_activity; a view that the layout lacks is null.
 */
public final class PlayerActivityBinding implements ViewBinding {

    public final View rootView;
    /**
     * Typed SurfaceView, so the player_view id must hold a SurfaceView or subclass, otherwise the
     * lookup's cast throws ClassCastException.
     */
    public final SurfaceView playerView;
    public final View overlayTouchArea;
    public final View fastForward;
    public final View fastRewind;
    public final View fastForwardContent;
    public final TextView infoLabel;
    public final View serviceSelection;
    public final View forwardView;
    public final View backwardView;
    public final View ffRightControls;
    public final View ffLeftControls;
    /**
     * Three icons per direction, each under its own id, alongside one text and one background for
     * each side.
     */
    public final ImageView forwardIconOne;
    public final ImageView forwardIconTwo;
    public final ImageView forwardIconThree;
    public final ImageView backwardIconOne;
    public final ImageView backwardIconTwo;
    public final ImageView backwardIconThree;
    public final TextView forwardText;
    public final TextView backwardText;
    public final View forwardBackground;
    public final View backwardBackground;
    public final View loadingIndicator;
    public final View nextEpisodeButton;

    /**
     * The lookups run in field order but do not depend on one another, so reordering or removing
     * one leaves the others unchanged.
     */
    private PlayerActivityBinding(View rootView) {
        this.rootView = rootView;
        this.playerView = rootView.findViewById(R.id.player_view);
        this.overlayTouchArea = rootView.findViewById(R.id.overlay_touch_area);
        this.fastForward = rootView.findViewById(R.id.fast_forward);
        this.fastRewind = rootView.findViewById(R.id.fast_rewind);
        this.fastForwardContent = rootView.findViewById(R.id.fast_forward_content);
        this.infoLabel = rootView.findViewById(R.id.info_label);
        this.serviceSelection = rootView.findViewById(R.id.service_selection);
        this.forwardView = rootView.findViewById(R.id.forward_view);
        this.backwardView = rootView.findViewById(R.id.backward_view);
        this.ffRightControls = rootView.findViewById(R.id.ff_right_controls);
        this.ffLeftControls = rootView.findViewById(R.id.ff_left_controls);
        this.forwardIconOne = rootView.findViewById(R.id.forward_icon_one);
        this.forwardIconTwo = rootView.findViewById(R.id.forward_icon_two);
        this.forwardIconThree = rootView.findViewById(R.id.forward_icon_three);
        this.backwardIconOne = rootView.findViewById(R.id.backward_icon_one);
        this.backwardIconTwo = rootView.findViewById(R.id.backward_icon_two);
        this.backwardIconThree = rootView.findViewById(R.id.backward_icon_three);
        this.forwardText = rootView.findViewById(R.id.forward_text);
        this.backwardText = rootView.findViewById(R.id.backward_text);
        this.forwardBackground = rootView.findViewById(R.id.forward_background);
        this.backwardBackground = rootView.findViewById(R.id.backward_background);
        this.loadingIndicator = rootView.findViewById(R.id.loading_indicator);
        this.nextEpisodeButton = rootView.findViewById(R.id.next_episode_button);
    }

    /**
     * Performs no inflation; it only searches the given hierarchy.
     */
    public static PlayerActivityBinding bind(View rootView) {
        return new PlayerActivityBinding(rootView);
    }

    public static PlayerActivityBinding inflate(LayoutInflater inflater) {
        // No container and no attachment: the root is inflated on its own, so LayoutInflater
        // generates no layout parameters for it from a parent.
        return inflate(inflater, null, false);
    }

    public static PlayerActivityBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        // When attachToParent is true and container is given, inflate returns container, which
        // then becomes rootView and the root of every lookup.
        return bind(inflater.inflate(R.layout.player_activity, container, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
