package com.mitara.librototal.El_Libro_Total;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.mitara.librototal.El_Libro_Total";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 65;
    public static final String VERSION_NAME = "1.32";
}
