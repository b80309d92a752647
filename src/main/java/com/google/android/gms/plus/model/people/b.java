package com.google.android.gms.plus.model.people;

/**
 * Constant holder kept only for its deprecated VISIBLE value of 0.
 */
@Deprecated
public interface b {
  @Deprecated
  public static final int VISIBLE = 0;
}
