package com.bridafen.ekyc_sajag.handler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.bridafen.ekyc_sajag.Struct.StructImageDet;

import org.json.JSONObject;

import java.util.LinkedHashMap;

// SKELETON (compile only): the documents issue fills it in.
public class SingleCategoryDetails {
    public SingleCategoryDetails(int catID, String catName, UploadDocHandler handler) {}
    public void addOneLayout(JSONObject record) {}
    public View getCategoyViewRow() { return null; }
    public void handleDisplaySingleImage(StructImageDet imageDet) {}
    public LinkedHashMap<String, StructImageDet> getImageBitmapHM() { return new LinkedHashMap<>(); }
    public double getTotalImageSize() { return 0; }
    public int getTotalImageCount() { return 0; }
    public boolean isMandetory() { return false; }
    public String getCategoryName() { return ""; }
    public String getSelectedProofName() { return ""; }
    public String getSelectedProofID() { return ""; }
    public void handlePDFReqCode(Intent data) {}
    public void setBitMap(Bitmap bitmap) {}
    public static Uri getCacheImagePath(String fileName) { return null; }
}
