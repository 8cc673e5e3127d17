/*
 * Fills, at class load, two ordinal-to-case tables for Category.Type and
 * IconDigest.TargetTypeProduct; each array is sized from values().length, and an ordinal left
 * unassigned stays 0, a value no case number uses.
 */
package com.belmenix.playnow.ui.main.main;

import com.belmenix.playnow.api.v2.common.dto.Category;
import com.belmenix.playnow.api.v2.common.dto.IconDigest;

// Ordinal lookup tables used by switches over Category.Type and IconDigest.TargetTypeProduct.
public abstract class MainSwitchMaps {
    public static final int[] $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$Category$Type;
    public static final int[] $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$IconDigest$TargetTypeProduct;

    static {
        int[] categoryTypes = new int[Category.Type.values().length];
        // One try per entry means a constant absent at runtime throws NoSuchFieldError and skips
        // only its own slot; without HBO, TVOD, LIVE and VOD would still map to 1, 2 and 3.
        try {
            categoryTypes[Category.Type.TVOD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            categoryTypes[Category.Type.LIVE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            categoryTypes[Category.Type.VOD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            categoryTypes[Category.Type.HBO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$Category$Type = categoryTypes;
        int[] targetTypes = new int[IconDigest.TargetTypeProduct.values().length];
        try {
            targetTypes[IconDigest.TargetTypeProduct.PRODUCT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            targetTypes[IconDigest.TargetTypeProduct.CATEGORY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$n7mobile$playnow$api$v2$common$dto$IconDigest$TargetTypeProduct = targetTypes;
    }
}
