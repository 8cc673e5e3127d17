package com.belmenix.playnow.api.v2.common.dto;

import java.util.List;

/**
 * Pairs a title with its list of product digests.
 */
public interface ProductDigestList {
    List<ProductDigest> getProducts();

    String getTitle();
}
