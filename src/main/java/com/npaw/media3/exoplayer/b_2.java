/*
 * Runs one of five static Media3ExoPlayerAdapter methods on the stored n_2 player, picked by the
 * id in a, and returns the result.
 */
package com.npaw.media3.exoplayer;

import androidx.media3.exoplayer.n_2;

import java.util.concurrent.Callable;

public final class b_2 implements Callable {
    public final int a;
    public final n_2 b;

    public b_2(n_2 player, int id) {
        a = id;
        b = player;
    }

    @Override
    public final Object call() {
        // Ids 0 to 3 pick h, c, n and a in that order; any other id, for example 7, runs j(b).
        switch (a) {
            case 0:
                return Media3ExoPlayerAdapter.h(b);
            case 1:
                return Media3ExoPlayerAdapter.c(b);
            case 2:
                return Media3ExoPlayerAdapter.n(b);
            case 3:
                return Media3ExoPlayerAdapter.a(b);
            default:
                return Media3ExoPlayerAdapter.j(b);
        }
    }
}
