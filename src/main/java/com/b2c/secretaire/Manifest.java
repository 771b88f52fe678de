/*
 * Holds the app's C2D_MESSAGE permission name as a string constant for code to reference.
 */
package com.b2c.secretaire;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.b2c.secretaire.permission.C2D_MESSAGE";
  }
}
