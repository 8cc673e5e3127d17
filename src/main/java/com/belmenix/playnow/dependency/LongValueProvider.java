package com.belmenix.playnow.dependency;

/**
 * Deferred producer that captures the id once and reuses it on every invoke, with caseIndex
 * choosing the branch.
 */
public final class LongValueProvider implements P9.a_2 {

    public final int caseIndex;
    /**
     * The id is a primitive long, so it can never be null.
     */
    public final long entityId;

    public LongValueProvider(long entityId, int caseIndex) {
        this.caseIndex = caseIndex;
        this.entityId = entityId;
    }

    @Override
    public final Object invoke() {
        // An index above 13, or a negative one, lands in the default branch.
        switch (this.caseIndex) {
            case 0:
                return a.a_2.u(
                        this.entityId);
            case 1:
                // Only this case passes an entity type, which tags the id as VOD_SERIAL.
                return a.a_2.u(
                        com.belmenix.playnow.api.v2.common.dto.EntityType.VOD_SERIAL,
                        this.entityId);
            case 2:
                return a.a_2.u(
                        this.entityId);
            case 3:
                return a.a_2.u(
                        this.entityId);
            case 4:
                return a.a_2.u(
                        this.entityId);
            case 5:
                return a.a_2.u(
                        this.entityId);
            case 6:
                return a.a_2.u(
                        this.entityId);
            case 7:
                return a.a_2.u(
                        this.entityId);
            case 8:
                return a.a_2.u(
                        this.entityId);
            case 9:
                return a.a_2.u(
                        this.entityId);
            case 10:
                return a.a_2.u(
                        this.entityId);
            case 11:
                return a.a_2.u(
                        this.entityId);
            case 12:
                return a.a_2.u(
                        this.entityId);
            case 13:
                return a.a_2.u(
                        this.entityId);
            default:
                return a.a_2.u(
                        this.entityId);
        }
    }
}
