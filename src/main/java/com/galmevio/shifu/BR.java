/*
 * Bindable property ids, which the mapper's BR lookup turns back into their names.
 */
package com.galmevio.shifu;

public class BR {
  public static final int _all = 0;

  public static final int viewmodel = 1;
}
