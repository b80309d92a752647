package com.google.android.gms.plus.model.people;

/**
 * Constant holder for HOME, WORK and OTHER as 0, 1 and 2.
 */
@Deprecated
public final class g
{
  @Deprecated
  public static final int HOME = 0;
  @Deprecated
  public static final int OTHER = 2;
  @Deprecated
  public static final int WORK = 1;

  private g() {}
}
