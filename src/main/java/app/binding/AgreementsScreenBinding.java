/*
 * Holds references to the views of several agreement, settings and dialog screens in one mutable
 * object. bind and the inflate methods go through the private constructor. It looks views up by id
 * under the root and wraps the content and preferences sections in their own bindings. The public
 * constructors instead store views that a screen has already found. Each path fills only its own
 * fields and leaves the rest null, while rootView is always set and returned by getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.belmenix.playnow.R;

/**
 * Binding of the agreement, settings and small dialog screens, inflated from layout
 * agreements_screen (a view that the layout lacks is null; content and preferences are the
 * included sections), or built by the screens that look their views up themselves.
 */
public final class AgreementsScreenBinding implements ViewBinding {

    /** The included form: input fields and the send button. */
    public static final class Preferences {
        /**
         * Root of the included form; the four lookups below search only this subtree, so matching
         * ids elsewhere in the screen are not picked up.
         */
        public final View rootView;
        public final EditText inputField;
        public final EditText footerView;
        public final EditText firstView;
        public final Button sendButton;

        /**
         * Package-private, so only code in this package builds it, here the outer private
         * constructor once the preferences view is found; a view missing from the form comes back
         * null.
         */
        Preferences(View rootView) {
            this.rootView = rootView;
            this.inputField = rootView.findViewById(R.id.input_field);
            this.footerView = rootView.findViewById(R.id.footer_view);
            this.firstView = rootView.findViewById(R.id.first_view);
            this.sendButton = rootView.findViewById(R.id.send_button);
        }
    }

    /**
     * The one final field; the others stay non-final because each constructor assigns just its own
     * subset.
     */
    public final View rootView;
    public Toolbar toolbar;
    public TextView title;
    public RecyclerView dateList;
    public View closeButton;
    public View background;
    public ImageView backgroundPopUp;
    public View actionButton;
    public Button acceptButton;
    public Button declineButton;
    public View agreementButtonCloseDialog;
    public TextView agreementDialogButtonAccept;
    public TextView agreementDialogButtonDecline;
    public View buttonLayout;
    public TextView buttonText;
    public SettingsContentBinding content;
    public CardListBinding cardList;
    public Preferences preferences;
    public ImageView packetLogo;
    public View designCloseButton;
    public RecyclerView sectionCollectionRecycler;
    public View topFragmentContainer;
    /**
     * Plain Object because case 7 stores its second argument uncast, so readers must cast it
     * themselves.
     */
    public Object cRoot;
    public View bottomFragmentContainer;
    public View container;
    public View action;
    public View input;
    public FrameBinding layoutProgressCircle;
    public EditText emailInput;

    /**
     * findViewById returns null for an id absent from the layout, and each result is cast to the
     * field's type, so a view of another class under the same id throws ClassCastException. Fields
     * such as cardList, packetLogo or layoutProgressCircle are never looked up here and stay null.
     */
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
        // The section is wrapped only when present, so a layout without it leaves content null
        // instead of binding a missing view.
        View contentView = rootView.findViewById(R.id.content);
        this.content = contentView == null ? null : SettingsContentBinding.bind(contentView);
        this.emailInput = rootView.findViewById(R.id.email_input);
        this.container = rootView.findViewById(R.id.container);
        this.input = rootView.findViewById(R.id.input);
        this.action = rootView.findViewById(R.id.action);
        // Same pattern for the form: a missing preferences view gives a null field rather than a
        // Preferences with a null root.
        View preferencesView = rootView.findViewById(R.id.preferences);
        this.preferences = preferencesView == null ? null : new Preferences(preferencesView);
    }

    /**
     * For the screens that look their views up themselves: the root, three views (or included
     * bindings) in the order of the screen's layout, and which layout it is.
     */
    public AgreementsScreenBinding(View rootView, Object first, Object second, Object third, int kind) {
        // The switch picks which three fields receive first, second and third, casting each. For
        // example, kind 2 with a close icon, a text view and a list sets closeButton, title and
        // dateList. Kinds other than 0, 2, 3, 4, 7 and 11 throw IllegalArgumentException, and an
        // argument of the wrong type fails at its cast.
        this.rootView = rootView;
        switch (kind) {
            case 0:
                agreementButtonCloseDialog = (View) first;
                agreementDialogButtonAccept = (TextView) second;
                agreementDialogButtonDecline = (TextView) third;
                break;
            case 2:
                closeButton = (View) first;
                title = (TextView) second;
                dateList = (RecyclerView) third;
                break;
            case 3:
                packetLogo = (ImageView) first;
                designCloseButton = (View) second;
                sectionCollectionRecycler = (RecyclerView) third;
                break;
            case 4:
                acceptButton = (Button) first;
                declineButton = (Button) second;
                layoutProgressCircle = (FrameBinding) third;
                break;
            case 7:
                topFragmentContainer = (View) first;
                // The only uncast assignment: any object, an included binding included, is
                // accepted.
                cRoot = second;
                bottomFragmentContainer = (View) third;
                break;
            case 11:
                container = (View) first;
                action = (View) second;
                input = (View) third;
                break;
            default:
                throw new IllegalArgumentException("Unknown layout kind " + kind);
        }
    }

    /** The VOD overlay's upper fragment container (kind 7), as its actions name it. */
    public View getPrimaryContainer() {
        // Null unless the instance was built with kind 7; the same holds for
        // getSecondaryContainer.
        return topFragmentContainer;
    }

    /** The VOD overlay's lower fragment container (kind 7), as its actions name it. */
    public View getSecondaryContainer() {
        return bottomFragmentContainer;
    }

    /** The poster dialog: its background, the poster image and the action button. */
    public AgreementsScreenBinding(View rootView, View background, ImageView backgroundPopUp, View actionButton) {
        // Every other field, toolbar and title included, stays null on this path.
        this.rootView = rootView;
        this.background = background;
        this.backgroundPopUp = backgroundPopUp;
        this.actionButton = actionButton;
    }

    /** The hidden player menu: its card of switches, the toolbar and the title. */
    public AgreementsScreenBinding(View rootView, CardListBinding cardList, Toolbar toolbar, TextView title) {
        // Overload resolution picks this constructor over the poster one when the second argument
        // is a CardListBinding.
        this.rootView = rootView;
        this.cardList = cardList;
        this.toolbar = toolbar;
        this.title = title;
    }

    public static AgreementsScreenBinding bind(View rootView) {
        return new AgreementsScreenBinding(rootView);
    }

    public static AgreementsScreenBinding inflate(LayoutInflater inflater, ViewGroup container) {
        // attachToParent is false, so a non-null container only supplies the root's layout
        // parameters and the caller adds the view itself.
        return inflate(inflater, container, false);
    }

    public static AgreementsScreenBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        // Inflates agreements_screen, then runs the private constructor's id lookups through bind.
        return bind(inflater.inflate(R.layout.agreements_screen, container, attachToParent));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
