package com.bridafen.ekyc_sajag.www.imageProcessing;

import android.util.Base64;

import com.bridafen.ekyc_sajag.utils.AppException;

import java.io.RandomAccessFile;

/**
 * A document file the user added, as the Base64 text that goes to the server.
 */
public class EncodeDecodeImage {
    private final String path;

    /** path: the file that holds the picture or PDF. */
    public EncodeDecodeImage(String path) {
        this.path = path;
    }

    /** The file's bytes in Base64, or "" when it can't be read. */
    public String encodeBase64String() {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            AppException.print(e);
            return "";
        }
    }
}
