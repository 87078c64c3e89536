/*
 * Declares an empty utility class with no fields or methods.
 */
package com.tallavex.consumer.Utils;

public class WordUtils {
}
