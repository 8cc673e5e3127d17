/*
 * Serializable base for list items that expose a Query through getCriteria. Item equality is
 * delegated to BEpgAvailabilityChecker.itemsEqual, and TabsDependencyFactory case 28 builds the
 * serializer lazily.
 */
package com.belmenix.playnow.model.domain.live;

import util.BEpgAvailabilityChecker;

import app.datasource2.Query;

import app.list2.ListItem;

import com.belmenix.playnow.ui.tabs.TabsDependencyFactory;

import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.Serializable;

@Serializable
public abstract class ObreVo implements ListItem {

    // Serialization setup
    public static final kotlin.Lazy lazySerializer =
            kotlin.LazyKt.lazy(
            LazyThreadSafetyMode.PUBLICATION,
            new TabsDependencyFactory(28));

    public abstract Query getCriteria();

    /**
     * Redeclared as abstract, so every concrete subclass must supply its own hash.
     */
    @Override
    public abstract int hashCode();

    @Override
    public boolean itemEquals(ListItem other) {
        return BEpgAvailabilityChecker.itemsEqual(this, other);
    }

    public static final ObreVo$Companion Companion = new ObreVo$Companion();
}
