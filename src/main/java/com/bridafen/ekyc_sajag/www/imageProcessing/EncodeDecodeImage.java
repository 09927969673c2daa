package com.bridafen.ekyc_sajag.www.imageProcessing;

// SKELETON (compile only): the documents issue fills it in.
public class EncodeDecodeImage {
    public EncodeDecodeImage(String image) {}
    public String encodeBase64String() { return ""; }
}
