/*
 * Declares a section view holder with two public, writable fields besides what SectionViewHolder
 * provides.
 */
package com.belmenix.playnow.ui.video.video.hbo_go;

import functions.DefinitionFunction;

import android.view.ViewGroup;

import app.items.SectionViewHolder;

import app.swipe.DiffListAdapter;

import com.belmenix.playnow.api.v2.common.dto.Section;

public final class HboGoBannerViewHolder extends SectionViewHolder {
    public Section section;
    public DefinitionFunction definitionFunction;

    /**
     * Only forwards its arguments; section and definitionFunction stay null until assigned from
     * outside.
     */
    public HboGoBannerViewHolder(ViewGroup parent, DiffListAdapter listAdapter) {
        super(parent, listAdapter);
    }
}
