package com.belmenix.playnow.player;

import app.playnow.callbacks.ObserverAdapter;

import app.datasource2.EpgFilterFunction;

import coroutines.UnitValue;

import app.player.PlayerEventHandler;
import app.player.PlaybackController;

import app.callbacks2.RendererManager;

import app.time.TimeLiveData;

import livedata.LiveDataOps;

import functions.NullaryFunction;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import org.threeten.bp.Duration;

/**
 * Subscribes the player's handlers to the PlaybackController streams when invoked, then returns
 * Unit. Each block pairs one source with a PlayerEventHandler built with a distinct integer.
 */
public final class PlayerObserverRegistration
implements NullaryFunction {

    public final PlaybackController viewModel;
    /**
     * Debounce window for the playing-state stream subscribed below.
     */
    public final Duration syncTime;

    public PlayerObserverRegistration(PlaybackController viewModel, Duration duration) {
        this.viewModel = viewModel;
        this.syncTime = duration;
    }

    @Override
    public final Object invoke() {
        PlaybackController playerViewModel = this.viewModel;

        {
            LiveData $this$playItemMedia = playerViewModel.playItemData;
            PlayerEventHandler playItemMediaHandler = new PlayerEventHandler(playerViewModel, 1);
            $this$playItemMedia.f(new ObserverAdapter(27, playItemMediaHandler));
        }

        {
            LiveData $this$timeshiftConfig = playerViewModel.timeshiftConfig;
            PlayerEventHandler timeshiftConfigHandler = new PlayerEventHandler(playerViewModel, 3);
            $this$timeshiftConfig.f(new ObserverAdapter(27, timeshiftConfigHandler));
        }

        {
            LiveData $this$timeshiftFlow = playerViewModel.timeshiftFlow;
            PlayerEventHandler timeshiftFlowHandler = new PlayerEventHandler(playerViewModel, 4);
            $this$timeshiftFlow.f(new ObserverAdapter(27, timeshiftFlowHandler));
        }

        {
            // A mediator derived from playItemData, so playItemData gets a second, separate
            // subscription besides the first block.
            LiveData $this$playerState = LiveDataOps.toMediator(playerViewModel.playItemData);
            PlayerEventHandler playerStateHandler = new PlayerEventHandler(playerViewModel, 5);
            $this$playerState.f(new ObserverAdapter(27, playerStateHandler));
        }

        {
            // epgFlow is observed twice: here by handler 6 and at the end by the syncToTime
            // forwarder.
            LiveData $this$isArchive = playerViewModel.epgFlow;
            PlayerEventHandler isArchiveHandler = new PlayerEventHandler(playerViewModel, 6);
            $this$isArchive.f(new ObserverAdapter(27, isArchiveHandler));
        }

        RendererManager renderer = playerViewModel.rendererLive;

        LiveData rendererPosition = renderer.positionState;
        {
            LiveData $this$rendererPosition = rendererPosition;
            PlayerEventHandler rendererPositionHandler = new PlayerEventHandler(playerViewModel, 7);
            $this$rendererPosition.f(new ObserverAdapter(27, rendererPositionHandler));
        }

        MediatorLiveData isPlayingState = renderer.isPlayingState;
        {
            // Pairs isPlayingState with lengthState through EpgFilterFunction(5) before the
            // handler sees them.
            LiveData $this$rendererState = LiveDataOps.zip(isPlayingState, renderer.lengthState, new EpgFilterFunction(5));
            PlayerEventHandler rendererStateHandler = new PlayerEventHandler(playerViewModel, 8);
            $this$rendererState.f(new ObserverAdapter(27, rendererStateHandler));
        }

        {
            // The cast compiles into a LiveData variable, so MediatorLiveData is assignable to LiveData.
            LiveData $this$renderer = (MediatorLiveData) playerViewModel.rendererTracks.audioTracks.liveData;
            PlayerEventHandler rendererHandler = new PlayerEventHandler(playerViewModel, 9);
            $this$renderer.f(new ObserverAdapter(27, rendererHandler));
        }

        {
            LiveData $this$rendererVolume = playerViewModel.rendererVolume;
            PlayerEventHandler rendererVolumeHandler = new PlayerEventHandler(playerViewModel, 10);
            $this$rendererVolume.f(new ObserverAdapter(27, rendererVolumeHandler));
        }

        {
            // isPlayingState feeds both the zip above and this debounced copy, so handlers receive
            // both raw and debounced playing state.
            LiveData $this$debouncedPlaying = LiveDataOps.debounce(isPlayingState, this.syncTime);
            PlayerEventHandler debouncedPlayingHandler = new PlayerEventHandler(playerViewModel, 2);
            $this$debouncedPlaying.f(new ObserverAdapter(27, debouncedPlayingHandler));
        }

        {
            LiveData $this$wrappedValue = playerViewModel.epgFlow;
            // Bound reference to syncToTime(Instant) on playerConfig, given by name and JVM
            // signature; each epgFlow value is forwarded to it.
            Player$2$11 wrappedValue = new Player$2$11(1, playerViewModel.playerConfig, TimeLiveData.class, "syncToTime", "syncToTime(Lorg/threeten/bp/Instant;)V", 0);
            $this$wrappedValue.f(new ObserverAdapter(27, wrappedValue));
        }

        // Only registration happens here; the result is always Unit.
        return UnitValue.UNIT;
    }
}
