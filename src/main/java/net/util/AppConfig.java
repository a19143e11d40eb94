package net.util;

/**
 * Process-wide network settings, written by EncryptApiBox when it is built.
 */
public class AppConfig {
    /**
     * These defaults hold until EncryptApiBox writes them: debug false, veriNgis true.
     */
    public static boolean debug;
    public static boolean veriNgis = true;
    public static String reqKey = "";
}
