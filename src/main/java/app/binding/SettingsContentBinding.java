/*
 * Resolves every view of the settings section once, when bind is called, and exposes them as final
 * fields, so a screen binds the section's root and then reads or updates labels, rows and menus
 * directly. Each lookup calls findViewById on the root, which searches the root and its
 * descendants and returns the first match, so an id used twice yields the first one found. The
 * binding never reads the tree again, so views added later are not seen.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belmenix.playnow.R;

/**
 * The content section of the settings and agreement screens: labels and item rows, the version and
 * device lines, the subscriber number, the compatibility option and the menus that depend on the
 * account. A view that the section lacks is null.
 */
public final class SettingsContentBinding {

    public final View rootView;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView itemOne;
    public final TextView itemTwo;
    public final TextView itemThree;
    public final TextView itemFour;
    public final TextView itemFive;
    public final TextView itemSix;
    public final TextView itemSeven;
    public final TextView versionLabel;
    public final TextView deviceLabel;
    /**
     * Kept as a plain View, so callers cast it before using any toggle-specific method.
     */
    public final View toggle;
    public final TextView subscriberMsisdn;
    public final CheckBox compatibilityCheckBox;
    public final View agreementsMenu;
    public final View hiddenExoMenuLayout;
    public final View hiddenMenuDivider;

    private SettingsContentBinding(View rootView) {
        this.rootView = rootView;
        this.labelOne = rootView.findViewById(R.id.label_one);
        this.labelTwo = rootView.findViewById(R.id.label_two);
        this.itemOne = rootView.findViewById(R.id.item_one);
        this.itemTwo = rootView.findViewById(R.id.item_two);
        this.itemThree = rootView.findViewById(R.id.item_three);
        this.itemFour = rootView.findViewById(R.id.item_four);
        this.itemFive = rootView.findViewById(R.id.item_five);
        this.itemSix = rootView.findViewById(R.id.item_six);
        this.itemSeven = rootView.findViewById(R.id.item_seven);
        this.versionLabel = rootView.findViewById(R.id.version_label);
        this.deviceLabel = rootView.findViewById(R.id.device_label);
        this.toggle = rootView.findViewById(R.id.toggle);
        this.subscriberMsisdn = rootView.findViewById(R.id.subscriber_msisdn);
        this.compatibilityCheckBox = rootView.findViewById(R.id.compatibility_check_box);
        this.agreementsMenu = rootView.findViewById(R.id.agreements_menu);
        this.hiddenExoMenuLayout = rootView.findViewById(R.id.hidden_exo_menu_layout);
        this.hiddenMenuDivider = rootView.findViewById(R.id.hidden_menu_divider);
    }

    /**
     * Takes a root that is already inflated; nothing is inflated here.
     */
    public static SettingsContentBinding bind(View rootView) {
        return new SettingsContentBinding(rootView);
    }

    /**
     * A plain method: the class does not implement ViewBinding, so it cannot be passed where that
     * interface is required.
     */
    public View getRoot() {
        return rootView;
    }
}
