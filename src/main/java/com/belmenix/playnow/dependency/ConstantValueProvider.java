/*
 * Supplies fixed values by case index, mostly wrapped as Koin parameters. The index is chosen once
 * in the constructor, and invoke switches on it on every call. Case 0 returns the shared
 * user-agent string. Cases 1 to 14 and the default wrap one value each with parametersOf: a
 * ChronoUnit, a text key, a Category.Type constant, or a long read from TabsHolder.tabs.
 */
package com.belmenix.playnow.dependency;

public final class ConstantValueProvider implements kotlin.jvm.functions.Function0 {

    /**
     * Set only in the constructor, so a given instance always yields the same branch.
     */
    public final int caseIndex;

    public ConstantValueProvider(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke() {
        // Several indices give equal results: 1 and 11 both give MINUTES, 7 and 9 share one key,
        // and 5, 6, 8 and the default all give LIVE.
        switch (this.caseIndex) {
            case 0:
                // This case is returned as is, while every other case goes through parametersOf.
                return com.belmenix.playnow.dependency.AppVersionInfo.userAgent;
            case 1:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(org.threeten.bp.temporal.ChronoUnit.MINUTES);
            case 2:
                // The tabs value is read each time invoke runs, not when the provider is built. It
                // is cast through Number to a long, so a non-Number value throws
                // ClassCastException here.
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(((Number) app.talvovex.TabsHolder.tabs.getValue()).longValue());
            case 3:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf("regulamin_pkt_dodatkowe");
            case 4:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf("banner_points_box");
            case 5:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(com.belmenix.playnow.api.v2.common.dto.Category.Type.LIVE);
            case 6:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(com.belmenix.playnow.api.v2.common.dto.Category.Type.LIVE);
            case 7:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf("packets-for-upc-mobile");
            case 8:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(com.belmenix.playnow.api.v2.common.dto.Category.Type.LIVE);
            case 9:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf("packets-for-upc-mobile");
            case 10:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(com.belmenix.playnow.api.v2.common.dto.Category.Type.TVOD);
            case 11:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(org.threeten.bp.temporal.ChronoUnit.MINUTES);
            case 12:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf("DAI_mobile_collecting");
            case 13:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf("DAI_mobile_management");
            case 14:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf("login_mobile");
            // Any index outside 0 to 14, negative ones included, lands here and yields LIVE
            // parameters.
            default:
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(com.belmenix.playnow.api.v2.common.dto.Category.Type.LIVE);
        }
    }
}
