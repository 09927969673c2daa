/*
 * Builds and keeps one row of the documents screen for a single category. The constructor inflates
 * the row and wires its camera, gallery and PDF buttons. A press records this category on the
 * UploadDocHandler, which later passes the result back to setBitMap or handlePDFReqCode. Master
 * records add proofs through addOneLayout before getCategoyViewRow fills the spinner. Each
 * document, held or new, goes through addImage into imageBitmapHM and into the row as views tagged
 * with its image name, and the size and count getters read that map.
 */
package com.bridafen.ekyc_sajag.handler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.Struct.StructImageDet;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.utils.AppException;
import com.bridafen.ekyc_sajag.utils.StaticMethods;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * One document category of the documents screen: its proofs to choose from, the buttons that
 * add a picture or a PDF, and the documents it holds.
 */
public class SingleCategoryDetails {
    private final int catID;
    private final String catName;
    private final UploadDocHandler handler;
    private final ArrayList<String> proofIDs = new ArrayList<>();
    private final ArrayList<String> proofNames = new ArrayList<>();
    private boolean mandatory;
    /** The category's documents by image name, in the order they were added. */
    private final LinkedHashMap<String, StructImageDet> imageBitmapHM = new LinkedHashMap<>();
    private final View row;
    private final Spinner proofSpinner;
    private final LinearLayout imagesLayout;

    public SingleCategoryDetails(int catID, String catName, UploadDocHandler handler) {
        this.catID = catID;
        this.catName = catName;
        this.handler = handler;
        row = LayoutInflater.from(GlobalClass.mainContext).inflate(R.layout.upload_doc_category_row, null);
        ((TextView) row.findViewById(R.id.catName)).setText(catName);
        proofSpinner = row.findViewById(R.id.proof);
        imagesLayout = row.findViewById(R.id.images);
        // Every category hands the camera the same fixed file in the external cache, so each new
        // photo overwrites the previous one.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, getCacheImagePath("ekyc_temp_image.jpg"));
        // The camera uses request code 1001 and the gallery 1002; the PDF picker uses the
        // handler's PDF_REQ_CODE.
        row.findViewById(R.id.camera).setOnClickListener(startAdd(camera, 1001));
        row.findViewById(R.id.gallery).setOnClickListener(startAdd(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1002));
        row.findViewById(R.id.pdf).setOnClickListener(startAdd(new Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf"), handler.PDF_REQ_CODE));
    }

    /** The result of the add comes to the handler, which hands it to this category. */
    private View.OnClickListener startAdd(final Intent intent, final int requestCode) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is recorded before the start so the handler knows which category the coming
                // result belongs to.
                handler.currentCategoryID = catID;
                ((Activity) GlobalClass.mainContext).startActivityForResult(intent, requestCode);
            }
        };
    }

    /** One master record: a proof of this category. */
    public void addOneLayout(JSONObject record) throws JSONException {
        proofIDs.add(record.getString(JSONKeys.PROOF_ID));
        proofNames.add(record.getString(JSONKeys.PROOF_NAME));
        // Once any proof record has MANDATORY 1, the category stays mandatory; later records
        // cannot clear it.
        mandatory = mandatory || record.optInt(JSONKeys.MANDATORY) == 1;
    }

    public View getCategoyViewRow() {
        // The adapter is built from proofNames as they stand now, so every addOneLayout call must
        // come first.
        proofSpinner.setAdapter(new ArrayAdapter<>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, proofNames));
        row.findViewById(R.id.mandatory).setVisibility(mandatory ? View.VISIBLE : View.GONE);
        return row;
    }

    /** A document the server already holds; the proof it was given as shows as chosen. */
    public void handleDisplaySingleImage(StructImageDet imageDet) {
        // A proof id not offered in this category leaves the spinner's selection as it is.
        if (proofIDs.contains(imageDet.getProofId())) {
            proofSpinner.setSelection(proofIDs.indexOf(imageDet.getProofId()));
        }
        addImage(imageDet, null);
    }

    /** A new document takes the place of the category's documents marked for change. */
    private void addImage(StructImageDet imageDet, Bitmap bitmap) {
        Iterator<StructImageDet> held = imageBitmapHM.values().iterator();
        // Only a new document, one with a file path, evicts anything: each held document marked
        // with change 1 leaves both the map and the row.
        while (!imageDet.getImage().isEmpty() && held.hasNext()) {
            StructImageDet old = held.next();
            if (old.getChange() == 1) {
                held.remove();
                // The label and the picture carry the same tag, so the lookup repeats until no
                // view with that name is left.
                for (View shown; (shown = imagesLayout.findViewWithTag(old.getImageName())) != null; ) {
                    imagesLayout.removeView(shown);
                }
            }
        }
        imageBitmapHM.put(imageDet.getImageName(), imageDet);
        TextView label = new TextView(GlobalClass.mainContext);
        label.setTag(imageDet.getImageName());
        // For example, a held document marked for change reads as its name, then its formatted
        // size in brackets, then ": to be changed".
        label.setText(imageDet.getImageName() + " (" + StaticMethods.getFileSize(imageDet.getImagesizeFloat()) + ")"
                + (imageDet.getChange() == 1 ? ": to be changed" : ""));
        imagesLayout.addView(label);
        // A PDF gets only its label; pictures also get an image view.
        if (!imageDet.getTypetag().equals("pdf")) {
            ImageView picture = new ImageView(GlobalClass.mainContext);
            picture.setTag(imageDet.getImageName());
            picture.setAdjustViewBounds(true);
            // With adjustViewBounds the picture keeps its aspect ratio while capped at 200 pixels
            // high.
            picture.setMaxHeight(200);
            if (bitmap != null) {
                picture.setImageBitmap(bitmap);
            } else if (!imageDet.getUrl().isEmpty()) {
                Picasso.with(GlobalClass.mainContext).load(imageDet.getUrl()).into(picture);
            }
            imagesLayout.addView(picture);
        }
        // This is called after the map is updated, so the handler sees the new document.
        handler.setTotalImageSizeInView();
    }

    public LinkedHashMap<String, StructImageDet> getImageBitmapHM() {
        return imageBitmapHM;
    }

    /** In megabytes. */
    public double getTotalImageSize() {
        double size = 0;
        for (StructImageDet imageDet : imageBitmapHM.values()) {
            // Sizes are in megabytes, so documents of 0.5 and 1.25 give 1.75.
            size += imageDet.getImagesizeFloat();
        }
        return size;
    }

    public int getTotalImageCount() {
        return imageBitmapHM.size();
    }

    public boolean isMandetory() {
        return mandatory;
    }

    public String getCategoryName() {
        return catName;
    }

    public String getSelectedProofName() {
        int at = proofSpinner.getSelectedItemPosition();
        // Position -1, as with an empty spinner, yields "" rather than an index error.
        return at < 0 ? "" : proofNames.get(at);
    }

    public String getSelectedProofID() {
        int at = proofSpinner.getSelectedItemPosition();
        return at < 0 ? "" : proofIDs.get(at);
    }

    /** The PDF the user picked becomes a document of this category. */
    public void handlePDFReqCode(Intent data) {
        File file = newFile("pdf");
        try (InputStream in = GlobalClass.mainContext.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            StaticMethods.copy(in, out);
        } catch (Exception e) {
            // On a failed read or write, no document is added to the category.
            AppException.print(e);
            return;
        }
        addImage(new StructImageDet(file.getPath(), catID, 0, 0, "pdf"), null);
    }

    /** The cropped picture becomes a document of this category. */
    public void setBitMap(Bitmap bitmap) {
        File file = newFile("jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // The picture is saved as JPEG at quality 90, and the saved file's size, not the
            // bitmap's, becomes the document's size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            AppException.print(e);
            return;
        }
        // The bitmap is passed on so the picture shows without reading the file back.
        addImage(new StructImageDet(file.getPath(), catID, bitmap.getWidth(), bitmap.getHeight(), "jpg"), bitmap);
    }

    private File newFile(String typetag) {
        // Names join the category id and the current time in milliseconds, for example
        // 3_123456.pdf for category 3.
        return new File(GlobalClass.mainContext.getCacheDir(), catID + "_" + System.currentTimeMillis() + "." + typetag);
    }

    /** Where the camera writes the picture it takes. */
    public static Uri getCacheImagePath(String fileName) {
        return Uri.fromFile(new File(GlobalClass.mainContext.getExternalCacheDir(), fileName));
    }
}
