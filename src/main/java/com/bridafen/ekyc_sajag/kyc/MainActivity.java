/*
 * Shows one form at a time as a fragment in R.id.container and switches among forms 12, 131 and 15
 * through three tab buttons. The selected tab always matches the form on screen. onCreate
 * registers this activity as GlobalClass.mainContext, wires the tabs and opens form 12. Results of
 * activities started from this screen go on to whatever handler is held in the static
 * activityResult field.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bridafen.ekyc_sajag.Forms.Esigner;
import com.bridafen.ekyc_sajag.Forms.Review;
import com.bridafen.ekyc_sajag.Forms.UploadMutipleDocsNew;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;

/**
 * The open form's screens as tabs: documents (form 12), review (131) and eSign (15).
 */
public class MainActivity extends Activity {
    /**
     * Other code may place a handler here; while it is null, results stop at the platform's own
     * handling.
     */
    public static ActivityResult activityResult;

    /**
     * These are assigned in onCreate, so displayForm and both enableDisableTabs methods must not
     * run before onCreate.
     */
    private Button documentsTab, reviewTab, esignTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        GlobalClass.mainContext = this;
        documentsTab = findViewById(R.id.tab_documents);
        reviewTab = findViewById(R.id.tab_review);
        esignTab = findViewById(R.id.tab_esign);
        documentsTab.setOnClickListener(tabClick(12));
        reviewTab.setOnClickListener(tabClick(131));
        esignTab.setOnClickListener(tabClick(15));
        // The documents form opens first, and it relies on the tab fields assigned just above.
        displayForm(12);
    }

    /**
     * Each listener keeps its own formId, so the review tab's listener always calls
     * displayForm(131).
     */
    private View.OnClickListener tabClick(final int formId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayForm(formId);
            }
        };
    }

    /** Shows a form of this app; other forms of the flow are not part of it. */
    public void displayForm(int formId) {
        Fragment form;
        // Any id other than 12, 131 or 15 shows a toast and returns before the tabs or the
        // container change, so the current form stays.
        if (formId == 12) {
            form = UploadMutipleDocsNew.newInstance(formId);
        } else if (formId == 131) {
            form = Review.newInstance(formId);
        } else if (formId == 15) {
            form = Esigner.newInstance(formId);
        } else {
            GlobalClass.showCustomToast(this, "Form " + formId + " is not part of this app");
            return;
        }
        // Only the tab that matches formId is marked selected; for example, 131 leaves only
        // reviewTab selected.
        documentsTab.setSelected(formId == 12);
        reviewTab.setSelected(formId == 131);
        esignTab.setSelected(formId == 15);
        // replace removes the fragment that was shown before, so the container holds only the new
        // form.
        getFragmentManager().beginTransaction().replace(R.id.container, form).commit();
    }

    public void enableDisableTabs(boolean enable) {
        documentsTab.setEnabled(enable);
        reviewTab.setEnabled(enable);
        esignTab.setEnabled(enable);
    }

    /** After a rejection only the documents stay open to change. */
    public void enableDisableTabs_reject(boolean enable) {
        // The documents tab is enabled whatever the flag is, while review and eSign follow enable.
        documentsTab.setEnabled(true);
        reviewTab.setEnabled(enable);
        esignTab.setEnabled(enable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while a handler is set.
        if (activityResult != null) {
            activityResult.onActivityResult(requestCode, resultCode, data);
        }
    }
}
