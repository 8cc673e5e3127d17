package com.belmenix.playnow.dependency;

/**
 * Deferred producer that captures both bounds at construction and passes them on at every invoke.
 */
public final class PairValueProvider implements P9.a_2 {

    public final int caseIndex;
    public final Integer start;
    public final Integer end;

    /**
     * start and end may be null and are stored without checks.
     */
    public PairValueProvider(Integer start, Integer end, int caseIndex) {
        this.caseIndex = caseIndex;
        this.start = start;
        this.end = end;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return a.a_2.u(
                        this.start,
                        this.end);
            default:
                return a.a_2.u(
                        this.start,
                        this.end);
        }
    }
}
