/*
 * Stand-in for Google Play services' Plus Person type (no registry serves Play services here).
 * Holds only the nested Emails type, which people.h names.
 */
package com.google.android.gms.plus.model.people;

public interface Person {

	public interface Emails {
	}
}
