package com.galmevio.shifu.view.adapter.expandablesMyOrders.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of an expandable list that shows or hides its children; the adapter toggles it.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder {
    private boolean mExpanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Called when a click changes the state; expanded is the state before the change.
     */
    public void onExpansionToggled(boolean expanded) {
    }
}
