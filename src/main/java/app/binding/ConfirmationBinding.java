/*
 * Gathers the views of the confirmation dialogs and the player settings lists into one mutable
 * object. bind and inflate go through the private constructor, which looks up each id under the
 * root. It also wraps the global_frame_layout view in both FrameBinding and
 * ProgressOverlayBinding. The public constructors store views that a screen already holds, each
 * filling only its own fields and leaving the rest null. Some views are reachable under two field
 * names, so code may read either.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.belmenix.playnow.R;

/**
 * Binding of the confirmation dialogs (title, message, accept and decline buttons, progress) and of
 * the player settings lists, inflated from layout confirmation. A view that the layout lacks is
 * null.
 */
public final class ConfirmationBinding implements ViewBinding {

    /**
     * The only final field; all others are assigned per constructor.
     */
    public final View rootView;
    public TextView title;
    public TextView subTitle;
    public TextView titleTextView;
    public TextView messageText;
    public TextView messageTextView;
    public TextView infoText;
    public TextView phoneNumberText;
    public TextView failedTextView;
    public TextView leftButtonTextView;
    public TextView acceptButton;
    public View declineButton;
    public Button confirmButton;
    public Button cancelButton;
    public Button actionButton;
    public View closeButton;
    public View forceUpdateButton;
    public View googlePlayMarketButton;
    public View updateAppLaterButton;
    public ImageView closeImageView;
    public ImageView thumbImageView;
    public View confirmationContent;
    public View loadingIndicatorContent;
    /**
     * Set only when the global_frame_layout view is a FrameLayout, or passed in by the consent
     * constructor.
     */
    public FrameBinding globalFrameLayout;
    /** The same progress overlay (global_frame_layout), as the consent dialog's code reads it. */
    public ProgressOverlayBinding progressOverlay;
    public RecyclerView videoList;
    public RecyclerView sortedList;
    public RecyclerView qualityList;
    public TextView message;
    public TextView description;
    public View icon;
    public View positiveButton;
    public View negativeButton;
    /**
     * frame and error are kept as Object, so whatever the list screen passes, a view or a binding,
     * is stored uncast.
     */
    public Object frame;
    public Object error;
    public View recycler;
    public View toolbar;

    /**
     * A missing id gives null, and a view of an incompatible class under one of these ids fails
     * with ClassCastException at assignment.
     */
    private ConfirmationBinding(View rootView) {
        this.rootView = rootView;
        this.title = rootView.findViewById(R.id.title);
        this.subTitle = rootView.findViewById(R.id.sub_title);
        this.titleTextView = rootView.findViewById(R.id.title_text_view);
        this.messageText = rootView.findViewById(R.id.message);
        // message and messageText are the same view from id message, so updates through either
        // name reach one TextView.
        this.message = messageText;
        this.description = rootView.findViewById(R.id.description);
        this.icon = rootView.findViewById(R.id.icon);
        this.messageTextView = rootView.findViewById(R.id.message_text_view);
        this.infoText = rootView.findViewById(R.id.info_text);
        this.phoneNumberText = rootView.findViewById(R.id.phone_number_text);
        this.failedTextView = rootView.findViewById(R.id.failed_text_view);
        this.leftButtonTextView = rootView.findViewById(R.id.left_button_text_view);
        this.acceptButton = rootView.findViewById(R.id.accept_button);
        this.declineButton = rootView.findViewById(R.id.decline_button);
        // confirmButton and cancelButton come from the positive_button and negative_button ids;
        // the positiveButton and negativeButton fields stay null on this path.
        this.confirmButton = rootView.findViewById(R.id.positive_button);
        this.cancelButton = rootView.findViewById(R.id.negative_button);
        this.actionButton = rootView.findViewById(R.id.action_button);
        this.closeButton = rootView.findViewById(R.id.close_button);
        this.forceUpdateButton = rootView.findViewById(R.id.force_update_button);
        this.googlePlayMarketButton = rootView.findViewById(R.id.google_play_market_button);
        this.updateAppLaterButton = rootView.findViewById(R.id.update_app_later_button);
        this.closeImageView = rootView.findViewById(R.id.close_image_view);
        this.thumbImageView = rootView.findViewById(R.id.thumb_image_view);
        this.confirmationContent = rootView.findViewById(R.id.confirmation_content);
        this.loadingIndicatorContent = rootView.findViewById(R.id.loading_indicator_content);
        View progressView = rootView.findViewById(R.id.global_frame_layout);
        // instanceof is false for null and for non-FrameLayout views, so both cases leave
        // globalFrameLayout null. progressOverlay below still binds any non-null view under this
        // id.
        this.globalFrameLayout = progressView instanceof FrameLayout ? FrameBinding.bind(progressView) : null;
        this.progressOverlay = progressView == null ? null : ProgressOverlayBinding.bind(progressView);
        this.videoList = rootView.findViewById(R.id.video_list);
        this.sortedList = rootView.findViewById(R.id.sorted_list);
        this.qualityList = rootView.findViewById(R.id.quality_list);
    }

    /** The bottom-sheet confirmation: close button, message, negative and positive buttons, title. */
    public ConfirmationBinding(View rootView, ImageView closeButton, TextView message, TextView negativeButton,
            TextView positiveButton, TextView title) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.message = message;
        // negativeButton and positiveButton are declared as View, so the TextView arguments are
        // stored widened and must be cast back to read their text.
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.title = title;
    }

    /** The cast confirmation card. */
    public ConfirmationBinding(View rootView, TextView messageTextView, ImageView closeImageView,
            ImageView thumbImageView, TextView leftButtonTextView, TextView titleTextView) {
        this.rootView = rootView;
        this.messageTextView = messageTextView;
        this.closeImageView = closeImageView;
        this.thumbImageView = thumbImageView;
        this.leftButtonTextView = leftButtonTextView;
        this.titleTextView = titleTextView;
        // The card's title view also fills title, so code that reads title works for this card
        // too.
        this.title = titleTextView;
    }

    /** The consent dialog: accept and decline, the failure text, the progress frame and the link. */
    public ConfirmationBinding(View rootView, TextView acceptButton, View declineButton, TextView failedTextView,
            FrameBinding globalFrameLayout, TextView subTitle) {
        this.rootView = rootView;
        this.acceptButton = acceptButton;
        this.declineButton = declineButton;
        this.failedTextView = failedTextView;
        this.globalFrameLayout = globalFrameLayout;
        // progressOverlay comes from a lookup under the root, not from the globalFrameLayout
        // argument. It is null whenever the root has no global_frame_layout view, whatever was
        // passed.
        View progressView = rootView.findViewById(R.id.global_frame_layout);
        this.progressOverlay = progressView == null ? null : ProgressOverlayBinding.bind(progressView);
        this.subTitle = subTitle;
    }

    /** A list screen: loading frame, error layout, list, toolbar and title; kind names the layout. */
    public ConfirmationBinding(View rootView, Object frame, Object error, View recycler, View toolbar, TextView title,
            int kind) {
        // recycler and toolbar are typed View, so list- or toolbar-specific calls need a cast; the
        // dialog fields stay null on this path.
        this.rootView = rootView;
        this.frame = frame;
        this.error = error;
        this.recycler = recycler;
        this.toolbar = toolbar;
        this.title = title;
    }

    public static ConfirmationBinding bind(View rootView) {
        return new ConfirmationBinding(rootView);
    }

    public static ConfirmationBinding inflate(LayoutInflater inflater, ViewGroup container) {
        // Delegates with attachToParent false, leaving the caller to add the root to container.
        return inflate(inflater, container, false);
    }

    public static ConfirmationBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.confirmation, container, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
