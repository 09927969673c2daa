/*
 * Gives the app's package name, which AccountOpenForm stores in GlobalClass.pkgName.
 */
package com.bridafen.ekyc_sajag.connection;

import android.content.Context;

public class MobileInfo {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
