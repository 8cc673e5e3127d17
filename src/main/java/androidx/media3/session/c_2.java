/*
 * Holds three ints, a string and a Bundle; b rebuilds an instance from a Bundle keyed by short
 * base-36 strings.
 */
package androidx.media3.session;

import android.os.Bundle;

public final class c_2 implements media.BundleConvertible {
    public static final String x;
    public static final String y;
    public static final String J;
    public static final String K;
    public static final String L;
    public final int a;
    public final int c;
    public final String d;
    public final int g;
    public final Bundle r;

    static {
        int i2 = util.Compat.version;
        // The keys are 0 to 4 written in base 36, so they are the strings "0" to "4".
        x = Integer.toString(0, 36);
        y = Integer.toString(1, 36);
        J = Integer.toString(2, 36);
        K = Integer.toString(3, 36);
        L = Integer.toString(4, 36);
    }

    public c_2(int i1, int i2, String str, int i4, Bundle bundle) {
        this.a = i1;
        this.c = i2;
        this.d = str;
        this.g = i4;
        this.r = bundle;
    }

    public static c_2 b(Bundle bundle) {
        // Missing int keys default to 0, but key J must be present or checkState throws. A null
        // string under y fails at getClass with a NullPointerException. The second int is read
        // from key L, not from the next key in order.
        int i1 = bundle.getInt(x, 0);
        int i2 = bundle.getInt(L, 0);
        String string = bundle.getString(y);
        string.getClass();
        String str = J;
        util.Checks.checkState(bundle.containsKey(str));
        int i4 = bundle.getInt(str);
        Bundle bundle2 = bundle.getBundle(K);
        // A missing nested bundle becomes Bundle.EMPTY, so r is never null for instances built
        // here.
        return new c_2(i1, i2, string, i4, bundle2 == null ? Bundle.EMPTY : bundle2);
    }
}
