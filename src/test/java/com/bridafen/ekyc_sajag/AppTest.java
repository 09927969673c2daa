package com.bridafen.ekyc_sajag;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.kyc.AccountOpenForm;
import com.bridafen.ekyc_sajag.kyc.MainActivity;

import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backoffice.BackOfficeServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the app's tests share: the server's replacement on this machine, opening a form from the
 * start as a user does, waiting while the app talks to the server, and what the screens' tests
 * read and answer on the way.
 */
public class AppTest {
    public static BackOfficeServer server;

    /**
     * Starts the server's replacement once for this class loader. A test class with shadows of
     * its own runs in a Robolectric sandbox of its own, whose server finds the ports taken by the
     * shared sandbox's: such a class checks the server only through the app.
     */
    public static BackOfficeServer server() throws Exception {
        if (server == null) {
            server = new BackOfficeServer();
            try {
                server.start();
            } catch (BindException e) {
                // another test class loader's server is already answering
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for up to 20 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The message of the alert the app shows now (a progress dialog is no alert), or null. */
    public static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing()) {
            return null;
        }
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Launches the start and asks it, as a user does, to open the applicant's form. */
    public static Activity enter(String loginId, String pan) {
        Activity start = Robolectric.buildActivity(AccountOpenForm.class).setup().get();
        ((EditText) start.findViewById(R.id.loginId)).setText(loginId);
        ((EditText) start.findViewById(R.id.pan)).setText(pan);
        start.findViewById(R.id.openForm).performClick();
        return start;
    }

    /** The user allows what the start asks for, in the permission dialog that the host shows. */
    public static void allow(Activity start) {
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        shadowOf(start.getApplication()).grantPermissions(request.requestedPermissions);
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]); // each PERMISSION_GRANTED
    }

    /**
     * Opens the applicant's form from the start, allowing the location when the start asks for
     * it, and returns the MainActivity it starts.
     */
    public static MainActivity openForm(String loginId, String pan) throws Exception {
        server();
        Activity start = enter(loginId, pan);
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null || shadowOf(start).getLastRequestedPermission() != null);
        if (shadowOf(start).getLastRequestedPermission() != null) {
            allow(start);
        }
        Intent started = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, started).setup().get();
    }

    public static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    public static void alert(String message) throws Exception {
        waitFor(() -> message.equals(alertMessage()));
    }

    public static void choose(int button) throws Exception {
        waitFor(() -> alertMessage() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** The next activity the app started for a result (the list also holds those started without one). */
    public static IntentForResult startedForResult(Activity main) throws Exception {
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        return started.requestCode < 0 ? startedForResult(main) : started;
    }

    /** Does the web view's part, as Robolectric's WebView loads no pages: enters the OTP, signs, follows the page. */
    public static void signInWebView(Activity page) throws Exception {
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        String pan = find(html, "name=\"sign\" value=\"([^\"]+)\"");
        String otp = server.applicant(pan).getJSONObject("esign").getString("otp");
        String done = http(Config.WEBAPI_HTTP_URL + "ESignerWeb", "sign=" + pan + "&otp=" + otp);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Config.WEBAPI_HTTP_URL + find(done, "url=([^\"]+)\""));
    }

    public static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        assertTrue(regex, matcher.find());
        return matcher.group(1);
    }

    /** The reply to a GET, or to a form post when form is not null. */
    public static String http(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }
}
