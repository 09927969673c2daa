package com.bridafen.ekyc_sajag.utils;

import java.util.Locale;

public class StaticMethods {
    /** A size in megabytes as text: in KB below one megabyte. */
    public static String getFileSize(double size) {
        if (size < 1) {
            return String.format(Locale.US, "%.1f KB", size * 1024);
        }
        return String.format(Locale.US, "%.2f MB", size);
    }
}
