package com.belmenix.playnow.ui.common.details.product.episodelist;

import reflect.PropertyReference;

public final class EpisodeListFragmentFactory {

    /**
     * Returns a new instance of {@link EpisodeListFragment}
     *
     * @param productId id to store in the fragment
     * @param seasonId  id to store in the fragment
     * @return new {@link EpisodeListFragment} with given ids
     */
    public static EpisodeListFragment newInstance(long productId, long seasonId) {
        EpisodeListFragment fragment = new EpisodeListFragment();
        PropertyReference[] properties = EpisodeListFragment.$$delegatedProperties;
        // Index 0 is the productId property and index 1 the seasonId property; this order must
        // follow $$delegatedProperties.
        fragment.productId$delegate.setValue(fragment, properties[0], Long.valueOf(productId));
        fragment.seasonId$delegate.setValue(fragment, properties[1], Long.valueOf(seasonId));
        return fragment;
    }
}
