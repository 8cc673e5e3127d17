package com.belmenix.playnow.player.renderer.exoplayer

/** The helper of the player's bandwidth meter, one per player (playerModule, "bandwidth_meter_helper"). */
class BandwidthMeterHelper
