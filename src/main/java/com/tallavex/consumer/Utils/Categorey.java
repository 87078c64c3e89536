/*
 * Lists six service categories, HAIR first and BODY_ART last.
 */
package com.tallavex.consumer.Utils;

public enum Categorey {
    HAIR,
    FACE,
    BODY,
    NAILS,
    SPA,
    BODY_ART
}
