/*
 * Holds the single data-binding property ID, _all = 0, which
 * DataBinderMapperImpl.convertBrIdToString maps back to the name "_all".
 */
package com.b2c.secretaire;

public class BR {
  public static final int _all = 0;
}
