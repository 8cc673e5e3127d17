/*
 * Tells a grid layout how many columns each catalog item spans: header, category section and
 * loader rows span two columns, every other item spans one.
 */
package com.belmenix.playnow.ui.common.details.catalog.vod;

import androidx.recyclerview.widget.GridLayoutManager;

import app.catalog.CatalogAdapter;

import java.util.List;

public final class VodCatalogSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final VodCatalogFragment fragment;
    public final List<Integer> fullWidthTypes = kotlin.collections.CollectionsKt.listOf(new Integer[]{
        CatalogAdapter.ItemType.HEADER.ordinal(),
        CatalogAdapter.ItemType.CATEGORY_SECTION.ordinal(),
        CatalogAdapter.ItemType.LOADER.ordinal()});

    public VodCatalogSpanSizeLookup(VodCatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getSpanSize(int position) {
        for (int viewType : fullWidthTypes) {
            // Matches only if the adapter reports view types as CatalogAdapter.ItemType ordinals.
            if (viewType == fragment.adapter.getItemViewType(position)) {
                // Two is fixed here, so these rows fill the whole row only when the grid has two
                // columns.
                return 2;
            }

        }
        return 1;
    }
}
