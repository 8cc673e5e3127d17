/*
 * Builds a table of ints once, when the class initializes. It is indexed by ordinal and maps
 * HEADER to case 1 and DOCUMENTS to case 2.
 */
package com.belmenix.playnow.ui.account.account.youraccount.settings.document;

// Ordinal lookup table used by switches over DocumentAdapter$ItemType
public abstract class DocumentItemTypeSwitchMap {
    public static final int[] $SwitchMap$com$n7mobile$playnow$ui$account$account$youraccount$settings$document$DocumentAdapter$ItemType;

    static {
        int[] iArr = new int[DocumentAdapter.ItemType.values().length];
        // Each store has its own try, so a constant missing at run time leaves only its slot at 0
        // and class initialization still succeeds.
        try {
            iArr[DocumentAdapter.ItemType.HEADER.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[DocumentAdapter.ItemType.DOCUMENTS.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$com$n7mobile$playnow$ui$account$account$youraccount$settings$document$DocumentAdapter$ItemType = iArr;
    }
}
