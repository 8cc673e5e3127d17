package com.belmenix.playnow.api.v2.common.dto;

import java.util.List;
import java.util.Map;

public interface MovieProduct {
    /**
     * Posters grouped by label; one label can hold several images.
     */
    Map<Image.Label, List<Image>> getPosters();
}
