package com.belmenix.playnow.dependency;

/**
 * Holds only the index, and each index selects a fixed value at invoke time.
 */
public final class ConstantValueProvider implements P9.a_2 {

    public final int caseIndex;

    public ConstantValueProvider(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke() {
        // Any index not listed here, including a negative one, falls to the default LIVE value.
        switch (this.caseIndex) {
            case 0:
                // This case is returned as is, while every other case goes through a.a_2.u.
                return com.belmenix.playnow.dependency.AppVersionInfo.userAgent;
            case 1:
                return a.a_2.u(org.threeten.bp.temporal.ChronoUnit.MINUTES);
            case 2:
                // The tabs value is read on each call, not captured at construction.
                return a.a_2.u(((Number) app.talvovex.TabsHolder.tabs.getValue()).longValue());
            case 3:
                return a.a_2.u("regulamin_pkt_dodatkowe");
            case 4:
                return a.a_2.u("banner_points_box");
            case 5:
                return a.a_2.u(com.belmenix.playnow.api.v2.common.dto.Category.Type.LIVE);
            case 6:
                return a.a_2.u(com.belmenix.playnow.api.v2.common.dto.Category.Type.LIVE);
            case 7:
                return a.a_2.u("packets-for-upc-mobile");
            case 8:
                return a.a_2.u(com.belmenix.playnow.api.v2.common.dto.Category.Type.LIVE);
            case 9:
                return a.a_2.u("packets-for-upc-mobile");
            case 10:
                return a.a_2.u(com.belmenix.playnow.api.v2.common.dto.Category.Type.TVOD);
            case 11:
                return a.a_2.u(org.threeten.bp.temporal.ChronoUnit.MINUTES);
            case 12:
                return a.a_2.u("DAI_mobile_collecting");
            case 13:
                return a.a_2.u("DAI_mobile_management");
            case 14:
                return a.a_2.u("login_mobile");
            default:
                return a.a_2.u(com.belmenix.playnow.api.v2.common.dto.Category.Type.LIVE);
        }
    }
}
