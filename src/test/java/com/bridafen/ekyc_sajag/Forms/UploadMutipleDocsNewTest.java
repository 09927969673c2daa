/*
 * Robolectric tests for the screen that uploads several documents per category inside
 * MainActivity, opened for a login ID and PAN through AppTest.openForm. The static helpers stand
 * in for outside apps. takePicture writes a JPEG where the camera intent asked. pickFromGallery
 * inserts a MediaStore row and writes its file. pickPdf registers a byte stream under a content
 * URI. crop runs the real CropImageActivity and passes its result back. Camera and gallery
 * pictures go through the crop screen, so crop must follow them before anything else is started.
 * open waits for the documents layout, and message reads the latest alert dialog.
 */
package com.bridafen.ekyc_sajag.Forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.AppTest;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.handler.UploadDocHandler;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.utils.cropper.CropImage;
import com.bridafen.ekyc_sajag.utils.cropper.CropImageActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadMutipleDocsNewTest {

    @Test
    public void showsTheCategoriesWithTheServersDocumentsAndTheirSize() throws Exception {
        MainActivity main = open(AppTest.openForm("RO1003", "EFGPD1111A"));
        assertEquals("Identity", ((TextView) row(main, 0).findViewById(R.id.catName)).getText().toString());
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.dataLayout)).getChildCount());
        // Each label is the file name and then its size in KB to one decimal. Here 204.8 + 307.2
        // gives the 512.0 KB total checked below.
        assertTrue(images(main, 0).startsWith("pan_card.jpg (204.8 KB)"));
        assertTrue(images(main, 1).startsWith("aadhaar.pdf (307.2 KB)"));
        // A category with no documents has no labels, so images returns the empty string.
        assertEquals("", images(main, 2));
        assertEquals("512.0 KB", ((TextView) main.findViewById(R.id.totalimagesize)).getText().toString());
        assertEquals(View.GONE, row(main, 3).findViewById(R.id.mandatory).getVisibility());
    }

    @Test
    public void addsPicturesFromTheCameraAndTheGalleryThroughTheCropScreenAndAPdf() throws Exception {
        MainActivity main = open(AppTest.openForm("RO1003", "EFGPD1111A"));
        // The activity's pending result target is the upload handler, and the cast lets the test
        // read its running total size.
        UploadDocHandler handler = (UploadDocHandler) MainActivity.activityResult;
        double before = handler.getTotalImageSize();
        takePicture(main, 2);
        // Dragging from (10, 20) to (60, 45) makes a 50 by 25 box, which gives the 2:1 ratio
        // checked next, within 0.15.
        crop(main, 10, 20, 60, 45);
        assertEquals(2.0, CropImage.cropedBitmap.getWidth() / (double) CropImage.cropedBitmap.getHeight(), 0.15);
        pickFromGallery(main, 3);
        // With no drag the whole 100 by 100 gallery picture is kept, so the width stays 100.
        crop(main);
        assertEquals(100, CropImage.cropedBitmap.getWidth());
        // The PDF goes into the same row as the gallery picture, so that row gets two labels and
        // the camera row one.
        pickPdf(main, 3, "%PDF-1.4 payslip");
        assertEquals(1, images(main, 2).split("\n").length);
        assertEquals(2, images(main, 3).split("\n").length);
        assertTrue(handler.getTotalImageSize() > before);
    }

    @Test
    public void savesNamingAMissingCategoryThenUploadsAndOpensTheReview() throws Exception {
        MainActivity main = open(AppTest.openForm("RO1003", "FGHPE2222B"));
        main.findViewById(R.id.save).performClick();
        // Saving with the third category empty names it in a toast, and no dialog stays open.
        assertEquals("Bank proof is missing", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        takePicture(main, 2);
        crop(main);
        main.findViewById(R.id.save).performClick();
        AppTest.waitFor(() -> message().equals("3 documents uploaded"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the upload dialog replaces the container's fragment with Review. The wait
        // covers the fragment transaction.
        AppTest.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof Review);
        main.findViewById(R.id.tab_documents).performClick();
        // Going back to the documents tab reloads the rows, so open waits for the layout again.
        open(main);
        assertTrue(images(main, 2).startsWith("3_"));
        assertEquals("Passport", ((Spinner) row(main, 1).findViewById(R.id.proof)).getSelectedItem());
        ImageView shown = (ImageView) ((ViewGroup) row(main, 2).findViewById(R.id.images)).getChildAt(1);
        // Picasso loads on background threads and posts its results to the main looper. Each round
        // sleeps 20 ms of real time and runs 100 ms of looper time, for at most 100 rounds, or
        // about 2 s of real waiting.
        for (int i = 0; i < 100 && shown.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // Picasso batches its replies
        }
        assertNotNull(shown.getDrawable());
    }

    @Test
    public void refusesATotalOverTheLimitAndADocumentMarkedForChangeUntilANewOneTakesItsPlace() throws Exception {
        MainActivity main = open(AppTest.openForm("RO1003", "GHIPF3333C"));
        main.findViewById(R.id.save).performClick();
        // The 1 MB total is checked on save, before the document marked for change is considered.
        AppTest.waitFor(() -> message().equals("Total size of the documents should not be exceed 1 mb"));
        MainActivity changing = open(AppTest.openForm("RO1003", "HIJPG4444D"));
        changing.findViewById(R.id.save).performClick();
        AppTest.waitFor(() -> message().equals("Reason : Aadhaar is blurred,\nname not readable"));
        // A new PDF in the marked row takes the old document's place, and its label starts with
        // 2_.
        pickPdf(changing, 1, "%PDF-1.4 new address proof");
        assertTrue(images(changing, 1).startsWith("2_"));
        changing.findViewById(R.id.save).performClick();
        AppTest.waitFor(() -> message().equals("3 documents uploaded"));
        changing.findViewById(R.id.tab_documents).performClick();
        // After the upload and reload, the row holds just the new PDF, named 2_ then digits, with
        // its size.
        assertTrue(images(open(changing), 1).matches("2_\\d+\\.pdf \\(.*\\)"));
    }

    @Test
    public void stopsTheUploadAtADocumentTheServerRefuses() throws Exception {
        MainActivity main = open(AppTest.openForm("RO1003", "JKLPJ6666F"));
        takePicture(main, 2);
        crop(main);
        pickPdf(main, 3, "not a pdf");
        String httpUrl = Config.HTTP_URL;
        // Binding to port 0 gets a free port, and closing it at once leaves a port where nothing
        // listens, so the HTTP upload fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            Config.HTTP_URL = "http://" + Config.BC_IP + ":" + closed.getLocalPort() + "/DocTransferServer/";
        }
        try {
            main.findViewById(R.id.save).performClick();
            AppTest.waitFor(() -> message().equals("The documents could not be saved. Please check your network and try again."));
        } finally {
            // Restored in finally so the next saves, and later tests, reach the working URL again.
            Config.HTTP_URL = httpUrl;
        }
        main.findViewById(R.id.save).performClick();
        // With the network back, the upload stops at the document whose bytes are not a PDF.
        AppTest.waitFor(() -> message().endsWith(".pdf is not a PDF document"));
        // Save again sends the refused document again
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        main.findViewById(R.id.save).performClick();
        // The wait must see a new dialog, because the old refused dialog would already match the
        // message.
        AppTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != refused && message().endsWith(".pdf is not a PDF document"));
        main.findViewById(R.id.tab_documents).performClick();
        open(main);
        // The camera picture saved before the refusal is kept, and the refused PDF's row shows
        // nothing.
        assertTrue(images(main, 2).startsWith("3_"));
        assertEquals("", images(main, 3));
    }

    @Test
    public void resizesTheLongerEdgeToTheGivenSize() {
        // Worked examples: 4000x3000 has its longer edge 4000 scaled to 1000, and 3000 × 1000 /
        // 4000 = 750. The smaller 600x600 and 500x400 are scaled up, to 1000x1000 and 1000x800.
        assertSize(1000, 750, UploadDocHandler.getResizedBitmap(Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888), 1000));
        assertSize(750, 1000, UploadDocHandler.getResizedBitmap(Bitmap.createBitmap(3000, 4000, Bitmap.Config.ARGB_8888), 1000));
        assertSize(1000, 1000, UploadDocHandler.getResizedBitmap(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888), 1000));
        assertSize(1000, 800, UploadDocHandler.getResizedBitmap(Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888), 1000));
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        // Comparing as one "WxH" string shows both sides when it fails.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** Waits until the documents tab has loaded. */
    static MainActivity open(MainActivity main) throws Exception {
        AppTest.waitFor(() -> main.findViewById(R.id.udLayout).getVisibility() == View.VISIBLE);
        return main;
    }

    private static String message() {
        // The empty string for no dialog lets the waitFor lambdas call equals without a null
        // check.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? ""
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static View row(MainActivity main, int index) {
        return ((ViewGroup) main.findViewById(R.id.dataLayout)).getChildAt(index);
    }

    /** The labels of a category's documents, one a line. */
    private static String images(MainActivity main, int index) {
        ViewGroup images = row(main, index).findViewById(R.id.images);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < images.getChildCount(); i++) {
            // The row's images group also holds ImageView thumbnails, and only the TextView labels
            // are collected.
            if (images.getChildAt(i) instanceof TextView) {
                labels.append(labels.length() > 0 ? "\n" : "").append(((TextView) images.getChildAt(i)).getText());
            }
        }
        return labels.toString();
    }

    /** The camera app writes its picture where the screen asked and answers OK. */
    static void takePicture(MainActivity main, int index) throws Exception {
        row(main, index).findViewById(R.id.camera).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's path is used as a file path, so the picture lands where the screen will
        // read it.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static void pickFromGallery(MainActivity main, int index) throws Exception {
        row(main, index).findViewById(R.id.gallery).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.MediaColumns.DISPLAY_NAME, "gallery.jpg");
        // Inserting into Robolectric's MediaStore creates a row whose DATA column gives a file
        // path. That file does not exist yet, hence mkdirs and the write below.
        Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        Cursor cursor = main.getContentResolver().query(picked, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private static void pickPdf(MainActivity main, int index, String content) {
        row(main, index).findViewById(R.id.pdf).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // Ending the URI with the content length keeps contents of different lengths apart in one
        // test.
        Uri picked = Uri.parse("content://downloads/document/" + content.length());
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(content.getBytes()));
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** On the crop screen the user drags from (x1, y1) to (x2, y2), if given, and taps Done. */
    static void crop(MainActivity main, float... drag) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Checks that the next started activity carries request code 203, so a missed crop step
        // fails here rather than later.
        assertEquals(203, started.requestCode);
        // The crop screen is built from the same intent the main activity started, so it gets the
        // picture and options the app passed.
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        View picture = screen.findViewById(R.id.cropImageView);
        if (drag.length > 0) {
            // A down event and then an up event with no move events between them make up the drag.
            picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, drag[0], drag[1], 0));
            picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, drag[2], drag[3], 0));
        }
        screen.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The crop screen's result code and intent are handed to main as if the started activity
        // had returned.
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
