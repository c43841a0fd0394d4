/*
 * Stands in for the sticky-headers RecyclerView library (com.timehop.stickyheadersrecyclerview):
 * the served build targets the old support RecyclerView, this one androidx. Only the members the
 * app calls.
 */
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /** Items with the same id share one header; a negative id means no header. */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
