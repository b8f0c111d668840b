/*
 * Holds the UTF-8 charset for text bytes and a check for null or empty strings.
 */
package com.priterex.android.essentialkit.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Strings {

    public static final Charset CHARSET = StandardCharsets.UTF_8;

    public static boolean isEmpty ( String value ) {
        return value == null || value.isEmpty( );
    }
}
