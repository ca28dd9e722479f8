package com.zenvato;

/** Stores the permissions required by the application in AndroidManifest.xml file. */
public final class Manifest {
  /**
   * Nested the same way as android.Manifest.permission, so the constant reads as
   * Manifest.permission.C2D_MESSAGE.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zenvato.permission.C2D_MESSAGE";
  }
}
