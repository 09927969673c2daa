package com.bridafen.ekyc_sajag.utils;

// SKELETON (compile only): the documents issue fills it in.
public class AppException {
    public static void print(Exception e) {}
}
