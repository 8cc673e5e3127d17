package com.belmenix.playnow.ui;

public interface UiMarker {
}
