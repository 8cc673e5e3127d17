/*
 * Captures an entity id and, on each invoke, wraps it in Koin parameters. The case index fixed at
 * construction picks the shape. Case 1 gives a type and the id, and every other index, the default
 * included, gives the id alone.
 */
package com.belmenix.playnow.dependency;

public final class LongValueProvider implements kotlin.jvm.functions.Function0 {

    public final int caseIndex;
    /**
     * Passed to parametersOf as a boxed Long, because the call takes object arguments.
     */
    public final long entityId;

    /**
     * The argument order is the id first and the index second, which differs from the field order.
     * Swapping them at a call site still compiles, because the int index widens to long.
     */
    public LongValueProvider(long entityId, int caseIndex) {
        this.caseIndex = caseIndex;
        this.entityId = entityId;
    }

    @Override
    public final Object invoke() {
        // A worked case: new LongValueProvider(42, 1).invoke() gives parameters (VOD_SERIAL, 42),
        // while new LongValueProvider(42, 7).invoke() gives (42) alone.
        switch (this.caseIndex) {
            case 0:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.entityId);
            case 1:
                // The type comes first and the id second, so a consumer reading by position finds
                // VOD_SERIAL at index 0 and the id at index 1.
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        com.belmenix.playnow.api.v2.common.dto.EntityType.VOD_SERIAL,
                        this.entityId);
            case 2:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.entityId);
            case 3:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.entityId);
            case 4:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.entityId);
            case 5:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.entityId);
            case 6:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.entityId);
            case 7:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.entityId);
            case 8:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.entityId);
            case 9:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.entityId);
            case 10:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.entityId);
            case 11:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.entityId);
            case 12:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.entityId);
            case 13:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.entityId);
            default:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(
                        this.entityId);
        }
    }
}
