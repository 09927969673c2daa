package com.bridafen.ekyc_sajag.Forms.brokerage;

import android.os.Handler;

/**
 * The brokerage screen of the full app, not part of this build: TCPClient hands message 301 to
 * its handler while that screen is open, and no screen here sets it.
 */
public class BrokerageDetails_New {
    public static Handler uiHandler;
}
