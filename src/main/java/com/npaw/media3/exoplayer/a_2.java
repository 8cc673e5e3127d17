/*
 * Runs one of twelve static Media3ExoPlayerAdapter methods, picked by the id in a, passing each
 * the stored adapter b and returning its result from call.
 */
package com.npaw.media3.exoplayer;

import java.util.concurrent.Callable;

public final class a_2 implements Callable {
    public final int a;
    public final Media3ExoPlayerAdapter b;

    /**
     * Takes the adapter first and the id second, while the fields store the id in a and the
     * adapter in b.
     */
    public a_2(Media3ExoPlayerAdapter adapter, int id) {
        a = id;
        b = adapter;
    }

    @Override
    public final Object call() {
        // Ids 0 to 10 each select one fixed method, for example id 3 runs p(b); any id outside
        // that range, such as -1 or 12, runs e(b).
        switch (a) {
            case 0:
                return Media3ExoPlayerAdapter.m(b);
            case 1:
                return Media3ExoPlayerAdapter.g(b);
            case 2:
                return Media3ExoPlayerAdapter.i(b);
            case 3:
                return Media3ExoPlayerAdapter.p(b);
            case 4:
                return Media3ExoPlayerAdapter.l(b);
            case 5:
                return Media3ExoPlayerAdapter.b(b);
            case 6:
                return Media3ExoPlayerAdapter.k(b);
            case 7:
                return Media3ExoPlayerAdapter.d(b);
            case 8:
                return Media3ExoPlayerAdapter.q(b);
            case 9:
                return Media3ExoPlayerAdapter.f(b);
            case 10:
                return Media3ExoPlayerAdapter.o(b);
            default:
                return Media3ExoPlayerAdapter.e(b);
        }
    }
}
