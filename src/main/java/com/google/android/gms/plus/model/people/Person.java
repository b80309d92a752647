/*
 * Declares the Plus person types the project uses, as nested interfaces with no behaviour of their
 * own. Emails reads an address's value, type and primary flag, each paired with a has-check for
 * whether it is set, and can be frozen through Freezable. Type, Collection and Layout only hold
 * int constants.
 */
package com.google.android.gms.plus.model.people;

import com.google.android.gms.common.data.Freezable;

/**
 * Play services' Plus person, with the parts of it that the project holds.
 */
public interface Person {

  @Deprecated
  public abstract interface Emails extends Freezable<Person.Emails>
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

    @Deprecated
    public final class Type
    {
      @Deprecated
      public static final int HOME = 0;
      @Deprecated
      public static final int OTHER = 2;
      @Deprecated
      public static final int WORK = 1;

      /**
       * Private so the constant holder can never be instantiated.
       */
      private Type() {}
    }
  }

  @Deprecated
  public interface Collection {
    @Deprecated
    public static final int VISIBLE = 0;
  }

  public interface Cover {

    public final class Layout
    {
      public static final int BANNER = 0;

      private Layout() {}
    }
  }
}
