/*
 * Runs one of twelve static CommonExoPlayerAdapter methods, chosen by the id stored in a, passing
 * each the stored adapter b and returning its result as a Callable.
 */
package com.npaw.exoplayer;

import java.util.concurrent.Callable;

public final class a_2 implements Callable {
    public final int a;
    public final CommonExoPlayerAdapter b;

    /**
     * Takes the adapter first and the id second, the reverse of the field order.
     */
    public a_2(CommonExoPlayerAdapter adapter, int id) {
        a = id;
        b = adapter;
    }

    @Override
    public final Object call() {
        // Ids 0 to 10 each map to one fixed method, for example id 4 runs i(b); any other id,
        // including negatives or 11, falls through to g.
        switch (a) {
            case 0:
                return CommonExoPlayerAdapter.d(b);
            case 1:
                return CommonExoPlayerAdapter.l(b);
            case 2:
                return CommonExoPlayerAdapter.a(b);
            case 3:
                return CommonExoPlayerAdapter.b(b);
            case 4:
                return CommonExoPlayerAdapter.i(b);
            case 5:
                return CommonExoPlayerAdapter.c(b);
            case 6:
                return CommonExoPlayerAdapter.j(b);
            case 7:
                return CommonExoPlayerAdapter.e(b);
            case 8:
                return CommonExoPlayerAdapter.h(b);
            case 9:
                return CommonExoPlayerAdapter.f(b);
            case 10:
                return CommonExoPlayerAdapter.k(b);
            default:
                return CommonExoPlayerAdapter.g(b);
        }
    }
}
