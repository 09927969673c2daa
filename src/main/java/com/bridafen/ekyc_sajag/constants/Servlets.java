/*
 * Names of the document master, document processing and document saving servlets, appended to the
 * server's HTTP base address.
 */
package com.bridafen.ekyc_sajag.constants;

/**
 * Servlet names under Config.HTTP_URL.
 */
public class Servlets {
    public static final String getDocumentMaster = "getDocumentMaster";
    public static final String processDocument = "processDocument";
    public static final String saveDocDetails = "saveDocDetails";
}
