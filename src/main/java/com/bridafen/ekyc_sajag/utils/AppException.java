package com.bridafen.ekyc_sajag.utils;

import com.bridafen.ekyc_sajag.GlobalClass;

/**
 * Reports an exception that the screen goes on after.
 */
public class AppException {
    public static void print(Exception e) {
        GlobalClass.error(e);
    }
}
