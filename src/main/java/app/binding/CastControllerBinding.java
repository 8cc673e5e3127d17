/*
 * Collects the cast controller screen's views into final fields in one pass. bind hands the root
 * to the private constructor, which looks each view up by id under it. inflate first inflates
 * cast_controller and then binds the result. Views absent from the layout are stored as null, and
 * because every field is final the set is fixed once the binding exists.
 */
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
 * Binding of the cast controller screen: toolbar, play/pause, previous and next, and the position bar with its times, and the cast content (cover, logo, title, live and VOD summaries). Inflated from layout cast_controller; a view that the layout lacks is null.
 */
public final class CastControllerBinding implements ViewBinding {

    /**
     * The root given to bind, returned by getRoot; rootLayout below is a separate view found by id
     * inside it.
     */
    public final View rootView;
    public final View rootLayout;
    public final Toolbar toolbar;
    public final ImageView playPauseButton;
    public final View previousButton;
    public final View nextButton;
    public final TextView startTime;
    public final TextView endTime;
    /**
     * Typed as LiveSeekBar, so the view under cast_controller_seekbar must be of that class or the
     * lookup's cast fails.
     */
    public final LiveSeekBar castControllerSeekbar;
    /** The cast content views (CastControllerUpdater). */
    public final ImageView coverImage;
    public final ImageView logoImage;
    public final TextView title;
    public final View liveIndicator;
    /**
     * The live and VOD summaries each have their own time or duration text, genre, rating icon and
     * four advisor views, all looked up under different ids.
     */
    public final View liveSummaryContent;
    public final TextView timeText;
    public final View broadcastSeparator;
    public final TextView genreText;
    public final View genreSeparator;
    public final TextView seasonText;
    public final ImageView ratingIcon;
    public final View advisorsP;
    public final View advisorsW;
    public final View advisorsS;
    public final View advisorsN;
    public final View vodSummaryContent;
    public final TextView movieDurationText;
    public final View movieDurationSeparator;
    public final TextView movieGenreText;
    public final ImageView movieRatingIcon;
    public final View movieAdvisorsP;
    public final View movieAdvisorsW;
    public final View movieAdvisorsS;
    public final View movieAdvisorsN;

    /**
     * Each assignment casts the found view to its field type. A view of an incompatible class
     * under one of these ids throws ClassCastException, while a missing id just leaves null.
     */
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
        this.coverImage = rootView.findViewById(R.id.cover_image);
        this.logoImage = rootView.findViewById(R.id.logo_image);
        this.title = rootView.findViewById(R.id.title);
        this.liveIndicator = rootView.findViewById(R.id.live_indicator);
        this.liveSummaryContent = rootView.findViewById(R.id.live_summary_content);
        this.timeText = rootView.findViewById(R.id.time_text);
        this.broadcastSeparator = rootView.findViewById(R.id.broadcast_separator);
        this.genreText = rootView.findViewById(R.id.genre_text);
        this.genreSeparator = rootView.findViewById(R.id.genre_separator);
        this.seasonText = rootView.findViewById(R.id.season_text);
        this.ratingIcon = rootView.findViewById(R.id.rating_icon);
        this.advisorsP = rootView.findViewById(R.id.advisors_p);
        this.advisorsW = rootView.findViewById(R.id.advisors_w);
        this.advisorsS = rootView.findViewById(R.id.advisors_s);
        this.advisorsN = rootView.findViewById(R.id.advisors_n);
        this.vodSummaryContent = rootView.findViewById(R.id.vod_summary_content);
        this.movieDurationText = rootView.findViewById(R.id.movie_duration_text);
        this.movieDurationSeparator = rootView.findViewById(R.id.movie_duration_separator);
        this.movieGenreText = rootView.findViewById(R.id.movie_genre_text);
        this.movieRatingIcon = rootView.findViewById(R.id.movie_rating_icon);
        this.movieAdvisorsP = rootView.findViewById(R.id.movie_advisors_p);
        this.movieAdvisorsW = rootView.findViewById(R.id.movie_advisors_w);
        this.movieAdvisorsS = rootView.findViewById(R.id.movie_advisors_s);
        this.movieAdvisorsN = rootView.findViewById(R.id.movie_advisors_n);
    }

    /**
     * Does no inflation: it only searches the given hierarchy, so a root lacking these ids yields
     * a binding whose fields are null.
     */
    public static CastControllerBinding bind(View rootView) {
        return new CastControllerBinding(rootView);
    }

    public static CastControllerBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        // With attachToParent true and a container, LayoutInflater adds the new hierarchy to
        // container and returns container itself. The ids are then searched under container, and
        // it becomes rootView.
        return bind(inflater.inflate(R.layout.cast_controller, container, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
