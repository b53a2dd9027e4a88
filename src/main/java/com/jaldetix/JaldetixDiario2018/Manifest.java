/*
 * Declares one constant string naming a C2D_MESSAGE permission.
 */
package com.jaldetix.JaldetixDiario2018;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.JaldetixModel.JaldetixDiario2018.permission.C2D_MESSAGE";
  }
}
