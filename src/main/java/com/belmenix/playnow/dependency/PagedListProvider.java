/*
 * Packs a list and an optional index range into Koin parameters, in the order items, startIndex,
 * endIndex. Both switch branches are identical, so the case index has no effect on the result.
 */
package com.belmenix.playnow.dependency;

import java.util.List;

public final class PagedListProvider implements kotlin.jvm.functions.Function0<org.koin.core.parameter.ParametersHolder> {

    public final int caseIndex;
    public final List items;
    /**
     * Both bounds are nullable and are passed through unchanged. Nothing here checks that start is
     * at most end or that they fall within the list.
     */
    public final Integer startIndex;
    public final Integer endIndex;

    public PagedListProvider(List items, Integer startIndex, Integer endIndex, int caseIndex) {
        this.caseIndex = caseIndex;
        this.items = items;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final org.koin.core.parameter.ParametersHolder invoke() {
        switch (this.caseIndex) {
            case 0:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.items,
                        this.startIndex,
                        this.endIndex);
            default:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.items,
                        this.startIndex,
                        this.endIndex);
        }
    }
}
