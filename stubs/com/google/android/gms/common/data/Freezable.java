/*
 * Stand-in for Google Play services' Freezable type (no registry serves Play services here).
 * Holds no members: the project only names it, as the type that Person.Emails extends.
 */
package com.google.android.gms.common.data;

public interface Freezable<T> {
}
