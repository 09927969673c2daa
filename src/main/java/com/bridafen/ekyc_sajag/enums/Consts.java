/*
 * Result codes and fixed labels that the screens compare against or show. SUCCESS is the status
 * value AccountOpenForm expects in the server's reply. The strings name signing vendors, segments,
 * sign types and dialog texts.
 */
package com.bridafen.ekyc_sajag.enums;

public enum Consts {
    /**
     * AccountOpenForm treats any reply status other than 1 as a failure and shows the reply's
     * message.
     */
    SUCCESS(1),
    UIDAI_SUBAUA_REQCODE(1011);

    public final int value;

    Consts(int value) {
        this.value = value;
    }

    public static final String NSDL = "NSDL";
    public static final String CDSL = "CDSL";
    public static final String ESIGNAPI = "ESIGNAPI";
    public static final String AADHAR_BRIDGE = "AADHARBRIDGE";
    public static final String KRA = "KRA";
    public static final String SEGMENT_EQUITY = "Equity";
    public static final String SEGMENT_COMM = "Commodity";
    public static final String OTP_SIGN = "OTP";
    public static final String BIO_SIGN = "Biometric";
    public static final String PROCEED = "Proceed";
    public static final String DISMISS = "Dismiss";
    public static final String VIEW_STR = "Which form do you want to view?";
    public static final String EQ_FORM = "Equity form";
    public static final String COMM_FORM = "Commodity form";
}
