package com.bridafen.ekyc_sajag.handler;

/**
 * Keeps the payment credentials the server sends under message 301, for the brokerage screen.
 */
public class FundTransferHandler {
    private byte[] credentials = new byte[0];

    public void setCredentials(byte[] data) {
        credentials = data;
    }
}
