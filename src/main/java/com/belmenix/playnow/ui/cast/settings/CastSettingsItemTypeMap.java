/*
 * Builds a lookup from CastSettingsAdapter.ItemType ordinals to case numbers 1 through 4, so code
 * can branch on an item type by indexing this array.
 */
package com.belmenix.playnow.ui.cast.settings;

public abstract class CastSettingsItemTypeMap {
    public static final int[] $SwitchMap$com$n7mobile$playnow$ui$cast$settings$CastSettingsAdapter$ItemType;

    static {
        // Sized to the enum's constant count at run time; any slot not filled below stays 0, which
        // matches none of the four cases.
        int[] ordinals = new int[CastSettingsAdapter.ItemType.values().length];
        // Each NoSuchFieldError catch lets the table still build if that constant is absent at run
        // time, leaving its slot at 0.
        try {
            ordinals[CastSettingsAdapter.ItemType.SUBTITLES_HEADER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CastSettingsAdapter.ItemType.SUBTITLES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CastSettingsAdapter.ItemType.AUDIO_HEADER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[CastSettingsAdapter.ItemType.AUDIOS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$ui$cast$settings$CastSettingsAdapter$ItemType = ordinals;
    }
}
