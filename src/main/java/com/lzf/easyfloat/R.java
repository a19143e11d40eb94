package com.lzf.easyfloat;

/**
 * Resource ids of the floating window library.
 */
public final class R {
  private R() {
  }

  public static final class attr {
    public static final int attr01 = 0x7f030035;
    public static final int attr02 = 0x7f0300b7;
    public static final int attr03 = 0x7f03013c;
    public static final int attr04 = 0x7f03013d;
    public static final int attr05 = 0x7f030150;
    public static final int attr06 = 0x7f0301cd;
    public static final int attr07 = 0x7f030268;
    public static final int attr08 = 0x7f0302d7;
    public static final int attr09 = 0x7f030315;
    public static final int attr10 = 0x7f030316;
    public static final int attr11 = 0x7f030317;
    public static final int attr12 = 0x7f030318;
    public static final int attr13 = 0x7f030319;
    public static final int attr14 = 0x7f03031a;
    public static final int attr15 = 0x7f030325;
    public static final int attr16 = 0x7f03035d;
    public static final int attr17 = 0x7f03045c;
    private attr() {
    }
  }

  public static final class drawable {
    public static final int drawable01 = 0x7f070055;
    public static final int drawable02 = 0x7f070056;
    public static final int drawable03 = 0x7f07014f;
    public static final int drawable04 = 0x7f070150;
    private drawable() {
    }
  }

  public static final class id {
    public static final int id01 = 0x7f0800a6;
    public static final int id02 = 0x7f080161;
    public static final int id03 = 0x7f080169;
    public static final int id04 = 0x7f080216;
    public static final int id05 = 0x7f080248;
    public static final int id06 = 0x7f080301;
    public static final int id07 = 0x7f080313;
    private id() {
    }
  }

  public static final class layout {
    public static final int layout01 = 0x7f0b003a;
    public static final int layout02 = 0x7f0b003b;
    private layout() {
    }
  }

  public static final class string {
    public static final int string01 = 0x7f0e001d;
    public static final int string02 = 0x7f0e0020;
    public static final int string03 = 0x7f0e002d;
    private string() {
    }
  }

  public static final class styleable {
    public static final int[] styleableGroupA = new int[] {0x7f030035,0x7f03013c,0x7f03013d,0x7f030150,0x7f030268};
    public static final int styleableGroupA_0 = 0;
    public static final int styleableGroupA_1 = 1;
    public static final int styleableGroupA_2 = 2;
    public static final int styleableGroupA_3 = 3;
    public static final int styleableGroupA_4 = 4;
    public static final int[] styleableGroupB = new int[] {0x7f0301cd,0x7f0302d7,0x7f03035d,0x7f03045c};
    public static final int styleableGroupB_0 = 0;
    public static final int styleableGroupB_1 = 1;
    public static final int styleableGroupB_2 = 2;
    public static final int styleableGroupB_3 = 3;
    public static final int[] styleableGroupC = new int[] {0x7f0300b7,0x7f030315,0x7f030316,0x7f030317,0x7f030318,0x7f030319,0x7f03031a,0x7f030325};
    public static final int styleableGroupC_0 = 0;
    public static final int styleableGroupC_1 = 1;
    public static final int styleableGroupC_2 = 2;
    public static final int styleableGroupC_3 = 3;
    public static final int styleableGroupC_4 = 4;
    public static final int styleableGroupC_5 = 5;
    public static final int styleableGroupC_6 = 6;
    public static final int styleableGroupC_7 = 7;
    private styleable() {
    }
  }
}
