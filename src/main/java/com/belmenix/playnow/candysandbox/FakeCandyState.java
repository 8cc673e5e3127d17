/*
 * Holds two shared MutableLiveData objects set up once in a static initializer when the class
 * first loads. loginState starts with false, while dataState is one of three inputs to a
 * combineLatest stream of Triples together with two private sources. That combined LiveData is
 * wrapped as a mediator and given a permanent observer.
 */
package com.belmenix.playnow.candysandbox;

import app.livedata.LiveDataKt;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belmenix.playnow.ui.tv.tv.ObserverDelegate;
import com.belmenix.playnow.ui.video.rental.RentalLambdas;

import java.util.concurrent.Executors;

public abstract class FakeCandyState {
    public static final MutableLiveData loginState;
    public static final MutableLiveData dataState;

    static {
        MutableLiveData loginSource = new MutableLiveData();
        LiveDataKt.setValueOnMainThread(loginSource, false);
        loginState = loginSource;
        MutableLiveData firstSource = new MutableLiveData();
        MutableLiveData secondSource = new MutableLiveData();
        dataState = new MutableLiveData();
        new MutableLiveData();
        Executors.newSingleThreadScheduledExecutor();
        LiveData combined = LiveDataKt.toMediator(LiveDataKt.combineLatest(firstSource, secondSource, dataState, (a, b, c) -> new kotlin.Triple(a, b, c)));
        RentalLambdas observerCallback = new RentalLambdas(25);
        // observeForever needs no lifecycle owner, so this observer stays attached until
        // removeObserver is called.
        combined.observeForever(new ObserverDelegate(13, observerCallback));
    }
}
