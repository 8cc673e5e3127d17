/*
 * Wraps two nullable integers into Koin parameters, start first and end second. Every case index
 * yields the same result.
 */
package com.belmenix.playnow.dependency;

public final class PairValueProvider implements kotlin.jvm.functions.Function0 {

    public final int caseIndex;
    public final Integer start;
    public final Integer end;

    /**
     * Null bounds are kept as nulls in the parameters, with no default put in their place.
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
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.start,
                        this.end);
            default:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.start,
                        this.end);
        }
    }
}
