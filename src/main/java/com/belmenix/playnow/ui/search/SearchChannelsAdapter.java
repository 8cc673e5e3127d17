/*
 * Shows channel digests as logos in a RecyclerView and reports taps to a listener. The list is
 * replaced as a whole by submitList, which rebinds every row; setItems only swaps the list. Each
 * bind picks the bright or regular square logo by a device flag and loads it with Glide.
 */
package com.belmenix.playnow.ui.search;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.playnow.api.v2.common.dto.Image;
import com.belmenix.playnow.api.v2.common.dto.ImagesKt;
import com.belmenix.playnow.api.v2.common.dto.Name;
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest;
import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

import app.cache.holder.DeviceConfig;
import app.livelist.SpecLiveViewHolder;
import kotlin.jvm.functions.Function2;

/**
 * The channels whose name matches the query, as logos in the search screen's filter row. A tap
 * hands the channel's live id and first genre to the record listener.
 */
public class SearchChannelsAdapter extends RecyclerView.Adapter<SpecLiveViewHolder> {
    /**
     * Starts empty, so the count is zero until a list arrives. It is never null after submitList.
     */
    private List<SpecLiveDigest> items = Collections.emptyList();
    private Function2<Long, String, Object> recordListener;

    public List<SpecLiveDigest> getItems() {
        return items;
    }

    /**
     * Swaps the list without notifying the RecyclerView, so rows change only on a later refresh.
     */
    public void setItems(List<SpecLiveDigest> items) {
        this.items = items;
    }

    public Function2<Long, String, Object> getRecordListener() {
        return recordListener;
    }

    public void setRecordListener(Function2<Long, String, Object> recordListener) {
        this.recordListener = recordListener;
    }

    public void submitList(List<SpecLiveDigest> list) {
        // A null list becomes empty, which clears the row.
        items = list == null ? Collections.emptyList() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public SpecLiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SpecLiveViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecLiveViewHolder holder, int position) {
        SpecLiveDigest item = items.get(position);
        holder.setDigest(item);
        Image image = DeviceConfig.getUseBrightImages()
                ? ImagesKt.getBestColorSquareBrightImage(item.getLogos())
                : ImagesKt.getBestColorSquareImage(item.getLogos());
        // With no logo the url stays null but is still handed to Glide, so a recycled view does
        // not keep an earlier row's logo.
        Object url = image == null ? null : image.getUrl();
        Glide.with(holder.getLogoView()).load(url).centerInside().into(holder.getLogoView());
        holder.itemView.setOnClickListener(v -> {
            // Reads the digest the holder has at tap time. With no digest or no listener, a tap
            // does nothing.
            SpecLiveDigest live = holder.getDigest();
            if (live != null && recordListener != null) {
                List<Name> genres = live.getLive().getGenres();
                // A null or empty genre list sends null; genres [A, B] send A's toString.
                recordListener.invoke(live.getLive().getLiveId(), genres == null || genres.isEmpty() ? null : genres.get(0).toString());
            }
        });
    }
}
