/*
 * Tracks which section pages have been requested and gathers their data into one MediatorLiveData.
 * loadPage records the current page number in loadedPages and registers that page's LiveData with
 * the mediator through a SectionPageCollector wrapped in an IdObserver. getLoadedPages, and
 * through it getSources and getData, rebuild the source list by calling pageLoader again for each
 * recorded number with the same second argument, 2.
 */
package com.belmenix.playnow.ui.main.main;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.datasource.ClearableDataSource;
import app.datasource.DataSource;
import functions.DefinitionFunction;

import com.belmenix.playnow.ui.main.main.SectionPageCollector;
import com.belmenix.playnow.ui.common.purchase.packet.IdObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.belmenix.playnow.api.v2.common.dto.Section;


public final class MainPagedLoader {
    /**
     * Page number used by the next loadPage call; nothing here changes it, so callers set it
     * before loading.
     */
    public int page;
    public final DefinitionFunction pageLoader;
    public final DataSource repository;
    public final MediatorLiveData<List<Section>> mediator;
    public final MutableLiveData loading;
    /** True once the requested pages of sections have arrived (MainViewModel shows the packets row after them). */
    public final MutableLiveData<Boolean> total;
    public ArrayList items;
    public final HashMap cache;
    public final ArrayList loadedPages;

    public MainPagedLoader(DefinitionFunction pageLoader, DataSource repository) {
        this.pageLoader = pageLoader;
        this.repository = repository;
        mediator = new MediatorLiveData();
        loading = new MutableLiveData(Boolean.FALSE);
        total = new MutableLiveData<>(Boolean.FALSE);
        items = new ArrayList();
        cache = new HashMap();
        loadedPages = new ArrayList();
    }

    public final ArrayList<ClearableDataSource> getLoadedPages() {
        ArrayList loaded = this.loadedPages;
        // collectionSizeOrDefault returns the size of a collection, so the list is presized
        // exactly; with three loaded pages the capacity is 3.
        ArrayList<ClearableDataSource> list = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(loaded, 10));
        for (Number number : (ArrayList<Number>) loaded) {
            Integer pageNumber = number.intValue();
            Integer secondArg = 2;
            list.add((ClearableDataSource) pageLoader.invoke(pageNumber, secondArg));
        }

        return list;
    }

    /** The data sources of the loaded pages. */
    public final List<ClearableDataSource> getSources() {
        return getLoadedPages();
    }

    public final List<ClearableDataSource> getData() {
        return getLoadedPages();
    }

    public final void loadPage() {
        MediatorLiveData mediator = this.mediator;
        ArrayList loaded = this.loadedPages;
        // contains boxes page to Integer and compares by value; a page already recorded skips the
        // block, so its LiveData is not added to the mediator a second time.
        if (!loaded.contains(page)) {
            loaded.add(page);
            Integer pageArg = page;
            Integer secondArg = 2;
            LiveData liveData = ((ClearableDataSource) this.pageLoader.invoke(pageArg, secondArg)).getData();
            SectionPageCollector callback = new SectionPageCollector(this, mediator);
            mediator.addSource(liveData, new IdObserver(8, callback));
        }
    }
}
