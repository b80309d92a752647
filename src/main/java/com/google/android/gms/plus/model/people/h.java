package com.google.android.gms.plus.model.people;

import com.google.android.gms.common.data.Freezable;

/**
 * Read-only accessors for one email entry; the hasX methods tell whether each field is set.
 */
@Deprecated
public abstract interface h extends Freezable<Person.Emails>
{
  @Deprecated
  public abstract int getType();

  @Deprecated
  public abstract String getValue();

  @Deprecated
  public abstract boolean hasPrimary();

  @Deprecated
  public abstract boolean hasType();

  @Deprecated
  public abstract boolean hasValue();

  @Deprecated
  public abstract boolean isPrimary();
}
