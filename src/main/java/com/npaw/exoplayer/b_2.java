/*
 * Runs ExoPlayerAdapter.n on the stored adapter when the id is 0, and ExoPlayerAdapter.m for every
 * other id.
 */
package com.npaw.exoplayer;

import java.util.concurrent.Callable;

public final class b_2 implements Callable {
    public final int a;
    public final ExoPlayerAdapter b;

    public b_2(ExoPlayerAdapter adapter, int id) {
        a = id;
        b = adapter;
    }

    @Override
    public final Object call() {
        switch (a) {
            case 0:
                return ExoPlayerAdapter.n(b);
            default:
                return ExoPlayerAdapter.m(b);
        }
    }
}
