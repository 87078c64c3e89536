package com.tallavex.consumer.stickyheaderlib;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * VH is the header's own ViewHolder type. Headers are created and bound through these methods
 * rather than the usual item ones.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
/**
 * Same signature as RecyclerView.Adapter.getItemCount, so an adapter that implements both
 * satisfies this with one method.
 */
int getItemCount();

  /**
   * Returns the header id for the item at the given position.
   *
   * @param position the item position
   * @return the header id
   */
  long getHeaderId(int position);
  
  /**
   * Creates a new ViewHolder to be used to display a header.
   * 
   * @param parent the recyclerview which the header will be added to
   */
  VH onCreateHeaderViewHolder(ViewGroup parent);

  /**
   * Updates the contents of the header View to reflect the item at
   * the given position.
   * 
   * @param holder the ViewHolder to bind the element to
   * @param position the position of the element
   */
  void onBindHeaderViewHolder(VH holder, int position);
}
