package com.belmenix.playnow.candysandbox;

import app.livedata.LiveDataKt;

import androidx.lifecycle.D_2;
import androidx.lifecycle.G_2;

import com.belmenix.playnow.ui.tv.tv.ObserverDelegate;
import com.belmenix.playnow.ui.video.rental.RentalLambdas;

import java.util.concurrent.Executors;

public abstract class FakeCandyState {
    public static final G_2 loginState;
    public static final G_2 dataState;

    static {
        G_2 loginSource = new G_2();
        // loginState starts out false, set through setValueOnMainThread.
        LiveDataKt.setValueOnMainThread(loginSource, false);
        loginState = loginSource;
        G_2 firstSource = new G_2();
        G_2 secondSource = new G_2();
        dataState = new G_2();
        new G_2();
        Executors.newSingleThreadScheduledExecutor();
        // firstSource and secondSource are referenced only here, so dataState is the only combined
        // input reachable from outside this class.
        D_2 combined = LiveDataKt.toMediator(LiveDataKt.combineLatest(firstSource, secondSource, dataState, FakeCandyDataCenter$1.INSTANCE));
        RentalLambdas observerCallback = new RentalLambdas(25);
        combined.f(new ObserverDelegate(13, observerCallback));
    }
}
