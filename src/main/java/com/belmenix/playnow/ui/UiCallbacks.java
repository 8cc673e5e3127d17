package com.belmenix.playnow.ui;

import com.belmenix.playnow.api.v2.common.dto.ProductDigest;
import com.belmenix.playnow.ui.drabevo.DrabeVoFragmentType;

/** What screens ask of the activity that hosts them. */
public interface UiCallbacks {
    void showDrabeVoFragment(DrabeVoFragmentType candySubFragment);

    /** Plays the channel {@code live} (a deep link named it). */
    void showLive(ProductDigest live);

    /** Plays the programme {@code epg} when it can be played now, and shows its description otherwise. */
    void showEpg(ProductDigest epg);
}
