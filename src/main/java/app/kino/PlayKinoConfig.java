/*
 * Immutable value holding two pixel sizes for the kino scroller, with equals, hashCode and
 * toString based on those values. The min size factor is a fixed 0.71 rather than a field, so only
 * the two int fields ever tell configs apart.
 */
package app.kino;

import app.multi.GeneralUtils;

public final class PlayKinoConfig {
    public final int maxSizeLeftPx;
    public final int sizeChangeWindowPx;

    public PlayKinoConfig(int maxSizeLeftPx, int sizeChangeWindowPx) {
        this.maxSizeLeftPx = maxSizeLeftPx;
        this.sizeChangeWindowPx = sizeChangeWindowPx;
    }

    /**
     * Two configs are equal only when both maxSizeLeftPx and sizeChangeWindowPx match.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayKinoConfig)) {
            return false;
        }
        PlayKinoConfig other = (PlayKinoConfig) obj;
        if (this.maxSizeLeftPx != other.maxSizeLeftPx) {
            return false;
        }
        if (this.sizeChangeWindowPx != other.sizeChangeWindowPx) {
            return false;
        }
        // minSizeFactor is fixed at 0.71
        if (Float.compare(0.71f, 0.71f) != 0) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Equal configs hash alike, because the two int fields are the only inputs that vary and
        // the 0.71 term adds the same constant every time.
        return Float.hashCode(0.71f)
                + GeneralUtils.combineIntHash(this.sizeChangeWindowPx,
                Integer.hashCode(this.maxSizeLeftPx) * 31, 31);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("PlayKinoConfig(maxSizeLeftPx=");
        sb.append(this.maxSizeLeftPx);
        sb.append(", sizeChangeWindowPx=");
        sb.append(this.sizeChangeWindowPx);
        // The factor is printed as literal text because no field stores it.
        sb.append(", minSizeFactor=0.71)");
        return sb.toString();
    }
}
