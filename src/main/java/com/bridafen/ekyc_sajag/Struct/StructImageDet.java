package com.bridafen.ekyc_sajag.Struct;

import org.json.JSONObject;

// SKELETON (compile only): the documents issue fills it in.
public class StructImageDet {
    public StructImageDet(JSONObject jsonObject) {}
    public String getImage() { return ""; }
    public String getImageName() { return ""; }
    public int getCatId() { return 0; }
    public int getWidth() { return 0; }
    public int getHeight() { return 0; }
    public String getTypetag() { return ""; }
    public float getImagesizeFloat() { return 0; }
    public int getChange() { return 0; }
}
