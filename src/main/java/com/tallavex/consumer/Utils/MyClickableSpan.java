package com.tallavex.consumer.Utils;

import android.text.style.ClickableSpan;

/**
 * The clickable span of tagged users and hashtags in comments and replies: each use says what a
 * tap opens (onClick) and how the text looks (updateDrawState).
 */
public abstract class MyClickableSpan extends ClickableSpan {
}
