package com.belmenix.playnow.api.v2.common.dto;

public interface RatedProduct {
    /**
     * Boxed Integer, so a product may have no rating; check for null.
     */
    Integer getRating();
}
