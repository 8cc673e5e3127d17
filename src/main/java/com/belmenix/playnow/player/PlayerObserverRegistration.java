/*
 * When invoked, attaches eleven forever-observers. Ten of them forward values from the view
 * model's and its renderer's LiveData to PlayerEventHandler instances built with the view model
 * and the numbers 1 to 10. The eleventh passes each position-flow Instant to the player config's
 * syncToTime. Play item data is observed both directly and through a mediator, and the position
 * flow both by a handler and by the config sync. The renderer position is observed both zipped
 * with its length and debounced by syncTime. observeForever takes no lifecycle owner, so these
 * observers stay until removed elsewhere, and each call to invoke adds another full set.
 */
package com.belmenix.playnow.player;

import app.playnow.callbacks.ObserverAdapter;

import app.datasource2.EpgFilterFunction;

import kotlin.Unit;

import app.player.PlayerEventHandler;
import app.player.PlaybackController;

import app.callbacks2.RendererManager;

import app.time.TimeLiveData;

import app.livedata.LiveDataKt;

import functions.NullaryFunction;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import org.threeten.bp.Duration;
import org.threeten.bp.Instant;

public final class PlayerObserverRegistration
implements NullaryFunction {

    public final PlaybackController viewModel;
    /**
     * Passed to LiveDataKt.debounce for the renderer position that feeds handler 2.
     */
    public final Duration syncTime;

    public PlayerObserverRegistration(PlaybackController viewModel, Duration duration) {
        this.viewModel = viewModel;
        this.syncTime = duration;
    }

    /**
     * Must run on the main thread, since LiveData.observeForever asserts it; returns Unit.INSTANCE
     * to satisfy NullaryFunction.
     */
    @Override
    public final Object invoke() {
        PlaybackController playerViewModel = this.viewModel;

        {
            LiveData $this$playItemMedia = playerViewModel.getPlayItemData();
            PlayerEventHandler playItemMediaHandler = new PlayerEventHandler(playerViewModel, 1);
            $this$playItemMedia.observeForever(new ObserverAdapter(27, playItemMediaHandler));
        }

        {
            LiveData $this$timeshiftConfig = playerViewModel.getTimeshiftConfig();
            PlayerEventHandler timeshiftConfigHandler = new PlayerEventHandler(playerViewModel, 3);
            $this$timeshiftConfig.observeForever(new ObserverAdapter(27, timeshiftConfigHandler));
        }

        {
            LiveData $this$timeshiftFlow = playerViewModel.getTimeshiftFlow();
            PlayerEventHandler timeshiftFlowHandler = new PlayerEventHandler(playerViewModel, 4);
            $this$timeshiftFlow.observeForever(new ObserverAdapter(27, timeshiftFlowHandler));
        }

        {
            // Wraps the same play item data that handler 1 observes, so handler 5 gets its own
            // observer on those values.
            LiveData $this$playerState = LiveDataKt.toMediator(playerViewModel.getPlayItemData());
            PlayerEventHandler playerStateHandler = new PlayerEventHandler(playerViewModel, 5);
            $this$playerState.observeForever(new ObserverAdapter(27, playerStateHandler));
        }

        {
            LiveData $this$isArchive = playerViewModel.getPositionFlow();
            PlayerEventHandler isArchiveHandler = new PlayerEventHandler(playerViewModel, 6);
            $this$isArchive.observeForever(new ObserverAdapter(27, isArchiveHandler));
        }

        // Fetched once and shared by the four renderer-fed registrations below.
        RendererManager renderer = playerViewModel.getRendererLive();

        LiveData rendererPosition = renderer.getPlayState();
        {
            LiveData $this$rendererPosition = rendererPosition;
            PlayerEventHandler rendererPositionHandler = new PlayerEventHandler(playerViewModel, 7);
            $this$rendererPosition.observeForever(new ObserverAdapter(27, rendererPositionHandler));
        }

        // Kept in a variable because the renderer position feeds two registrations: the zip with
        // length and the debounce.
        LiveData isPlayingState = renderer.getPosition();
        {
            // Combines the position with the renderer length through EpgFilterFunction(5) before
            // handler 8 receives the result.
            LiveData $this$rendererState = LiveDataKt.zip(isPlayingState, renderer.getLength(), new EpgFilterFunction(5));
            PlayerEventHandler rendererStateHandler = new PlayerEventHandler(playerViewModel, 8);
            $this$rendererState.observeForever(new ObserverAdapter(27, rendererStateHandler));
        }

        {
            // The cast compiles into a LiveData variable, so MediatorLiveData is assignable to LiveData.
            LiveData $this$renderer = playerViewModel.getSelectedVideoTrack();
            PlayerEventHandler rendererHandler = new PlayerEventHandler(playerViewModel, 9);
            $this$renderer.observeForever(new ObserverAdapter(27, rendererHandler));
        }

        {
            LiveData $this$rendererVolume = renderer.getBuffering();
            PlayerEventHandler rendererVolumeHandler = new PlayerEventHandler(playerViewModel, 10);
            $this$rendererVolume.observeForever(new ObserverAdapter(27, rendererVolumeHandler));
        }

        {
            LiveData $this$debouncedPlaying = LiveDataKt.debounce(isPlayingState, this.syncTime);
            PlayerEventHandler debouncedPlayingHandler = new PlayerEventHandler(playerViewModel, 2);
            $this$debouncedPlaying.observeForever(new ObserverAdapter(27, debouncedPlayingHandler));
        }

        {
            LiveData $this$wrappedValue = playerViewModel.getPositionFlow();
            TimeLiveData playerConfig = playerViewModel.getPlayerConfig();
            // The cast assumes the position flow emits Instant values; any other type throws
            // ClassCastException inside the observer.
            $this$wrappedValue.observeForever(value -> playerConfig.syncToTime((Instant) value));
        }

        return Unit.INSTANCE;
    }
}
