package com.bridafen.ekyc_sajag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bridafen.ekyc_sajag.kyc.AccountOpenForm;
import com.bridafen.ekyc_sajag.kyc.MainActivity;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import backoffice.BackOfficeServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the app's tests share: the server's replacement on this machine, opening a form from the
 * start as a user does, and waiting while the app talks to the server.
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
}
