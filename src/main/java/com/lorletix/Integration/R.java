package com.lorletix.Integration;

public final class R {
  private R() { }

  public static final class string {
    private string() { }
    public static final int lib_name = 0x7f03000d;
  }
}
