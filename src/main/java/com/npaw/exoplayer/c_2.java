/*
 * An OkHttp interceptor handing each chain, with the stored map, to ExoPlayerBalancer.b for id 0,
 * else Media3ExoPlayerBalancer.b.
 */
package com.npaw.exoplayer;

import com.npaw.media3.exoplayer.Media3ExoPlayerBalancer;

import java.util.Map;

import ka.f_2;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class c_2 implements Interceptor {
    public final int a;
    public final Map b;

    public c_2(int id, Map map) {
        a = id;
        b = map;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) {
        switch (a) {
            case 0:
                // The cast needs chain to be an f_2 instance; any other Chain type throws
                // ClassCastException.
                return ExoPlayerBalancer.b(b, (f_2) chain);
            default:
                return Media3ExoPlayerBalancer.b(b, (f_2) chain);
        }
    }
}
