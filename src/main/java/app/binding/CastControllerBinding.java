package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.belmenix.playnow.R;
import com.belmenix.playnow.ui.view.LiveSeekBar;

/**
 * Binding of the cast controller screen: toolbar, play/pause, previous and next, and the position bar with its times. Inflated from layout cast_controller; a view that the layout lacks is null.
 */
public final class CastControllerBinding implements ViewBinding {

    public final View rootView;
    public final View rootLayout;
    public final Toolbar toolbar;
    public final ImageView playPauseButton;
    public final View previousButton;
    public final View nextButton;
    public final TextView startTime;
    public final TextView endTime;
    public final LiveSeekBar castControllerSeekbar;

    private CastControllerBinding(View rootView) {
        this.rootView = rootView;
        this.rootLayout = rootView.findViewById(R.id.root_layout);
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.playPauseButton = rootView.findViewById(R.id.play_pause_button);
        this.previousButton = rootView.findViewById(R.id.previous_button);
        this.nextButton = rootView.findViewById(R.id.next_button);
        this.startTime = rootView.findViewById(R.id.start_time);
        this.endTime = rootView.findViewById(R.id.end_time);
        this.castControllerSeekbar = rootView.findViewById(R.id.cast_controller_seekbar);
    }

    public static CastControllerBinding bind(View rootView) {
        return new CastControllerBinding(rootView);
    }

    public static CastControllerBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.cast_controller, container, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
