/*
 * Tells a grid layout how many columns each catalog item spans: header, category section and
 * loader rows take the span count passed in, all other items take one column.
 */
package com.belmenix.playnow.ui.common.details.catalog.tvod;

import androidx.recyclerview.widget.GridLayoutManager;

import app.catalog.CatalogAdapter;

import java.util.List;

public final class TvodCatalogSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final TvodCatalogFragment fragment;
    public final int spanCount;
    /**
     * Ordinals of the full-width view types, compared directly against the adapter's view type for
     * a position.
     */
    public final List<Integer> fullWidthTypes = kotlin.collections.CollectionsKt.listOf(new Integer[]{
        CatalogAdapter.ItemType.HEADER.ordinal(),
        CatalogAdapter.ItemType.CATEGORY_SECTION.ordinal(),
        CatalogAdapter.ItemType.LOADER.ordinal()});

    public TvodCatalogSpanSizeLookup(int spanCount, TvodCatalogFragment fragment) {
        this.spanCount = spanCount;
        this.fragment = fragment;
    }

    @Override
    public final int getSpanSize(int position) {
        // The adapter's view type is read on each pass of the loop; with spanCount 3, a LOADER row
        // returns 3 and an ordinary item returns 1.
        for (int viewType : fullWidthTypes) {
            if (viewType == fragment.adapter.getItemViewType(position)) {
                return spanCount;
            }
        }
        return 1;
    }
}
