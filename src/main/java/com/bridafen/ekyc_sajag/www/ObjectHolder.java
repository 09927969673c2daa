/*
 * Static state shared across the app: the TCP client, the document types text, the form list and a
 * fund transfer handler.
 */
package com.bridafen.ekyc_sajag.www;

import com.bridafen.ekyc_sajag.Struct.FormInfo;
import com.bridafen.ekyc_sajag.connection.TCPClient;
import com.bridafen.ekyc_sajag.handler.FundTransferHandler;

import java.util.ArrayList;

public class ObjectHolder {
    /**
     * SendDataToServer treats null here, or a null inner client, as not connected.
     */
    public static TCPClient client;
    public static String documentTypes = "";
    public static ArrayList<FormInfo> formInfoList = new ArrayList<FormInfo>();
    public static FundTransferHandler fundTransferHandler = new FundTransferHandler();
}
