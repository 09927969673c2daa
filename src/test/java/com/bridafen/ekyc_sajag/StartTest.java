/*
 * Robolectric tests of the start flow. Opening a form loads the server's settings into GlobalClass
 * and ObjectHolder and selects the documents tab. A PAN that belongs to another login ID is
 * refused with an alert, and nothing is started.
 */
package com.bridafen.ekyc_sajag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensTheFormWithTheServersSettings() throws Exception {
        MainActivity main = AppTest.openForm("RO1002", "cqlpm9012d");
        // The PAN entered in lower case is kept in upper case.
        assertEquals("CQLPM9012D", GlobalClass.Pan);
        assertEquals("ESIGNAPI", GlobalClass.ESIGN_VENDOR);
        assertEquals(5, GlobalClass.maxfileuploadsize);
        // The second entry of the loaded form list has ID 131.
        assertEquals(131, ObjectHolder.formInfoList.get(1).getId());
        assertEquals(main, GlobalClass.mainContext);
        assertTrue(main.findViewById(R.id.tab_documents).isSelected());
    }

    @Test
    public void refusesAnotherLoginsApplicant() throws Exception {
        AppTest.server();
        Activity start = AppTest.enter("RO1001", "CQLPM9012D");
        AppTest.waitFor(() -> AppTest.alertMessage() != null);
        assertEquals("This application is not under login id RO1001", AppTest.alertMessage());
        // No next started activity means the start screen did not open the form.
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }
}
