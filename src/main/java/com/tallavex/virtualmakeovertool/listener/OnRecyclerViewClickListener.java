package com.tallavex.virtualmakeovertool.listener;

/**
 * Click payload is untyped varargs; sender and receiver agree on contents.
 */
public interface OnRecyclerViewClickListener {
    public void onItemClick(Object... objects);
}
