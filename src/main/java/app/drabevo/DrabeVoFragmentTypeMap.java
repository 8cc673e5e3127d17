/*
 * Builds once, at class load, an array indexed by DrabeVoFragmentType ordinal: DECREASE gives 1,
 * INCREASE 2, TUTORIAL 3, and any other constant 0.
 */
package app.drabevo;

import com.belmenix.playnow.ui.drabevo.DrabeVoFragmentType;

// Maps DrabeVoFragmentType ordinals to switch case indices.
public abstract class DrabeVoFragmentTypeMap {
    public static final int[] $SwitchMap$com$n7mobile$playnow$ui$drabevo$DrabeVoFragmentType;

    static {
        int[] ordinals = new int[DrabeVoFragmentType.values().length];
        // Each lookup has its own guard, so a constant missing at runtime leaves its slot 0 and
        // class initialization does not fail.
        try {
            ordinals[DrabeVoFragmentType.DECREASE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DrabeVoFragmentType.INCREASE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[DrabeVoFragmentType.TUTORIAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$ui$drabevo$DrabeVoFragmentType = ordinals;
    }
}
