package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.belmenix.playnow.R;

/**
 * Binding of the agreement, settings and small dialog screens, inflated from layout
 * agreements_screen. A view that the layout lacks is null; content, cardList and preferences are
 * the included sections.
 */
public final class AgreementsScreenBinding implements ViewBinding {

    /** The included card of debug switches. */
    public static final class CardList {
        public final View rootView;
        public final SwitchCompat debugOptionsSwitch;
        public final SwitchCompat playerDebugSwitch;

        CardList(View rootView) {
            this.rootView = rootView;
            this.debugOptionsSwitch = rootView.findViewById(R.id.debug_options_switch);
            this.playerDebugSwitch = rootView.findViewById(R.id.player_debug_switch);
        }
    }

    /** The included form: input fields and the send button. */
    public static final class Preferences {
        public final View rootView;
        public final EditText inputField;
        public final EditText footerView;
        public final EditText firstView;
        public final Button sendButton;

        Preferences(View rootView) {
            this.rootView = rootView;
            this.inputField = rootView.findViewById(R.id.input_field);
            this.footerView = rootView.findViewById(R.id.footer_view);
            this.firstView = rootView.findViewById(R.id.first_view);
            this.sendButton = rootView.findViewById(R.id.send_button);
        }
    }

    public final View rootView;
    public final Toolbar toolbar;
    public final TextView title;
    public final RecyclerView dateList;
    public final View closeButton;
    public final View background;
    public final View backgroundPopUp;
    public final Button actionButton;
    public final Button acceptButton;
    public final Button declineButton;
    public final TextView agreementButtonCloseDialog;
    public final TextView agreementDialogButtonAccept;
    public final TextView agreementDialogButtonDecline;
    public final View buttonLayout;
    public final TextView buttonText;
    public final SettingsContentBinding content;
    public final CardList cardList;
    public final Preferences preferences;

    private AgreementsScreenBinding(View rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.title = rootView.findViewById(R.id.title);
        this.dateList = rootView.findViewById(R.id.date_list);
        this.closeButton = rootView.findViewById(R.id.close_button);
        this.background = rootView.findViewById(R.id.background);
        this.backgroundPopUp = rootView.findViewById(R.id.background_pop_up);
        this.actionButton = rootView.findViewById(R.id.action_button);
        this.acceptButton = rootView.findViewById(R.id.accept_button);
        this.declineButton = rootView.findViewById(R.id.decline_button);
        this.agreementButtonCloseDialog = rootView.findViewById(R.id.agreement_button_close_dialog);
        this.agreementDialogButtonAccept = rootView.findViewById(R.id.agreement_dialog_button_accept);
        this.agreementDialogButtonDecline = rootView.findViewById(R.id.agreement_dialog_button_decline);
        this.buttonLayout = rootView.findViewById(R.id.button_layout);
        this.buttonText = rootView.findViewById(R.id.button_text);
        View contentView = rootView.findViewById(R.id.content);
        this.content = contentView == null ? null : SettingsContentBinding.bind(contentView);
        View cardListView = rootView.findViewById(R.id.card_list);
        this.cardList = cardListView == null ? null : new CardList(cardListView);
        View preferencesView = rootView.findViewById(R.id.preferences);
        this.preferences = preferencesView == null ? null : new Preferences(preferencesView);
    }

    public static AgreementsScreenBinding bind(View rootView) {
        return new AgreementsScreenBinding(rootView);
    }

    public static AgreementsScreenBinding inflate(LayoutInflater inflater, ViewGroup container) {
        return inflate(inflater, container, false);
    }

    public static AgreementsScreenBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.agreements_screen, container, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
