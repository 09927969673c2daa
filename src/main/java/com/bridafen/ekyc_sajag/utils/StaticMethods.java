package com.bridafen.ekyc_sajag.utils;

// SKELETON (compile only): the documents issue fills it in.
public class StaticMethods {
    public static String getFileSize(double size) { return ""; }
}
