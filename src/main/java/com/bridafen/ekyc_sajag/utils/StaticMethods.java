package com.bridafen.ekyc_sajag.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class StaticMethods {
    /** A size in megabytes as text: in KB below one megabyte. */
    public static String getFileSize(double size) {
        if (size < 1) {
            return String.format(Locale.US, "%.1f KB", size * 1024);
        }
        return String.format(Locale.US, "%.2f MB", size);
    }

    /** Copies what is left of in to out. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
    }
}
