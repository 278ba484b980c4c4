/*
 * One card layout, getCardViewResource, is inflated for every view type and given to createHolder.
 * onBindViewHolder sets the click handler, calls bindHolder and reports the last row to the scroll
 * callback. Both listeners are read when used, so they can be set after the adapter is attached.
 * changeDataSet replaces the list and rebinds every row.
 */
package com.lanlalor.framework.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlalor.framework.callbacks.AdapterScrollCallBack;
import com.lanlalor.framework.holders.Holder;

import java.util.List;

/**
 * Shows the caller's list (kept by reference; null counts as empty) with one card per item.
 */
public abstract class CollectionAdapter<T, H extends Holder> extends RecyclerView.Adapter<H> {

    private Context context;
    private List<T> dataSet;
    private OnItemClickListener<T, H> onItemClickListener;
    private AdapterScrollCallBack scrollListener;

    public CollectionAdapter(Context context, List<T> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
    }

    public abstract H createHolder(View cardView, int viewType);

    public abstract void bindHolder(T item, H holder, int position);

    public abstract int getCardViewResource();

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the card itself; the parent only
        // supplies the layout params.
        View cardView = LayoutInflater.from(parent.getContext()).inflate(getCardViewResource(), parent, false);

        return createHolder(cardView, viewType);
    }

    @Override
    public void onBindViewHolder(final H holder, final int position) {

        // If the list changed size without a notify call, position can fall outside it and get
        // throws.
        final T item = dataSet.get(position);

        // Wired before bindHolder, so a listener the subclass sets on the card wins
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(item, holder, position);
            }
        });

        bindHolder(item, holder, position);

        // Fires whenever the last row is bound, also on rebinds after scrolling back: with 20
        // items, at position 19 each time.
        if (scrollListener != null && position == getItemCount() - 1)
            scrollListener.onScrollEnded(position);
    }

    @Override
    public int getItemCount() {
        return dataSet == null ? 0 : dataSet.size();
    }

    public Context getContext() {
        return context;
    }

    public void changeDataSet(List<T> dataSet) {
        this.dataSet = dataSet;
        // notifyDataSetChanged rebinds all visible rows with no item animations.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T, H> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setScrollListener(AdapterScrollCallBack scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnItemClickListener<T, H> {
        void onItemClick(T item, H holder, int position);
    }
}
