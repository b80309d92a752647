/*
 * Holds a single compile-time debug switch, fixed to false.
 */
package com.telrivan.dodge.special;

public final class BuildFlags {
    public final static boolean DEBUG = false;
}
