/*
 * Supplies a RecyclerView with one PageView row for each ImageItem in a list it holds by
 * reference. onCreateViewHolder wraps a new PageView in a PageViewHolder, onBindViewHolder passes
 * that holder the item at the bound position, and onViewRecycled forwards to the holder's recycle.
 * Detaching from a RecyclerView also resets the shared Ads instance.
 */
package moe.quarovio.Reader.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReactContext;

import external.sdk.support.common.Ads;

import java.util.List;

import moe.quarovio.Reader.ImageItem;
import moe.quarovio.Reader.PageView;

/**
 * Shows each ImageItem as one PageView row; every holder comes from onCreateViewHolder, so the
 * PageViewHolder casts in binding and onViewRecycled hold.
 */
public final class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ReactContext context;
    private final List<ImageItem> images;

    @SuppressWarnings("unchecked")
    public ImageListAdapter(ReactContext context, List<? extends ImageItem> images) {
        this.context = context;
        // The unchecked cast is harmless because the adapter only calls size and get on the list.
        // The list is stored, not copied, so later changes to it show up in getItemCount.
        this.images = (List<ImageItem>) images;
    }

    @Override
    public int getItemCount() {
        return this.images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageItem page = this.images.get(position);
        ((PageViewHolder) holder).bind(page);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PageView frame = new PageView(context);
        return new PageViewHolder(frame);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // The Ads reset runs before the superclass call, on every detach.
        Ads.getInstance().reset();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((PageViewHolder) holder).recycle();
    }
}
