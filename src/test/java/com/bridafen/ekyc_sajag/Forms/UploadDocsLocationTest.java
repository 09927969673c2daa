/*
 * Robolectric test that the documents screen needs a GPS location before it saves. With the GPS
 * provider off, opening the form sends the user to the location settings screen. Once the provider
 * is on and a fix is simulated, the shadowed Geocoder turns the fix into a fixed address in
 * GlobalClass, and only after that does save upload the documents. The shared GlobalClass location
 * fields are emptied before and after the test, so a location from another test cannot let the
 * save through early.
 */
package com.bridafen.ekyc_sajag.Forms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.bridafen.ekyc_sajag.AppTest;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.kyc.MainActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UploadDocsLocationTest.GeocodingService.class)
public class UploadDocsLocationTest {

    /** The device's geocoding service, which isn't here: it knows one address. */
    @Implements(Geocoder.class)
    public static class GeocodingService {
        /**
         * Ignores the coordinates and maxResults, so any fix geocodes to this one address; the
         * test later waits for its four fields joined with ", ".
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setLocality("Kothrud");
            address.setSubAdminArea("Pune");
            address.setAdminArea("Maharashtra");
            address.setPostalCode("411038");
            return Collections.singletonList(address);
        }
    }

    @After
    public void noLocation() {
        // The chained assignment sets all four static fields to the same empty string.
        GlobalClass.latitude = GlobalClass.longitude = GlobalClass.address = GlobalClass.state = "";
    }

    @Test
    public void takesTheLocationAndSavesItBeforeTheDocuments() throws Exception {
        noLocation();
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is turned off before the form opens, so the screen must start the settings
        // request.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = UploadMutipleDocsNewTest.open(AppTest.openForm("RO1003", "IJKPH5555E")); // allows the app's request
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The screen gets RESULT_CANCELED back, but the provider was switched on just before, so
        // it can go on with GPS on.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        main.findViewById(R.id.save).performClick();
        // Without a fix yet, save only shows this toast and uploads nothing.
        assertEquals("GPS tracking on process...", ShadowToast.getTextOfLatestToast());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5074);
        fix.setLongitude(73.8077);
        // Delivers the fix to the manager's listeners, which in turn call the shadowed geocoder.
        shadowOf(gps).simulateLocation(fix);
        AppTest.waitFor(() -> GlobalClass.address.equals("Kothrud, Pune, Maharashtra, 411038"));
        main.findViewById(R.id.save).performClick();
        // The second save, now that there is an address, ends with the upload message for the
        // three documents.
        AppTest.alert("3 documents uploaded");
    }
}
