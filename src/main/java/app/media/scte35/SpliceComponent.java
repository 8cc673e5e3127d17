/*
 * Immutable splice time for one component: its id, raw time and adjusted time.
 */
package app.media.scte35;

public final class SpliceComponent {
    public final int componentId;
    public final long ptsTime;
    public final long ptsAdjusted;

    public SpliceComponent(long ptsTime, long ptsAdjusted, int componentId) {
        this.componentId = componentId;
        this.ptsTime = ptsTime;
        this.ptsAdjusted = ptsAdjusted;
    }
}
