/*
 * Robolectric tests of the Esigner tab of MainActivity, each driving one applicant's form from its
 * PAN through a way of signing. open logs in through AppTest.openForm, keeps the new activity in
 * main and shows the tab. The tests then press buttons, answer alerts with choose and alert, and
 * take each activity the app starts for a result. They send that activity's result back by hand
 * and finally read the applicant's record from AppTest.server. Outside apps are answered with
 * receiveResult, and the signing page in the web view is completed by AppTest.signInWebView.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.AppTest;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.Msg;
import com.bridafen.ekyc_sajag.kyc.AccountOpenForm;
import com.bridafen.ekyc_sajag.kyc.EsignerNSDLWebView;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.leegality.leegality.Leegality;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EsignerTest {
    /**
     * The MainActivity of the form opened last; open replaces it and every helper below reads it,
     * so steps after a second open act on the new applicant only.
     */
    private MainActivity main;

    /**
     * The first applicant has nothing signed and is offered the commodity PDF first; the second
     * has a signed PDF, so its sign button is disabled and only the download shows.
     */
    @Test
    public void theTabShowsTheApplicantAndWhichPdfIsNext() throws Exception {
        View v = open("ESGPA5001A");
        assertEquals("Asha Verma 9820050001 TR5001", text(v, R.id.name) + " " + text(v, R.id.mobile) + " " + text(v, R.id.InstaBO));
        assertEquals("AV 5001", text(v, R.id.clientprefix) + " " + text(v, R.id.clientCode));
        assertEquals("I agree to sign the account opening form of Asha Verma by Aadhaar eSign", text(v, R.id.consentCB));
        assertEquals("Sign Commodity PDF", text(v, R.id.eSignBtn));
        assertEquals(View.GONE, v.findViewById(R.id.download).getVisibility());

        v = open("ESGPB5002B");
        assertEquals("Download Signed PDF", text(v, R.id.download));
        assertEquals(View.VISIBLE, v.findViewById(R.id.download).getVisibility());
        assertFalse(v.findViewById(R.id.eSignBtn).isEnabled());
    }

    /**
     * The Aadhaar number is checked as soon as it is typed, since no button is pressed before its
     * verified alert is awaited; the OTP is refused until consent is ticked.
     */
    @Test
    public void aadhaarIsCheckedAndTheOtpGoesOutWithConsent() throws Exception {
        View v = open("ESGPC5003C");
        ((EditText) v.findViewById(R.id.aadharNumber)).setText("234567805003");
        alert("Aadhaar number verified");
        v.findViewById(R.id.getOTP).performClick();
        alert(Msg.CONSENT_NOT_SELECTED);
        v.findViewById(R.id.consentCB).performClick();
        v.findViewById(R.id.getOTP).performClick();
        alert("OTP sent to the registered mobile number ending in 0003");
        assertEquals(View.VISIBLE, v.findViewById(R.id.aadharOTPLayout).getVisibility());
        // Only the length of the OTP the server stored is checked, not its digits.
        assertEquals(6, AppTest.server.applicant("ESGPC5003C").getString("otp").length());
    }

    /**
     * The positive choice in the method dialog sends isotp=1, and the three segments are signed
     * one after another without pressing the sign button again.
     */
    @Test
    public void cdslSignsKraThenCommodityThenEquityByTheSameMethod() throws Exception {
        View v = open("ESGPD5004D");
        v.findViewById(R.id.consentCB).performClick();
        v.findViewById(R.id.eSignBtn).performClick();
        choose(AlertDialog.BUTTON_POSITIVE);
        for (String segment : new String[]{"KRA", "Commodity", "Equity"}) {
            // Each pass waits for the app's next request for a result, so the array order is the
            // order in which the app has to ask for the segments.
            IntentForResult started = startedForResult(main);
            String reqdata = started.intent.getStringExtra("reqdata");
            assertTrue(reqdata, reqdata.contains("isotp=1&segment=" + segment) && reqdata.contains("esignvendor=CDSL"));
            // Signing returns RESULT_OK to main; the next pass then expects the following
            // segment's request.
            signInWebView(started);
        }
        alert("Equity Document signed successfully");
        assertEquals(View.VISIBLE, v.findViewById(R.id.download).getVisibility());
        JSONObject applicant = AppTest.server.applicant("ESGPD5004D");
        // One signatures entry per segment: KRA, Commodity and Equity make three.
        assertEquals(1, applicant.getInt("formcomplete"));
        assertEquals(3, applicant.getJSONObject("signatures").length());
    }

    /**
     * The negative choice sends isotp=2 for the Equity segment alone, and a signer name that
     * differs from the eKYC name has to be confirmed before the success alert comes.
     */
    @Test
    public void nsdlSignsByBiometricAndANameMismatchIsConfirmed() throws Exception {
        View v = open("ESGPE5005E");
        v.findViewById(R.id.consentCB).performClick();
        v.findViewById(R.id.eSignBtn).performClick();
        choose(AlertDialog.BUTTON_NEGATIVE);
        IntentForResult started = startedForResult(main);
        assertTrue(started.intent.getStringExtra("reqdata").contains("isotp=2&segment=Equity&reqfrom=tab&clientcode=&esignvendor=NSDL"));
        signInWebView(started);
        alert("Ekyc Name Manoj Kumar Gupta differs from Signer Name Manoj Gupta");
        // Accepting the mismatch lets the success alert follow, and the confirmation is kept on
        // the record as the entry asserted below.
        choose(AlertDialog.BUTTON_POSITIVE);
        alert("Equity Document signed successfully");
        assertEquals("[\"ESGPE5005E-Equity-1\"]", AppTest.server.applicant("ESGPE5005E").getJSONArray("nameconfirmed").toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.download).getVisibility());
    }

    /**
     * After the first applicant signs in the web view and newClient returns to the start screen,
     * the second applicant's negative choice starts the CAPTURE action, not the web view.
     */
    @Test
    public void aWebViewSigningIsTakenOnceThenTheNextApplicantSignsInTheNsdlEsignApp() throws Exception {
        View v = open("ESGPQ5015Q");
        v.findViewById(R.id.consentCB).performClick();
        v.findViewById(R.id.eSignBtn).performClick();
        choose(AlertDialog.BUTTON_POSITIVE);
        signInWebView(startedForResult(main));
        alert("Equity Document signed successfully");
        v.findViewById(R.id.newClient).performClick();
        assertEquals(AccountOpenForm.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        v = open("ESGPF5006F");
        v.findViewById(R.id.consentCB).performClick();
        v.findViewById(R.id.eSignBtn).performClick();
        choose(AlertDialog.BUTTON_NEGATIVE);
        IntentForResult started = startedForResult(main);
        assertEquals("com.nsdl.egov.esign.rdservice.fp.CAPTURE", started.intent.getAction());
        // env and returnUrl are joined so that one assert checks both; returnUrl is the app's own
        // package name.
        assertEquals("PROD " + main.getPackageName(), started.intent.getStringExtra("env") + " " + started.intent.getStringExtra("returnUrl"));
        // the eSign app can't be had: it answers with the PDF it was given, as signed
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("signedResponse", started.intent.getStringExtra("msg")));
        // That result alone, with no page involved, ends in the same success alert as a web view
        // signing.
        alert("Equity Document signed successfully");
        v.findViewById(R.id.download).performClick();
        assertTrue(downloaded("ESGPF5006F_E_signed.pdf").contains("Rekha Nair signed with biometric NSDL eSign in the eSign app"));
        assertEquals(1, AppTest.server.applicant("ESGPF5006F").getInt("formcomplete"));
    }

    /**
     * Consent is never ticked for this vendor and no consent alert stops the sign button. A
     * decline is logged with status 0 and leaves the form incomplete, after which signing by OTP
     * succeeds; a second applicant then signs by the biometric action.
     */
    @Test
    public void leegalitySignsByOtpAfterADeclineAndByBiometric() throws Exception {
        View v = open("ESGPG5007G");
        v.findViewById(R.id.eSignBtn).performClick();
        choose(AlertDialog.BUTTON_POSITIVE);
        IntentForResult started = startedForResult(main);
        // The url extra the activity is started with is fetched from the server, whose page names
        // the signer and the segment.
        assertTrue(http(started.intent.getStringExtra("url"), null).contains("Tarun Bhatt signs the Equity account opening form"));
        signer(started, "Decline");
        // The alert quotes the document id, which is the PAN followed by -1, together with the
        // vendor's reason.
        alert("Document ESGPG5007G-1 was not signed: The signer declined to sign the document");
        JSONObject applicant = AppTest.server.applicant("ESGPG5007G");
        assertEquals(0, applicant.getJSONArray("esignlog").getJSONObject(0).getInt("status"));
        // optInt returns 0 when formcomplete is absent, so this passes whether the key is missing
        // or set to 0.
        assertEquals(0, applicant.optInt("formcomplete"));
        assertEquals(View.GONE, v.findViewById(R.id.download).getVisibility());

        v.findViewById(R.id.eSignBtn).performClick();
        choose(AlertDialog.BUTTON_POSITIVE);
        signer(startedForResult(main), "Sign");
        // A lambda needs an effectively final variable and v is reassigned below, so the view is
        // copied into signed.
        View signed = v;
        AppTest.waitFor(() -> signed.findViewById(R.id.download).getVisibility() == View.VISIBLE);
        assertEquals("Download Signed PDF", text(v, R.id.download));
        v.findViewById(R.id.download).performClick();
        assertTrue(downloaded("ESGPG5007G_E_signed.pdf").contains("Tarun Bhatt signed with Leegality OTP eSign"));
        assertEquals("signed", applicant.getJSONObject("pdfstatus").getString("Equity"));

        v = open("ESGPH5008H");
        v.findViewById(R.id.eSignBtn).performClick();
        choose(AlertDialog.BUTTON_NEGATIVE);
        started = startedForResult(main);
        // Here the negative choice starts the helper app's action instead of the signing activity.
        assertEquals("com.gspl.leegalityhelper.Leegality", started.intent.getAction());
        // Leegality's helper app can't be had: Robolectric answers for it
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("message", "Signed"));
        View bio = v;
        AppTest.waitFor(() -> bio.findViewById(R.id.download).getVisibility() == View.VISIBLE);
        assertTrue(AppTest.server.applicant("ESGPH5008H").getJSONObject("signatures").getJSONArray("Commodity")
                .getString(0).startsWith("Neha Kapoor signed with Leegality biometric eSign"));
    }

    /**
     * Physical signing is announced once and refused on a second opening, and the download
     * dialog's negative button gives the commodity PDF. A second applicant's signed PDF and
     * nominee PDF download before newClient closes the form.
     */
    @Test
    public void physicalSignAndTheDownloads() throws Exception {
        View v = open("ESGPJ5009J");
        v.findViewById(R.id.physicallySignBtn).performClick();
        alert("Print the forms of Ravi Shetty for signing by hand");
        v.findViewById(R.id.download).performClick();
        // Negative picks the _C file; ReviewTest shows positive giving the _E one.
        choose(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(downloaded("ESGPJ5009J_C.pdf").contains("Commodity account opening form of Ravi Shetty"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.nsdlbioapp).getVisibility());
        v.findViewById(R.id.nsdlbioapp).performClick();
        assertEquals("NSDL eSign app (placeholder)", downloaded("NSDL_eGov_ESP.apk"));
        // Reopening the same PAN shows the physical signing was stored, since the second press is
        // refused.
        v = open("ESGPJ5009J");
        v.findViewById(R.id.physicallySignBtn).performClick();
        alert("The form is already signed");

        v = open("ESGPB5002B");
        v.findViewById(R.id.download).performClick();
        assertTrue(downloaded("ESGPB5002B_E_signed.pdf").contains("Kiran Das signed with Aadhaar OTP eSign"));
        // The mailed key appears on the record after a signed download, so it is polled for with
        // waitFor rather than asserted once.
        AppTest.waitFor(() -> AppTest.server.applicant("ESGPB5002B").has("mailed"));
        v.findViewById(R.id.download_nominee).performClick();
        assertTrue(downloaded("ESGPB5002B_nominee.pdf").contains("Nominee: Anil Rao"));
        v.findViewById(R.id.newClient).performClick();
        assertEquals(AccountOpenForm.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // newClient also finishes MainActivity, so the form is not kept underneath the start
        // screen.
        assertTrue(main.isFinishing());
    }

    /**
     * The biometric button needs consent first and then looks for an app handling the RD service
     * INFO action. With none installed it says so and shows bioResetBtn, which retries once a
     * handler exists.
     */
    @Test
    public void biometricAsksTheRdServiceForTheDevice() throws Exception {
        View v = open("ESGPK5010K");
        v.findViewById(R.id.bioCaptureBtn).performClick();
        alert(Msg.CONSENT_NOT_SELECTED);
        v.findViewById(R.id.consentCB).performClick();
        v.findViewById(R.id.bioCaptureBtn).performClick();
        alert("No RD service app for the fingerprint reader is installed. Please install the reader's RD service app.");
        assertEquals(View.VISIBLE, v.findViewById(R.id.bioResetBtn).getVisibility());
        // an RD service is installed: an app that can't be had, Robolectric answers for it
        ResolveInfo rdService = new ResolveInfo();
        rdService.activityInfo = new ActivityInfo();
        rdService.activityInfo.packageName = "rd.service";
        rdService.activityInfo.name = "rd.service.Info";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent("in.gov.uidai.rdservice.fp.INFO"), rdService);
        // bioResetBtn, not bioCaptureBtn, is pressed now, and it sends the INFO request.
        v.findViewById(R.id.bioResetBtn).performClick();
        IntentForResult started = startedForResult(main);
        assertEquals("in.gov.uidai.rdservice.fp.INFO", started.intent.getAction());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("DEVICE_INFO", "<DeviceInfo mi=\"FP1\"/>"));
        alert("Fingerprint reader: <DeviceInfo mi=\"FP1\"/>");
    }

    /**
     * For this package, ticking consent with a client code asks for confirmation and sends the
     * code. A taken code unticks consent and keeps the field editable; a free one locks the field.
     */
    @Test
    public void profitmartBuildsSendTheClientCodeOnConsent() throws Exception {
        main = AppTest.openForm("RO5001", "ESGPL5011L");
        // Set between openForm and showEsign so that the tab is built as for that package.
        GlobalClass.pkgName = "com.bridafen.ekyc_profitmart";
        View v = showEsign();
        EditText code = v.findViewById(R.id.clientCode);
        CheckBox consent = v.findViewById(R.id.consentCB);
        code.setText("777");
        consent.performClick();
        // No sign button is pressed: the consent tick itself brings up the dialog.
        choose(AlertDialog.BUTTON_POSITIVE);
        alert("Client code PM777 is already in use");
        assertTrue(code.isEnabled() && !consent.isChecked());
        // The typed 50119 comes back as 5011 in the alert and on the record, so only its first
        // four digits are kept.
        code.setText("50119");
        consent.performClick();
        choose(AlertDialog.BUTTON_POSITIVE);
        alert("Client code PM5011 saved");
        assertFalse(code.isEnabled());
        // The record holds the code without the PM prefix that the alert shows.
        assertEquals("5011", AppTest.server.applicant("ESGPL5011L").getString("clientcode"));
    }

    @Test
    public void vendorFormStateAndAbsentMarkersDecideTheScreen() throws Exception {
        // no vendor set: AADHARBRIDGE gives NSDL, which offers its app; formcomplete 2: commodity is signed
        View v = open("ESGPN5013N");
        assertEquals(View.VISIBLE, v.findViewById(R.id.nsdlbioapp).getVisibility());
        assertEquals("Sign Non Commodity PDF", text(v, R.id.eSignBtn));
        assertEquals(View.VISIBLE, v.findViewById(R.id.physicallySignBtn).getVisibility());
        v.findViewById(R.id.consentCB).performClick();
        v.findViewById(R.id.eSignBtn).performClick();
        choose(AlertDialog.BUTTON_POSITIVE);
        String reqdata = startedForResult(main).intent.getStringExtra("reqdata");
        assertTrue(reqdata, reqdata.contains("segment=Equity") && reqdata.contains("esignvendor=NSDL"));

        // no vendor otherwise: CDSL; "-1" (absent) hides the trading id and client code and isn't sent
        v = open("ESGPP5014P");
        assertEquals(View.GONE, v.findViewById(R.id.nsdlbioapp).getVisibility());
        for (int id : new int[]{R.id.InstaBO, R.id.clientprefix, R.id.clientCode}) {
            assertEquals(View.GONE, v.findViewById(id).getVisibility());
        }
        v.findViewById(R.id.physicallySignBtn).performClick();
        alert("Print the forms of Usha Menon for signing by hand");
        assertFalse(AppTest.server.applicant("ESGPP5014P").has("clientcode"));
    }

    /**
     * Consent and then the client code are checked before anything is started, and 50 is refused
     * as a code. A failed Aadhaar check keeps Get OTP from sending and leaves the OTP layout
     * hidden.
     */
    @Test
    public void refusalsAndReplyErrorsShowTheirMessages() throws Exception {
        View v = open("ESGPA5001A");
        v.findViewById(R.id.eSignBtn).performClick();
        choose(AlertDialog.BUTTON_POSITIVE);
        alert(Msg.CONSENT_NOT_SELECTED);
        v.findViewById(R.id.consentCB).performClick();
        ((EditText) v.findViewById(R.id.clientCode)).setText("50");
        v.findViewById(R.id.eSignBtn).performClick();
        choose(AlertDialog.BUTTON_POSITIVE);
        alert(Msg.INVALID_CLIENT_CODE);
        // Drains the list of started activities; every entry has a negative request code, so
        // neither refusal started one for a result.
        for (IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            assertTrue(started.requestCode < 0);
        }

        ((EditText) v.findViewById(R.id.aadharNumber)).setText("123456789012");
        alert("Invalid Aadhaar number 123456789012");
        v.findViewById(R.id.getOTP).performClick();
        alert("Please enter the verified Aadhaar number");
        assertEquals(View.GONE, v.findViewById(R.id.aadharOTPLayout).getVisibility());
    }

    /**
     * Every applicant is opened under login RO5001, and main is replaced before the tab is shown.
     */
    private View open(String pan) throws Exception {
        main = AppTest.openForm("RO5001", pan);
        return showEsign();
    }

    /**
     * Clicking tab_esign puts a fragment in container. The wait ends only when that fragment is an
     * Esigner whose btnLayout is visible, and its root view is returned.
     */
    private View showEsign() throws Exception {
        main.findViewById(R.id.tab_esign).performClick();
        AppTest.waitFor(() -> {
            Fragment form = main.getFragmentManager().findFragmentById(R.id.container);
            return form instanceof Esigner && form.getView().findViewById(R.id.btnLayout).getVisibility() == View.VISIBLE;
        });
        return main.getFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** The text of the file a download wrote, once it has told so. */
    private String downloaded(String name) throws Exception {
        // The toast names the file, which ties the read to this download; ISO-8859-1 maps each
        // byte to one char, so any bytes read back.
        AppTest.waitFor(() -> ("Downloaded " + name).equals(ShadowToast.getTextOfLatestToast()));
        return new String(Files.readAllBytes(new File(main.getFilesDir(), name).toPath()), StandardCharsets.ISO_8859_1);
    }

    /** Signs in the web view the app started, whose result goes back to the app. */
    private void signInWebView(IntentForResult started) throws Exception {
        AppTest.signInWebView(Robolectric.buildActivity(EsignerNSDLWebView.class, started.intent).setup().get());
        // The built activity isn't linked to main, so its result, RESULT_OK with no data, is
        // delivered to main by hand.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    /** The signer signs or declines in the Leegality stand-in, whose result goes back to the app. */
    private void signer(IntentForResult started, String button) throws Exception {
        assertEquals(Leegality.class.getName(), started.intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(Leegality.class, started.intent).setup().get();
        // The page's first content child holds its controls, and each TextView whose text equals
        // the label is clicked, which covers buttons as well.
        ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView && button.equals(((TextView) child).getText().toString())) {
                child.performClick();
            }
        }
        // Whatever result code and intent the page set are forwarded unchanged to main.
        shadowOf(main).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }
}
