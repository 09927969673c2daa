/*
 * Robolectric tests of the Review fragment shown by tab_review, each opening an applicant's form
 * under login RO4001 and reading or pressing what the tab shows. open may set GlobalClass.pkgName
 * so the app behaves as another build, and showReview waits for a newly built Review with its
 * buttons visible. The tests check the sections' texts and visibility and the download, approval,
 * eSign, RM eSign and IPV buttons. They then check the applicant's record on AppTest.server. main
 * holds the activity of the form opened last.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.bridafen.ekyc_sajag.AppTest;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.kyc.EsignerNSDLWebView;
import com.bridafen.ekyc_sajag.kyc.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    private MainActivity main;

    /**
     * Runs before and after each test so that the two statics a test may change don't reach the
     * next one.
     */
    @Before
    @After
    public void reset() {
        GlobalClass.isUploadSaveClicked = 0;
        GlobalClass.pkgName = "";
    }

    /**
     * Every section of one applicant is read: what is present shows, and an absent guardian,
     * additional bank and PEP detail are hidden or labelled as absent.
     */
    @Test
    public void reviewShowsEverySectionOfTheApplication() throws Exception {
        View v = open("RVWPA4001A", null);
        // pd, ca and nd reuse ids such as name and district, so each read is scoped to its own
        // section's view.
        View pd = v.findViewById(R.id.pd), ca = v.findViewById(R.id.ca), nd = v.findViewById(R.id.nd);
        assertEquals("Lakshmi Narayan", text(pd, R.id.middleName));
        assertEquals("Ramesh Kumar Rao", text(pd, R.id.father));
        // Only the last four digits of the Aadhaar number are shown, behind eight X characters.
        assertEquals("XXXXXXXX4001", text(pd, R.id.aadharNumber));
        assertEquals("Flat 4, Sea View, Lake Road, Andheri East", text(ca, R.id.address1));
        assertEquals("400069 Mumbai Suburban India", text(ca, R.id.pinCode) + " " + text(ca, R.id.district) + " " + text(ca, R.id.country));
        assertEquals("02226345678", text(ca, R.id.resPhNo));
        assertEquals("", text(ca, R.id.officePhNo));
        assertEquals("Anil Rao Mumbai Suburban India", text(nd, R.id.name) + " " + text(nd, R.id.district) + " " + text(nd, R.id.country));
        assertTrue(text(v, R.id.guardianlabel).endsWith("\nNo Guardian Required"));
        assertEquals(View.GONE, v.findViewById(R.id.guardianDetails).getVisibility());
        assertEquals("HDFC Bank Yes", text(v.findViewById(R.id.pb), R.id.bankName) + " " + text(v.findViewById(R.id.pb), R.id.isverified));
        assertEquals(View.VISIBLE, v.findViewById(R.id.NoaddBank).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ab).getVisibility());
        assertEquals("NSE Cash, MCX Commodity 456789", text(v, R.id.segmentOpted) + " " + text(v, R.id.cheque));
        assertEquals("Premium", text(v, R.id.dpscheme));
        assertEquals("SERVICE NOT A PEP", text(v, R.id.occupation) + " " + text(v, R.id.pepStatus));
        assertEquals(View.GONE, v.findViewById(R.id.labelpepstatusdetail).getVisibility());
        assertEquals("E-Sign", text(v, R.id.eSign));
        assertEquals(View.VISIBLE, v.findViewById(R.id.download).getVisibility());
    }

    /**
     * One applicant's download opens the PDF through a chooser at once. Another's asks which PDF
     * to give, positive for _E and negative for _C. A signed one opens the signed PDF and gets the
     * record marked mailed.
     */
    @Test
    public void downloadMakesTheFormPdfsAndMailsASignedOne() throws Exception {
        View v = open("RVWPG4007G", null);
        v.findViewById(R.id.download).performClick();
        assertTrue(opened().contains("Equity account opening form of Deepa Menon"));

        v = open("RVWPA4001A", null);
        v.findViewById(R.id.download).performClick();
        choose(AlertDialog.BUTTON_POSITIVE);
        // The toast names the file, which tells which choice was taken.
        AppTest.waitFor(() -> "Downloaded RVWPA4001A_E.pdf".equals(ShadowToast.getTextOfLatestToast()));
        v.findViewById(R.id.download).performClick();
        choose(AlertDialog.BUTTON_NEGATIVE);
        AppTest.waitFor(() -> "Downloaded RVWPA4001A_C.pdf".equals(ShadowToast.getTextOfLatestToast()));

        v = open("RVWPJ4009J", null);
        assertEquals("Download Signed PDF", text(v, R.id.download));
        v.findViewById(R.id.download).performClick();
        assertTrue(opened().contains("Meera Pillai signed with Aadhaar OTP eSign"));
        AppTest.waitFor(() -> AppTest.server.applicant("RVWPJ4009J").has("mailed"));
    }

    /**
     * For this package the eSign button reads Send For Approval, and sending locks the button and
     * the documents tab and shows the download.
     */
    @Test
    public void sendForApprovalSendsTheClientCodeAndLocksTheForm() throws Exception {
        View v = open("RVWPB4002B", "com.bridafen.ekyc_pcs");
        assertEquals("Send For Approval", text(v, R.id.eSign));
        assertEquals(View.GONE, v.findViewById(R.id.download).getVisibility());
        assertTrue(main.findViewById(R.id.tab_documents).isEnabled());
        assertEquals("PC", text(v, R.id.clientprefix));
        ((EditText) v.findViewById(R.id.clientCode)).setText("4002");
        v.findViewById(R.id.eSign).performClick();
        alert("The application has been sent for approval");
        assertFalse(v.findViewById(R.id.eSign).isEnabled());
        assertEquals(View.VISIBLE, v.findViewById(R.id.download).getVisibility());
        assertFalse(main.findViewById(R.id.tab_documents).isEnabled());
        JSONObject applicant = AppTest.server.applicant("RVWPB4002B");
        // The record keeps the code with its PC prefix, unlike the digits-only code in
        // EsignerTest, and approvalstatus is -1.
        assertEquals("PC4002 -1", applicant.getString("clientcode") + " " + applicant.getInt("approvalstatus"));
    }

    /**
     * An empty code is refused by a toast before anything is sent; a taken code brings an alert
     * and leaves the button enabled and approvalstatus at 0.
     */
    @Test
    public void approvalIsRefusedATakenClientCodeAndAnEmptyOneIsTold() throws Exception {
        View v = open("RVWPC4003C", "com.bridafen.ekyc_pcs");
        ((EditText) v.findViewById(R.id.clientCode)).setText("");
        v.findViewById(R.id.eSign).performClick();
        assertEquals("Please Enter ClientCode", ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.clientCode)).setText("1001");
        v.findViewById(R.id.eSign).performClick();
        alert("Client code PC1001 is already in use");
        assertTrue(v.findViewById(R.id.eSign).isEnabled());
        assertEquals(0, AppTest.server.applicant("RVWPC4003C").getInt("approvalstatus"));
    }

    /**
     * Depending on the applicant, eSign either switches to the Esigner tab or opens the vendor's
     * signing page in a browser and hides itself.
     */
    @Test
    public void eSignOpensTheEsignTabOrTheVendorsPageInABrowser() throws Exception {
        View v = open("RVWPA4001A", null);
        v.findViewById(R.id.eSign).performClick();
        AppTest.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof Esigner);
        assertTrue(main.findViewById(R.id.tab_esign).isSelected());

        v = open("RVWPH4008H", null);
        v.findViewById(R.id.eSign).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent's URL is fetched from the server to check that it is this applicant's
        // page.
        assertTrue(http(browser.getDataString(), null).contains("signs the Equity account opening form of Harish Chandra"));
        assertEquals(View.GONE, v.findViewById(R.id.eSign).getVisibility());
    }

    /**
     * For this package the RM signs too. The positive choice opens the web view with the request
     * code asserted, and the page finishes itself after signing; the negative choice starts the
     * CAPTURE action.
     */
    @Test
    public void rmEsignSignsByOtpInTheWebViewOrByBiometricInTheEsignApp() throws Exception {
        View v = open("RVWPE4005E", "com.bridafen.ekyc_smifs");
        v.findViewById(R.id.rmesignbtn).performClick();
        choose(AlertDialog.BUTTON_POSITIVE);
        IntentForResult started = startedForResult(main);
        assertEquals(Consts.UIDAI_SUBAUA_REQCODE.value, started.requestCode);
        Activity page = Robolectric.buildActivity(EsignerNSDLWebView.class, started.intent).setup().get();
        signInWebView(page);
        assertTrue(page.isFinishing());
        // The page closing itself doesn't reach main, so its RESULT_OK is handed over by hand.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        alert("Document signed successfully");
        View rmEsign = v.findViewById(R.id.rmesignbtn);
        AppTest.waitFor(() -> rmEsign.getVisibility() == View.GONE);
        // The RM's signature is the second entry under Equity.
        assertTrue(AppTest.server.applicant("RVWPE4005E").getJSONObject("signatures").getJSONArray("Equity")
                .getString(1).startsWith("RM RO4001 signed with Aadhaar OTP eSign"));

        v = open("RVWPF4006F", "com.bridafen.ekyc_smifs");
        v.findViewById(R.id.rmesignbtn).performClick();
        choose(AlertDialog.BUTTON_NEGATIVE);
        started = startedForResult(main);
        assertEquals("com.nsdl.egov.esign.rdservice.fp.CAPTURE", started.intent.getAction());
        // the eSign app can't be had: its answer is the PDF it was given, as signed
        String pdf = started.intent.getStringExtra("msg");
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("signedResponse", pdf));
        alert("RM Document signed successfully");
        assertTrue(AppTest.server.applicant("RVWPF4006F").getJSONObject("signatures").getJSONArray("Equity")
                .getString(1).contains("signed with biometric NSDL eSign in the eSign app"));
    }

    /**
     * ipvButton starts CameraActivity, which asks for a video capture. The test writes the
     * recording itself and returns its file Uri, after which the camera screen reports the upload
     * and finishes.
     */
    @Test
    public void ipvIsRecordedUploadedAndPlayedBack() throws Exception {
        View v = open("RVWPG4007G", null);
        v.findViewById(R.id.ipvButton).performClick();
        // The started intent is built into a real CameraActivity, as Robolectric launches nothing
        // on its own.
        Activity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        File recording = new File(camera.getCacheDir(), "ipv.mp4");
        Files.write(recording.toPath(), "recording of Deepa Menon".getBytes(StandardCharsets.ISO_8859_1));
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recording)));
        AppTest.waitFor(camera::isFinishing);
        assertEquals("IPV video uploaded", ShadowToast.getTextOfLatestToast());

        // showReview waits for a fragment other than the current one, so the tab is rebuilt and
        // can show viewipv.
        v = showReview();
        assertEquals(View.VISIBLE, v.findViewById(R.id.viewipv).getVisibility());
        v.findViewById(R.id.viewipv).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup's web view is given a server page whose video src serves back the bytes
        // written above.
        String page = http(shadowOf((WebView) popup.findViewById(R.id.webview)).getLastLoadedUrl(), null);
        assertEquals("recording of Deepa Menon", http(find(page, "src=\"([^\"]+)\""), null));
        popup.findViewById(R.id.ipvOKBtn).performClick();
        assertFalse(popup.isShowing());
    }

    /**
     * With isUploadSaveClicked at 1, eSign only shows a toast; once cleared, it resends a rejected
     * application. A signed application hides both sign buttons and keeps the eSign tab enabled,
     * and another login's applicant has eSign hidden.
     */
    @Test
    public void approvalStateDecidesTheButtonsAndTabs() throws Exception {
        GlobalClass.isUploadSaveClicked = 1;
        View v = open("RVWPD4004D", null);
        // The rejection reason on the record is shown as a toast on opening.
        assertEquals("Rejected By admin..\n Reason : PAN copy is not readable", ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.tab_documents).isEnabled());
        assertFalse(main.findViewById(R.id.tab_review).isEnabled());
        // Counting toasts shows that the press did nothing but add one.
        int toasts = ShadowToast.shownToastCount();
        v.findViewById(R.id.eSign).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        GlobalClass.isUploadSaveClicked = 0;
        v.findViewById(R.id.eSign).performClick();
        alert("The application has been sent for approval");
        // After a resend from the rejected state the record has approvalstatus 3.
        assertEquals(3, AppTest.server.applicant("RVWPD4004D").getInt("approvalstatus"));

        v = open("RVWPJ4009J", null);
        assertEquals(View.GONE, v.findViewById(R.id.eSign).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.rmesignbtn).getVisibility());
        assertTrue(main.findViewById(R.id.tab_esign).isEnabled());

        // A second login, RO1001, with its own applicant; showReview is called directly because
        // open would use RO4001.
        main = AppTest.openForm("RO1001", "ABCPK1234F");
        v = showReview();
        assertEquals(View.GONE, v.findViewById(R.id.eSign).getVisibility());
    }

    /**
     * A present guardian and additional bank show their details and hide the absent labels. An
     * applicant without a nominee gets the no-nominee text, with neither the guardian block nor
     * the edit button.
     */
    @Test
    public void sectionsSayWhatTheApplicationLacksAndShowWhatItHas() throws Exception {
        View v = open("RVWPB4002B", null);
        assertEquals("Rohit Bansal", text(v.findViewById(R.id.guardianDetails), R.id.name));
        assertEquals(View.GONE, v.findViewById(R.id.MaidenNameLabel).getVisibility());
        assertEquals("ICICI Bank", text(v.findViewById(R.id.addtionalBankDetails), R.id.bankName));
        assertEquals(View.GONE, v.findViewById(R.id.NoaddBank).getVisibility());
        assertEquals("Regular", text(v, R.id.dpscheme));

        v = open("RVWPC4003C", null);
        assertTrue(text(v, R.id.nomineeLabel).endsWith("\nNo Nominee Selected"));
        assertEquals(View.GONE, v.findViewById(R.id.gaurdianDetails).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.editnominee).getVisibility());
    }

    /** Opens the applicant's form as the build of package pkg (null: this app's) and shows the review. */
    private View open(String pan, String pkg) throws Exception {
        main = AppTest.openForm("RO4001", pan);
        // null leaves pkgName as reset left it.
        if (pkg != null) {
            GlobalClass.pkgName = pkg;
        }
        return showReview();
    }

    private View showReview() throws Exception {
        // The fragment from before the click is kept so that a second call in a test waits for a
        // new Review instead of returning the one already shown.
        Fragment before = main.getFragmentManager().findFragmentById(R.id.container);
        main.findViewById(R.id.tab_review).performClick();
        AppTest.waitFor(() -> {
            Fragment form = main.getFragmentManager().findFragmentById(R.id.container);
            return form != before && form instanceof Review
                    && form.getView().findViewById(R.id.btnLayout).getVisibility() == View.VISIBLE;
        });
        return main.getFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** The text of the file the download opened with a chooser. */
    private String opened() throws Exception {
        // The app starts a chooser whose EXTRA_INTENT is a view intent pointing at a local file,
        // read as ISO-8859-1 so each byte maps to one char.
        AppTest.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.ISO_8859_1);
    }
}
