package com.google.android.gms.plus.model.people;

/**
 * Constant holder with no instances; BANNER is 0.
 */
public final class e
{
  public static final int BANNER = 0;

  private e() {}
}
