/*
 * Single no-argument callback; the implementer decides what closing the layout means.
 */
package com.tallavex.consumer.lieteners;

public interface CloseLayoutListener {

    void closeLayout();
}
