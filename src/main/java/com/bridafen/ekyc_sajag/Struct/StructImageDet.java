package com.bridafen.ekyc_sajag.Struct;

import com.bridafen.ekyc_sajag.constants.JSONKeys;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * One document of a category: one the server already holds, or one the user has just added.
 */
public class StructImageDet {
    private final String image;
    private final String imageName;
    private final int catId;
    private final int width;
    private final int height;
    private final String typetag;
    private final float imagesizeFloat;
    private final int change;
    private final String url;
    private final String proofId;

    /** A document the server holds: its file stays there, so image is "". */
    public StructImageDet(JSONObject jsonObject) throws JSONException {
        image = "";
        imageName = jsonObject.getString(JSONKeys.DOC_NAME);
        catId = jsonObject.getInt(JSONKeys.CAT_ID);
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        typetag = jsonObject.getString(JSONKeys.TYPETAG);
        imagesizeFloat = (float) jsonObject.getDouble(JSONKeys.imagsize);
        change = jsonObject.optInt(JSONKeys.CHANGE);
        url = jsonObject.optString(JSONKeys.DOCUMENT_URL);
        proofId = jsonObject.optString(JSONKeys.PROOF_ID);
    }

    /** A document the user added: image is the path of its file. */
    public StructImageDet(String image, int catId, int width, int height, String typetag) {
        File file = new File(image);
        this.image = image;
        imageName = file.getName();
        this.catId = catId;
        this.width = width;
        this.height = height;
        this.typetag = typetag;
        imagesizeFloat = file.length() / (1024f * 1024f);
        change = 0;
        url = "";
        proofId = "";
    }

    /** The path of a new document's file; "" for one the server holds. */
    public String getImage() {
        return image;
    }

    public String getImageName() {
        return imageName;
    }

    public int getCatId() {
        return catId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** "jpg" or "pdf". */
    public String getTypetag() {
        return typetag;
    }

    /** The size in megabytes. */
    public float getImagesizeFloat() {
        return imagesizeFloat;
    }

    /** 1 when the server asks for this document again. */
    public int getChange() {
        return change;
    }

    /** Where the server serves the document; "" for a new one. */
    public String getUrl() {
        return url;
    }

    /** The proof a held document was given as; "" for a new one. */
    public String getProofId() {
        return proofId;
    }
}
