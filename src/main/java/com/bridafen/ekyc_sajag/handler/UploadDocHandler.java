/*
 * Drives a document upload screen. It builds per-category document rows from server JSON and fills
 * them with saved images. It takes new images from the camera, gallery, PDF picker and cropper,
 * then uploads everything in a chain of network requests. Categories live in categoryList (display
 * and upload order) and categoryDetails_HM (lookup by id), so handleDataForDocumentType must run
 * before displayData, addAllCategoryView or any upload. submitDocs posts the entries without image
 * data first; process() then reacts to each reply by sending one image at a time, indexed by dc,
 * and ends with a form-number request under code 307. onActivityResult routes picked or cropped
 * images to the category named by currentCategoryID and restarts location checks, while
 * MyLocationListener fills the shared GlobalClass location fields.
 */
package com.bridafen.ekyc_sajag.handler;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.Struct.StructImageDet;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.Servlets;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.utils.AppException;
import com.bridafen.ekyc_sajag.utils.StaticMethods;
import com.bridafen.ekyc_sajag.utils.cropper.CropImage;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.bridafen.ekyc_sajag.www.imageProcessing.EncodeDecodeImage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadDocHandler implements ActivityResult, NetProcess, ReqSent {

    /**Document Upload activity current category ID*/
    public int currentCategoryID;
    /** Total Image Size in view :- TextView*/
    private TextView totalImageSizeView;
    /**  list of category reference :- ArrayList<Integer> */
    private ArrayList<Integer> categoryList = new ArrayList<Integer>();
    /** list of categories Details object :- HashMap<Integer, SingleCategoryDetails> */
    private HashMap<Integer, SingleCategoryDetails> categoryDetails_HM = new HashMap<>();

    /** JSON object initialization and to hold the data :- JSONObject */
    private JSONObject docJsonObject;
    /** JSON array initialization to hold category details :-JSONArray */
    private JSONArray docImgjsonArray;
    /** Progress bar intialization :-ProgressDialog */
    private ProgressDialog progressBar;
    /** Progress Dialog object :-CustomProgressDialog*/
    private CustomProgressDialog progressDialog;
    /**
     * Request code whose OK result is passed to the current category's handlePDFReqCode.
     */
    final public int PDF_REQ_CODE = 4;
    final public int CROP_PIC = 2;

    /** Request tags :- private final int*/
    private final int sendDataTag = 2;
    /**
     * Reply code 3 is handled like 304 in process(), except that the progress bar is dismissed
     * before the form-number request is sent.
     */
    private final int sendDocTag = 3;
    /**
     * Shown when a save reply carries no message, or when any step in process() throws for a
     * request other than 406.
     */
    private static final String NETWORK_ERROR = "The documents could not be saved. Please check your network and try again.";
    /**
     * Holds the approvstatus of the last entry passed to displayData, or 0 when absent; the value
     * 2 makes saveImages(int) open form 14 instead of the id of the form named b.
     */
    private int approvStatus = 0;
    /** Interface initialization :- LocationListener */
    public LocationListener locationListener;

    /**
     * When true, OpenImageCroper sends every non-null bitmap through the crop activity before it
     * reaches a category.
     */
    private final boolean CROP_NEEDED = true;
    /** Location Manager Initialization :- LocationManager*/
    public LocationManager manager = null;

    /** Client used to check the location settings :- SettingsClient */
    private SettingsClient mSettingsClient;
    /** Setting Location Request :- LocationSettingsRequest */
    private LocationSettingsRequest mLocationSettingsRequest;

    /**Location Request*/
    private static final int REQUEST_CHECK_SETTINGS = 214;
    /**Document Count */
    private int dc = 0;
    /**Key of the array holding the documents with image data :- String*/
    private String JArrWithImage = "JArrWithImage";
    /**Key of the array holding the documents without image data :- String*/
    private String JArrWithNoImage = "JArrWithNoImage";
    /**Total size of the documents :- double*/
    private double totalimagesize;

    /**
     * Constructor of UploadDocHandler
     * @param totalImageSizeView TextView
     */
    public UploadDocHandler(TextView totalImageSizeView) {
        // Stores this object in the static MainActivity.activityResult, so a handler constructed
        // later replaces an earlier one there.
        MainActivity.activityResult = this;
        this.totalImageSizeView = totalImageSizeView;
        progressDialog = new CustomProgressDialog();
    }
    /**
     * SetTotalImageSizeInView
     */
    public void setTotalImageSizeInView() {
        // Recomputes the sum over all categories before formatting it, which also refreshes the
        // totalimagesize field that submitDocs checks against the upload limit.
        totalImageSizeView.setText(StaticMethods.getFileSize(getTotalImageSize()));
    }

    /**
     * parse JSON data
     * @param jArr
     */
    public void handleDataForDocumentType(JSONArray jArr) {
        try {
            // catid arrives as a string and must parse as an integer; a parse error or missing key
            // ends the loop, and categories built from earlier entries are kept.
            for(int i = 0; i < jArr.length(); i++) {
                JSONObject jobj = jArr.getJSONObject(i);

                int catID = Integer.parseInt(jobj.getString("catid"));
                String catNAme = jobj.getString("catname").trim();
                // Several entries may share a catid: the id enters categoryList once, at its first
                // appearance, which sets display and upload order, while each entry adds one more
                // layout to the same category.
                if(!categoryList.contains(catID)) {
                    categoryList.add(catID);
                }
                SingleCategoryDetails singleCatDet = categoryDetails_HM.get(catID);
                if(singleCatDet == null) {
                    singleCatDet = new SingleCategoryDetails(catID, catNAme, this);
                    categoryDetails_HM.put(catID, singleCatDet);
                }
                singleCatDet.addOneLayout(jobj);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Display JSON data
     * @param jArr
     */
    public void displayData(JSONArray jArr) {
        // Every catid here must already have a category from handleDataForDocumentType; an unknown
        // one gives a null lookup, and the resulting exception stops the remaining entries.
        try {
            for(int i = 0; i < jArr.length(); i++) {
                JSONObject jobj = jArr.getJSONObject(i);
                // category id
                int catID = Integer.parseInt(jobj.getString("catid"));
                // approvStatus is overwritten per entry, so after the loop it holds the last
                // entry's value; any entry with status 2 also sets GlobalClass.isUploadSaveClicked
                // to 1, and later entries do not clear it.
                if(jobj.has("approvstatus")){
                     approvStatus = jobj.getInt("approvstatus");
                } else {
                     approvStatus = 0;
                }
                if(approvStatus == 2) {
                    GlobalClass.isUploadSaveClicked = 1;
                }
                SingleCategoryDetails singleCatDet = categoryDetails_HM.get(catID);
                singleCatDet.handleDisplaySingleImage(new StructImageDet(jobj));
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * is All Verified
     * @return
     */
    public boolean isAllVerified(){
        // Starts true and turns false once any image in any category has getChange() equal to 1;
        // the break leaves only the inner loop, and the false result is kept while the remaining
        // categories are scanned.
        boolean isAllVerification = true;
        try {
            for(int i = 0; i < categoryList.size(); i++) {
                SingleCategoryDetails singleCatDet = categoryDetails_HM.get(categoryList.get(i));
                ArrayList<StructImageDet> temp = new ArrayList<StructImageDet>(singleCatDet.getImageBitmapHM().values());
                for(StructImageDet obj : temp) {
                    if(obj.getChange() == 1) {
                        isAllVerification = false;
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isAllVerification;
    }

    /**
     * list of category view
     * @param dataLayaout :- LinearLayout
     */
    public void addAllCategoryView(final LinearLayout dataLayaout) {
        // GlobalClass.mainContext must be an Activity because the rows are added on its UI thread;
        // rows appear in categoryList order, the order in which catids were first seen.
        Activity mainAct = (Activity) GlobalClass.mainContext;
        mainAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < categoryList.size(); i++) {
                    int catId = categoryList.get(i);
                    SingleCategoryDetails singleCatDet = categoryDetails_HM.get(catId);
                    dataLayaout.addView(singleCatDet.getCategoyViewRow());
                }
            }
        });

    }

    /** Function to count total Image Size */
    public double getTotalImageSize() {
        // The field is reset on each call so sums do not build up across calls; the stored total
        // is what submitDocs later compares with GlobalClass.maxfileuploadsize.
        totalimagesize = 0;
        for(int i = 0; i < categoryList.size(); i++) {
            int catId = categoryList.get(i);
            SingleCategoryDetails singleCatDet = categoryDetails_HM.get(catId);
            totalimagesize = totalimagesize + singleCatDet.getTotalImageSize();
        }
        return totalimagesize;
    }

    /**
     * submit Docs
     */
    public void submitDocs() {
        try {
            // Three gates run in order. Unchanged verification blocks the upload with the reason
            // text. A size limit applies unless the package name contains ekyc_bnr. Every
            // mandatory category must then hold at least one image.
            boolean isAllVerification = isAllVerified();
            if(!isAllVerification){
                // Commas in GlobalClass.isReason become a comma plus line break, so a reason "a,b"
                // shows a and b on separate lines; a blank reason leaves only the "Reason : "
                // prefix.
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Reason : " + ( ! GlobalClass.isReason.trim().equalsIgnoreCase("") ? GlobalClass.isReason.replaceAll(",",",\n") : ""));
                GlobalClass.isUploadSaveClicked = 1;
            } else if(GlobalClass.pkgName.contains("ekyc_bnr")){
                if(isImgsAvailable()) {
                    // dc is zero only before the first image request, or after a failed 307
                    // response resets it. With any other value, request code 212 sends the image
                    // at dc again, so the upload resumes where it stopped.
                    if(dc == 0) {
                        // formJSONArray splits the entries into two arrays; docImgjsonArray is
                        // kept in a field because every later image step indexes it with dc.
                        docJsonObject = formJSONArray();
                        docImgjsonArray = docJsonObject.getJSONArray(JArrWithImage);
                        // The no-image entries go out in one request; image uploads begin only
                        // after process() receives a successful reply for sendDataTag.
                        sendData(dc, JArrWithNoImage, null);
                        // Initialize a new instance of progress dialog
                        progressBar = new ProgressDialog(GlobalClass.mainContext);
                        progressBar.setCancelable(false);
                        progressBar.setMessage("File uploading ...");
                        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressBar.setProgress(dc);
                        // The bar counts images: its maximum is the number of entries with image
                        // data, and its position is moved to the index being sent before each
                        // image request.
                        progressBar.setMax(docImgjsonArray.length());
                        progressBar.show();
                    } else {
                        process("", 212);
                    }
                }
            } else {
                // Uses the total cached by the latest getTotalImageSize call, not a fresh sum; the
                // alert reports the limit in mb.
                if(totalimagesize <= GlobalClass.maxfileuploadsize) {
                    if(isImgsAvailable()) {
                        // Same sequence as the ekyc_bnr branch, reached only after the size check
                        // passes.
                        if(dc == 0) {
                            docJsonObject = formJSONArray();
                            docImgjsonArray = docJsonObject.getJSONArray(JArrWithImage);
                            sendData(dc, JArrWithNoImage, null);
                            // Initialize a new instance of progress dialog
                            progressBar = new ProgressDialog(GlobalClass.mainContext);
                            progressBar.setCancelable(false);
                            progressBar.setMessage("File uploading ...");
                            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressBar.setProgress(dc);
                            progressBar.setMax(docImgjsonArray.length());
                            progressBar.show();
                        } else {
                            process("", 212);
                        }
                    }
                } else {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Total size of the documents should not be exceed " + GlobalClass.maxfileuploadsize + " mb");
                }
            }
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }
    /**
     * Send Data Request
     * @param dc
     * @param imgArraykey
     * @param jsonobject
     */
    private void sendData(int dc, String imgArraykey, JSONObject jsonobject)
    {
        // The dc parameter shadows the field of the same name, so the request carries whatever
        // index the caller passes.
        try {
            ArrayList<NameValuePair> nmpair = new ArrayList<NameValuePair>();
            nmpair.add(new BasicNameValuePair("tag", sendDataTag+""));
            nmpair.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
            nmpair.add(new BasicNameValuePair(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext)));
            nmpair.add(new BasicNameValuePair("dc", dc+""));
            // Only the key JArrWithNoImage, ignoring case, takes the form-encoded path; it sends
            // the whole no-image array under jsonstring, and the reply returns to process() with
            // code sendDataTag.
            if (imgArraykey.equalsIgnoreCase(JArrWithNoImage)) {
                nmpair.add(new BasicNameValuePair("jsonstring", docJsonObject.getJSONArray(imgArraykey).toString()));
                new ReadTaskPost(sendDataTag, GlobalClass.mainContext, this, nmpair, "Saving Data...").execute(Config.HTTP_URL + Servlets.saveDocDetails);
            }
            else {
                // Any other key sends one entry object; imgcountud carries the total number of
                // image entries so each request states the batch size, and the reply is tagged
                // 304.
                FormJsonData fData = new FormJsonData();
                fData.add("tag", sendDataTag+"");
                fData.add(JSONKeys.PAN, GlobalClass.Pan);
                fData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                fData.add("dc", dc+"");
                fData.add("jsonstring", jsonobject.toString());
                fData.add("imgcountud", docImgjsonArray.length());
                // Sets the shared ObjectHolder.client.netProcess to this handler before sending,
                // as sendDataToUpdateFormNo also does.
                ObjectHolder.client.netProcess = this;
                new SendDataToServer(GlobalClass.mainContext, this, this, 304, fData.getByteArr(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * FormJSONArray
     * @return
     * @throws JSONException
     */
    private JSONObject formJSONArray() throws JSONException {
        // Produces one object holding JArrWithImage and JArrWithNoImage arrays; categories follow
        // categoryList order and images follow each map's iteration order, which is the order dc
        // later sends them in.
        JSONObject finalJSONObject = new JSONObject();
        JSONArray imageJSOnArray = new JSONArray();
        JSONArray noImageJSOnArray = new JSONArray();
        try {
            for (int j = 0; j < categoryList.size(); j++) {
                SingleCategoryDetails singleCatDet = categoryDetails_HM.get(categoryList.get(j));
                LinkedHashMap<String, StructImageDet> img_HM = singleCatDet.getImageBitmapHM();
                if (img_HM != null && img_HM.size() > 0) {
                    String keys[] = new String[img_HM.keySet().toArray().length];
                    // Keys are copied into a String array so images can be read by position; the
                    // array allocated on the previous line is replaced by this copy.
                    keys = Arrays.copyOf(img_HM.keySet().toArray(), img_HM.keySet().toArray().length, String[].class);
                    for (int i = 0; i < img_HM.size(); i++) {
                        StructImageDet singleImgDet = img_HM.get(keys[i]);
                        String singleImgStr = singleImgDet.getImage();
                        // Only non-empty image strings go through EncodeDecodeImage; an empty one
                        // stays empty and routes the entry to the no-image array below.
                        if (!singleImgStr.equalsIgnoreCase("")) {
                            EncodeDecodeImage encodeDecode = new EncodeDecodeImage(singleImgStr);
                            singleImgStr = encodeDecode.encodeBase64String();
                        }
                        JSONObject tempJSONObj = new JSONObject();
                        tempJSONObj.put("imagename", singleImgDet.getImageName());
                        tempJSONObj.put("image", singleImgStr);
                        tempJSONObj.put("catid", singleImgDet.getCatId() + "");
                        tempJSONObj.put("width", singleImgDet.getWidth() + "");
                        tempJSONObj.put("height", singleImgDet.getHeight() + "");
                        // imgcount and proofcount both carry the image count of the whole
                        // category, not of either split array: a category with three images, one
                        // of them empty, writes "3" on all three entries.
                        tempJSONObj.put("imgcount", img_HM.size() + "");
                        tempJSONObj.put("proofcount", img_HM.size() + "");
                        tempJSONObj.put("proofname", singleCatDet.getSelectedProofName());
                        tempJSONObj.put("proofid", singleCatDet.getSelectedProofID());
                        tempJSONObj.put("formno", "12");
                        tempJSONObj.put("typetag", singleImgDet.getTypetag());
                        tempJSONObj.put("imagesize", singleImgDet.getImagesizeFloat() + "");
                        if(singleImgStr.isEmpty())
                            noImageJSOnArray.put(tempJSONObj);
                        else
                            imageJSOnArray.put(tempJSONObj);
                    }
                }
            }
        } catch (Exception e) {
            // An exception inside the loop is caught here, and the arrays keep the entries built
            // before it, so both keys are still present in the returned object.
            GlobalClass.error(e);
        }
        finalJSONObject.put(JArrWithImage, imageJSOnArray);
        finalJSONObject.put(JArrWithNoImage, noImageJSOnArray);
        return finalJSONObject;
    }

    /**
     * Is Any Images Available Or Not
     * @return boolean value
     */
    public boolean isImgsAvailable(){
        try {
            // Stops at the first mandatory category, in categoryList order, that has no image, and
            // names it in a toast; categories that are not mandatory may stay empty.
            for (int i = 0; i < categoryList.size(); i++) {
                SingleCategoryDetails singleCatDet = categoryDetails_HM.get(categoryList.get(i));
                if (singleCatDet.getTotalImageCount() == 0 && singleCatDet.isMandetory()) {
                    GlobalClass.showCustomToast(GlobalClass.mainContext, singleCatDet.getCategoryName() + " proof is missing");
                    return false;
                }
            }
        }catch (Exception e){
            GlobalClass.error(e);
        }
        return true;
    }

    /**
     * Save Image function overloaded with single Parameter
     * @param docID :- int
     */
    private void saveImages(int docID) {
        // Used on the 304 success path and the 212 resume path; docID indexes docImgjsonArray, so
        // it must stay below that array's length.
        progressBar.setProgress(docID);
        try {
            if(docImgjsonArray.length() > 0) {
                JSONObject NewJSONObject = docImgjsonArray.getJSONObject(docID);
                sendData(docID, JArrWithImage, NewJSONObject);
            } else {
                // With no image entries the chain ends here without a form-number request. The
                // target is the id of the last form named b, ignoring case, or 14 when
                // approvStatus is 2; it stays 0 when no form matches.
                int nxtFormID = 0;
                for(int i = 0; i < ObjectHolder.formInfoList.size(); i ++) {
                    if(ObjectHolder.formInfoList.get(i).getName().equalsIgnoreCase("b") && approvStatus != 2)
                    {
                        nxtFormID = ObjectHolder.formInfoList.get(i).getId();
                    }
                    if(ObjectHolder.formInfoList.get(i).getName().equalsIgnoreCase("b") && approvStatus == 2)
                    {
                        nxtFormID = 14;
                    }
                }
                GlobalClass.displayForm(nxtFormID, GlobalClass.mainContext);
                if(progressBar != null) {
                    progressBar.dismiss();
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }
    /**
     * Send Data To Update Form No
     */
    private void sendDataToUpdateFormNo()
    {
        try {
            // Posts form number 12, the same value formJSONArray writes into each entry; the reply
            // is tagged 307, where success navigates on and failure resets dc to 0.
            FormJsonData fData = new FormJsonData();
            fData.add(JSONKeys.PAN, GlobalClass.Pan);
            fData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            fData.add("formno", "12");
            ObjectHolder.client.netProcess = this;
            new SendDataToServer(GlobalClass.mainContext, this, this, 307, fData.getByteArr(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * if Login id is alphaNumeric
     * @param inputString
     * @return
     */
    public boolean isloginidalphanumeric(String inputString) {
        // The match needs at least one letter after lowercasing: "AB12" gives true and "1234"
        // gives false. That result only counts when the package name contains
        // ekyc_madrashstockexachange; for every other package the method returns true.
        boolean isalphanumeric = inputString.toLowerCase().matches(".*[a-z].*");
        if(!(GlobalClass.pkgName.contains("ekyc_madrashstockexachange"))){
            isalphanumeric  = true;
        }
        return isalphanumeric;
    }

    /**
     * location manager start for getting the current location
     */
    public void activeLocation(){
        manager = (LocationManager) GlobalClass.mainContext.getSystemService(Context.LOCATION_SERVICE);
        // Registers only when fine or coarse location permission is already granted; otherwise
        // nothing happens here and no permission prompt is shown.
        if(ActivityCompat.checkSelfPermission(GlobalClass.mainContext, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(GlobalClass.mainContext, Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED ) {
            locationListener = new MyLocationListener();
            // GPS updates with a 1000 ms minimum interval and 1 m minimum distance; each call
            // stores a new listener in locationListener, the one MyLocationListener later removes.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
        }
    }


    /**
     * Function to check GPS and Start
     */
    public void checkGPSandStart() {
        // Asks Play services whether the device settings allow high-accuracy location;
        // setAlwaysShow(true) marks location as required for the settings dialog.
        LocationRequest mLocationRequest = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);
        mLocationSettingsRequest = builder.build();
        mSettingsClient = LocationServices.getSettingsClient(GlobalClass.mainContext);
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                // When the location settings are satisfied, start receiving location updates
                .addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        activeLocation();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The failure is cast to ApiException so its status code picks the branch;
                        // codes other than the two below are ignored.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                // Show the dialog by calling startResolutionForResult()
                                // and check the result in onActivityResult().
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // GlobalClass.mainContext must be a MainActivity here; the
                                    // dialog's answer comes back under request code 214, which
                                    // onActivityResult handles.
                                    rae.startResolutionForResult((MainActivity) GlobalClass.mainContext, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.e("GPS", "Unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                Log.e("GPS", "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                        }
                    }
                })
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.e("GPS", "checkLocationSettings -> onCanceled");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The first switch handles location settings, PDF and crop results; the second one,
            // for RESULT_OK only, handles gallery (1002) and camera (1001) results.
            switch (requestCode) {
                case REQUEST_CHECK_SETTINGS: {
                    switch (resultCode) {
                        case Activity.RESULT_OK: {
                            // All required changes were successfully made
                            activeLocation();
                        }
                        break;
                        case Activity.RESULT_CANCELED: {
                            Log.e("GPS", "User denied to access location");
                            // A refusal runs the settings check again, which can show the dialog
                            // again, so the prompt repeats until the user accepts or the failure
                            // cannot be resolved.
                            checkGPSandStart();
                        }
                        break;
                    }
                    break;
                }
                case PDF_REQ_CODE:
                    if(resultCode != Activity.RESULT_OK){
                        break;
                    } else {
                        SingleCategoryDetails singleCatDet = categoryDetails_HM.get(currentCategoryID);
                        singleCatDet.handlePDFReqCode(data);
                        break;
                    }
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    if(resultCode == Activity.RESULT_OK){
                        // The cropped image is read from the static CropImage.cropedBitmap, not
                        // from the Intent.
                        Bitmap thumbnail = CropImage.cropedBitmap;
                        ProcessBitmapToBase64(thumbnail);
                    }
                    break;
            }
            // Every result reaches this point after the first switch; only OK results with codes
            // 1001 and 1002 do further work.
            if(resultCode != Activity.RESULT_OK) {
                return;
            } else {
                switch (requestCode) {
                    case 1002:
                        ProcessGalleryBitmap(data);
                        break;
                    case 1001:
                        ProcessCameraBitmap();
                        break;
                }
                return;
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void ProcessCameraBitmap()
    {
        try
        {
            // Loads the image stored under the cache name ekyc_temp_image.jpg and passes it to the
            // cropper; any failure is shown as a toast with the exception message.
            Uri uri = SingleCategoryDetails.getCacheImagePath("ekyc_temp_image.jpg");
            Bitmap thumbnail = MediaStore.Images.Media.getBitmap(
                    GlobalClass.mainContext.getContentResolver(), uri);
            OpenImageCroper(thumbnail);
        }
        catch(Exception e)
        {
            AppException.print(e);
            Toast.makeText(GlobalClass.mainContext, "Error: "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void ProcessGalleryBitmap(Intent data)
    {
        try
        {
            Uri selectedImageUri = data.getData();
            // Resolves the picked Uri to a file path through the MediaStore DATA column and
            // decodes that file; a null decode result makes OpenImageCroper do nothing, and
            // exceptions are only printed through AppException.
            String[] projection = { MediaStore.MediaColumns.DATA };
            Cursor cursor = GlobalClass.mainContext.getContentResolver().query(selectedImageUri, projection, null, null, null);
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(projection[0]);
            String filePath = cursor.getString(column_index);
            cursor.close();
            Bitmap largeIcon = BitmapFactory.decodeFile(filePath);
            OpenImageCroper(largeIcon);
        }
        catch(Exception e)
        {
            AppException.print(e);  }
    }

    private void ProcessBitmapToBase64(Bitmap thumbnail)
    {
        try {
            // Scales the image so its longer side is 1000 px and hands it to the category named by
            // currentCategoryID through setBitMap; no text encoding happens in this method.
            Bitmap getCompressed = getResizedBitmap(thumbnail, 1000);

            if (getCompressed != null) {
                SingleCategoryDetails singleCatDet = categoryDetails_HM.get(currentCategoryID);
                singleCatDet.setBitMap(getCompressed);
            }
        } catch (Exception e) {
            AppException.print(e);
        }
    }

    private void OpenImageCroper(Bitmap thumbnail)
    {
        // Cropping is bypassed only when CROP_NEEDED is false; otherwise a non-null bitmap opens
        // the crop activity, whose result onActivityResult handles under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, and a null bitmap is dropped silently.
        if(!CROP_NEEDED && thumbnail!=null) {
            ProcessBitmapToBase64(thumbnail);
            return;
        }
        else
        {
            try {
                if (thumbnail != null) {
                    Activity act = (Activity) GlobalClass.mainContext;
                    CropImage.activity(thumbnail).start(act);
                }
            }
            catch(Exception e)
            {
                AppException.print(e);
                Toast.makeText(GlobalClass.mainContext, "Error_crop: "+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        try {
            int width = image.getWidth();
            int height = image.getHeight();

            // The longer side becomes maxSize and the other keeps the aspect ratio: 4000 by 3000
            // with maxSize 1000 gives ratio 1.333 and 1000 by 750, while 3000 by 4000 gives ratio
            // 0.75 and 750 by 1000. A square takes the else branch and becomes maxSize on both
            // sides.
            float bitmapRatio = (float) width / (float) height;
            if (bitmapRatio > 1) {
                width = maxSize;
                height = (int) (width / bitmapRatio);
            } else {
                height = maxSize;
                width = (int) (height * bitmapRatio);
            }
            // Smaller images are enlarged as well: 500 by 400 becomes 1000 by 800 for maxSize
            // 1000.
            return Bitmap.createScaledBitmap(image, width, height, true);
        }
        catch(Exception e){
            AppException.print(e);
        }
        // On any exception the original bitmap is returned unscaled.
        return image;
    }

    public static Bitmap getCompressedBitmap(Bitmap thumbnail){
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Round-trips through JPEG at quality 20, so the returned bitmap carries that
            // compression loss at the same pixel size; on failure the input bitmap is returned.
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 20, baos);
            byte[] imageBytes = baos.toByteArray();
            thumbnail = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            return thumbnail;
        }
        catch(Exception e)
        {
            AppException.print(e);
        }
        return thumbnail;
    }

    private void saveImages(int docID, String jsonString) {
        try {
            // setProgress has its own try block, so a failure there cannot stop the send below.
            progressBar.setProgress(docID);
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            // Reached from the sendDataTag success path. With image entries it sends the one at
            // docID, which is 0 on a fresh submit; otherwise it goes straight to the form-number
            // request and closes the bar.
            if(docImgjsonArray.length() > 0) {
                JSONObject NewJSONObject = docImgjsonArray.getJSONObject(docID);
                sendData(docID, JArrWithImage, NewJSONObject);
            } else {
                int nxtFormID = 0;
                for(int i = 0; i < ObjectHolder.formInfoList.size(); i ++) {
                    if(ObjectHolder.formInfoList.get(i).getName().equalsIgnoreCase("b") && approvStatus != 2)
                    {
                        nxtFormID = ObjectHolder.formInfoList.get(i).getId();
                    }
                    if(ObjectHolder.formInfoList.get(i).getName().equalsIgnoreCase("b") && approvStatus == 2)
                    {
                        nxtFormID = 14;
                    }
                }
                sendDataToUpdateFormNo();
                if(progressBar != null) {
                    progressBar.dismiss();
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void process(String result, int myRequestCode) {
        JSONObject jObj = null;
        // A result that is not a JSON object, or an empty one, leaves jObj null. For sendDataTag
        // that stops the chain, as a refused save does.
        try {
            jObj = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (myRequestCode == sendDataTag) {
                // Any sendDataTag reply clears GlobalClass.isUploadSaveClicked, whether or not the
                // save succeeded.
                GlobalClass.isUploadSaveClicked = 0;
                String msg = "";
                if(jObj != null) {
                    // A JSON reply without the MSG key throws here, which lands in the catch below
                    // and shows NETWORK_ERROR.
                    msg = jObj.getString(JSONKeys.MSG);
                }
                // optInt gives 0 when RESULT is missing, so only an explicit 1 continues to the
                // image uploads.
                if (jObj != null && jObj.optInt(JSONKeys.RESULT) == 1) {
                    saveImages(dc, msg);
                } else {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg.isEmpty() ? NETWORK_ERROR : msg);
                    progressBar.dismiss();
                }
            } else if (myRequestCode == sendDocTag) {
                JSONObject json = new JSONObject(result);
                int tag = json.getInt(JSONKeys.RESULT);
                if(tag == 1) {
                    // dc equal to the last index means every image has been accepted; otherwise dc
                    // moves on and the next image is sent. With three images, the replies for 0
                    // and 1 advance dc to 1 and 2, and the reply for 2 starts the form-number
                    // request.
                    if (dc == docImgjsonArray.length() - 1) {
                        progressBar.dismiss();
                        sendDataToUpdateFormNo();
                    } else {
                        dc++;
                        saveImages(dc);
                    }
                } else {
                    String msg = new JSONObject(result).getString("msg");
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                }
            } else if(myRequestCode == 212) {
                // Code 212 is raised only locally by submitDocs, and sends the image at the
                // current dc again.
                saveImages(dc);
            } else if(myRequestCode == 304) {
                JSONObject json = new JSONObject(result);
                int tag = json.getInt(JSONKeys.RESULT);
                if(tag == 1) {
                    GlobalClass.isUploadSaveClicked = 0;
                    // Same stepping as sendDocTag, but the bar stays open until the 307 reply
                    // closes it.
                    if (dc == docImgjsonArray.length() - 1) {
                        sendDataToUpdateFormNo();
                    } else {
                        dc++;
                        saveImages(dc);
                    }
                } else {
                    // The refusal text is read from msg; if that key is absent, the catch below
                    // shows NETWORK_ERROR instead.
                    String msg = new JSONObject(result).getString("msg");
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                    progressBar.dismiss();
                }
            } else if(myRequestCode == 307) {
                JSONObject json = new JSONObject(result);
                int tag = json.getInt(JSONKeys.RESULT);
                if(tag == 1){
                    progressBar.dismiss();
                    int nxtFormID = 0;
                    // Success ends the chain. The next form is 131 when
                    // isloginidalphanumeric(GlobalClass.ROId) holds, which is every package except
                    // ekyc_madrashstockexachange; otherwise it is the NEXT_FORM value from the
                    // reply.
                    if(isloginidalphanumeric(GlobalClass.ROId)){
                        nxtFormID = 131;
                    }else {
                        nxtFormID = new JSONObject(result).getInt(JSONKeys.NEXT_FORM);
                    }
                    String msg = new JSONObject(result).getString(JSONKeys.MSG);
                    GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, msg, nxtFormID);
                } else {
                    dc = 0;
                    String msg = new JSONObject(result).getString("msg");
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                    progressBar.dismiss();
                }
            } else if(myRequestCode == 406) {
                // A 406 reply is a JSON array whose first object carries STATUS and MSG; only a
                // non-success status shows the network and GPS alert, and success does nothing
                // further.
                JSONArray jarr = new JSONArray(result);
                JSONObject resobj = jarr.getJSONObject(0);
                int status = resobj.getInt(JSONKeys.STATUS);
                String msg = resobj.getString(JSONKeys.MSG);
                if(status == Consts.SUCCESS.value) {
                } else {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please check your network and GPS");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse or key error for 406 shows the same GPS alert; for any other code the bar is
            // closed if it exists and NETWORK_ERROR is shown.
            if (myRequestCode == 406) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please check your network and GPS");
            } else {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                GlobalClass.showAlertDialog(GlobalClass.mainContext, NETWORK_ERROR);
            }
        }
    }

    @Override
    public void reqSent(int myRequestCode) {
    }

    /**
     * Fills GlobalClass.longitude, latitude, address and state from GPS fixes until the first
     * three are all non-empty, then unregisters on the following fix.
     */
    public class MyLocationListener implements LocationListener {

        @SuppressLint("LongLogTag")
        @Override
        public void onLocationChanged(Location location) {
            // While any of the three is an empty string, each fix overwrites the coordinates; if
            // geocoding yields nothing, address stays empty, so later fixes keep retrying.
            if(GlobalClass.longitude.equalsIgnoreCase("") || GlobalClass.latitude.equalsIgnoreCase("") || GlobalClass.address.equalsIgnoreCase("")){
                String message = "Longitude: " +location.getLongitude();
                String latMessage = "Latitude: " + location.getLatitude();
                GlobalClass.longitude = ""+location.getLongitude();
                GlobalClass.latitude = ""+location.getLatitude();
                System.out.println("location "+message);
                System.out.println("location "+latMessage);
                Geocoder geocoder= new Geocoder(GlobalClass.mainContext,Locale.getDefault());
                List<Address> address=null;
                try{
                    // Asks the platform Geocoder for at most one address; an exception leaves the
                    // list null and is only logged.
                    address=geocoder.getFromLocation(location.getLatitude(), location.getLongitude(),1);
                }catch (Exception e){
                    Log.e("", "Error in getting address for the location");
                }
                if(address==null || address.size() == 0){ }
                else{
                    Address givenAddress = address.get(0);
                    StringBuffer strBuff=new StringBuffer();
                    // Parts are joined as locality, sub-admin area, admin area and postal code,
                    // separated by a comma and space; StringBuffer appends a missing part as the
                    // text null.
                    strBuff.append(givenAddress.getLocality());
                    strBuff.append(", ");
                    strBuff.append(givenAddress.getSubAdminArea());
                    strBuff.append(", ");
                    strBuff.append(givenAddress.getAdminArea());
                    strBuff.append(", ");
                    strBuff.append(givenAddress.getPostalCode());
                    System.out.println(strBuff.toString());
                    GlobalClass.address = strBuff.toString();
                    GlobalClass.state = givenAddress.getAdminArea();
                }
            } else{
                // Runs on the first fix after all three values are set; it removes the listener
                // stored in the field and drops the manager reference, so activeLocation must run
                // again to restart updates.
                manager.removeUpdates(locationListener);
                manager = null;
            }
        }

        @Override
        public void onProviderDisabled(String arg0) {
        }

        @Override
        public void onProviderEnabled(String arg0) {
        }

        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
        }
    }

}
