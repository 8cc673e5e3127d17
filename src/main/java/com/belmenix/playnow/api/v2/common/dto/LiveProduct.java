package com.belmenix.playnow.api.v2.common.dto;

import java.util.List;
import java.util.Map;

public interface LiveProduct {
    /**
     * Boxed Long, so callers must be ready for null.
     */
    Long getLiveId();

    Map<Image.Label, List<Image>> getLogos();
}
