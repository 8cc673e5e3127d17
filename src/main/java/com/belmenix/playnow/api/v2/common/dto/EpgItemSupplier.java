/*
 * Lets fourteen derived EpgItem values be computed on demand through one Function0 class. The
 * selector, fixed at construction, picks which static EpgItem method invoke calls with the stored
 * item. Each supplier instance therefore yields exactly one kind of value.
 */
package com.belmenix.playnow.api.v2.common.dto;

import functions.Function0;

public final class EpgItemSupplier implements Function0 {
    /**
     * Read on every invoke; nothing is cached here, so repeated calls rerun the chosen method.
     */
    public final int selector;
    public final EpgItem item;

    public EpgItemSupplier(EpgItem item, int selector) {
        this.selector = selector;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 12 each map to their own case. 13, and any value outside 0..12, negatives
        // included, fall to toSinceDateTime, so a wrong selector returns a since-date-time value
        // instead of failing. For example, selector 20 behaves exactly like 13.
        switch (selector) {
            case 0:
                return EpgItem.createDuration(item);
            case 1:
                return EpgItem.toTillDateTime(item);
            case 2:
                return EpgItem.filterCoversByLabel(item);
            case 3:
                return EpgItem.filterBillboardsByLabel(item);
            case 4:
                return EpgItem.filterLogosByLabel(item);
            case 5:
                return EpgItem.createYear(item);
            case 6:
                return EpgItem.createSinceDateTime(item);
            case 7:
                return EpgItem.createTillDateTime(item);
            case 8:
                return EpgItem.computeCovers(item);
            case 9:
                return EpgItem.computeBillboards(item);
            case 10:
                return EpgItem.computeLogos(item);
            case 11:
                return EpgItem.toDuration(item);
            case 12:
                return EpgItem.toYear(item);
            default:
                return EpgItem.toSinceDateTime(item);
        }
    }
}
