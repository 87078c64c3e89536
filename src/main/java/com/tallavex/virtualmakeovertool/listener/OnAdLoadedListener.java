/*
 * Marker interface with no methods; implementers share only the type.
 */
package com.tallavex.virtualmakeovertool.listener;

public interface OnAdLoadedListener {
}
