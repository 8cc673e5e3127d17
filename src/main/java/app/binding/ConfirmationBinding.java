package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

    public final View rootView;
    public final TextView title;
    public final TextView subTitle;
    public final TextView titleTextView;
    public final TextView messageText;
    public final TextView messageTextView;
    public final TextView infoText;
    public final TextView phoneNumberText;
    public final TextView failedTextView;
    public final TextView leftButtonTextView;
    public final Button acceptButton;
    public final Button declineButton;
    public final Button confirmButton;
    public final Button cancelButton;
    public final Button actionButton;
    public final View closeButton;
    public final View forceUpdateButton;
    public final View googlePlayMarketButton;
    public final View updateAppLaterButton;
    public final ImageView closeImageView;
    public final ImageView thumbImageView;
    public final View confirmationContent;
    public final View loadingIndicatorContent;
    public final ProgressLayoutBinding globalFrameLayout;
    /** The same progress overlay (global_frame_layout), as the consent dialog's code reads it. */
    public final ProgressOverlayBinding progressOverlay;
    public final RecyclerView videoList;
    public final RecyclerView sortedList;
    public final RecyclerView qualityList;

    private ConfirmationBinding(View rootView) {
        this.rootView = rootView;
        this.title = rootView.findViewById(R.id.title);
        this.subTitle = rootView.findViewById(R.id.sub_title);
        this.titleTextView = rootView.findViewById(R.id.title_text_view);
        this.messageText = rootView.findViewById(R.id.message);
        this.messageTextView = rootView.findViewById(R.id.message_text_view);
        this.infoText = rootView.findViewById(R.id.info_text);
        this.phoneNumberText = rootView.findViewById(R.id.phone_number_text);
        this.failedTextView = rootView.findViewById(R.id.failed_text_view);
        this.leftButtonTextView = rootView.findViewById(R.id.left_button_text_view);
        this.acceptButton = rootView.findViewById(R.id.accept_button);
        this.declineButton = rootView.findViewById(R.id.decline_button);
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
        this.globalFrameLayout = progressView == null ? null : ProgressLayoutBinding.bind(progressView);
        this.progressOverlay = progressView == null ? null : ProgressOverlayBinding.bind(progressView);
        this.videoList = rootView.findViewById(R.id.video_list);
        this.sortedList = rootView.findViewById(R.id.sorted_list);
        this.qualityList = rootView.findViewById(R.id.quality_list);
    }

    public static ConfirmationBinding bind(View rootView) {
        return new ConfirmationBinding(rootView);
    }

    public static ConfirmationBinding inflate(LayoutInflater inflater, ViewGroup container) {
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
