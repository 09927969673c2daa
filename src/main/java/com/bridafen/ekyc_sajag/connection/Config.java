/*
 * Holds connection settings. Most constants are fixed server addresses or hostnames, and only one
 * of them is chosen at runtime, through BC_IP. Several derived values are concatenated from BC_IP
 * during class initialization: the socket port and four HTTP base URLs that share port 51527.
 * TCPClient.connect reads BC_IP and BC_PORT for each reconnect attempt.
 */
package com.bridafen.ekyc_sajag.connection;

public class Config {

    //This is the main address & port of socket address added

    public static final String ZEN_BC_IP = "203.0.113.1";
    public static final String BC_IP_LOCAL = "203.0.113.2";

    public static final String SAJAG_BC_IP = "203.0.113.3";

    public static final String SHREE_TISAI_IP = "203.0.113.4";

    public  static final String SMIFS_BC_IP = "203.0.113.5";

    public static final String SMIFS_BC_IP1 = "203.0.113.28";

    public static final String  MANUMANGAL_BC_IP = "203.0.113.6";

    public static final String  ISS_BC_IP = "203.0.113.7";

    public static final String  XTREMSOFT_BC_IP = "203.0.113.8";

    public static final String    R_WADIWALA_BC_IP = "203.0.113.9";

    public static final String JK_BC_IP = "203.0.113.10";

    public static final String PCS_BC_IP = "203.0.113.11";

    public static final String ARCH_BC_IP = "203.0.113.12";
    public static final String KAYNET_BC_IP = "203.0.113.13";
    public static final String SHILPA_BC_IP = "203.0.113.14";


    public static final String CONSORTIUM_BC_IP = "203.0.113.15";
    /**
     * Some entries are hostnames rather than numeric addresses. Both forms are used the same way,
     * as the host part of BC_IP.
     */
    public static final String BMA_BC_IP = "ekyc1.example";
    public static final String PRITHVI_UAT_BC_IP = "203.0.113.16";
    public static final String PRITHVI_LIVE_BC_IP = "203.0.113.17";

    public static final String BASAN_UAT_BC_IP = "203.0.113.18";
    public static final String BASAN_BC_IP = "203.0.113.19";

    public static final String LAKSHMISHREE_BC_IP="ekyc2.example";
    public static final String PROFITMART_BC_IP = "ekyc3.example";

    public static final String A_C_AGRAWAL_BC_IP ="203.0.113.20";

    public static final String NARNOLIA_BC_IP = "ekyc4.example";

    public static final String ACUMEN_BC_IP="ekyc5.example";

    public static final String B_N_RATHI = "ekyc6.example";

    public static final String NAVIA_IP = "203.0.113.21";

    public static final String MARFATIA_BC_IP = "203.0.113.22";

    public static final String BHUMIKA_BC_IP = "203.0.113.23";

    public static final String IND_BANK_BC_IP = "203.0.113.24";

    public static final String SAFAL_BC_IP  = "203.0.113.25";

    public static final String ZEBUTRADE_BC_IP = "203.0.113.26";

    public static final String MADRASHSTOKEXCHANGE_BC_IP= "203.0.113.27";

    /**
     * The JVM property bc.ip overrides the default server. It must be set before Config is first
     * loaded, because the URLs below capture BC_IP only once, at class initialization.
     */
    public static String BC_IP = System.getProperty("bc.ip", MADRASHSTOKEXCHANGE_BC_IP);

    /**
     * Socket port paired with BC_IP by TCPClient.connect. It is separate from port 51527, which
     * the HTTP URLs below use.
     */
    public static int BC_PORT = 46036;

    public static String HTTP_URL = "http://"+BC_IP+":51527/DocTransferServer/";
    public static String WEBAPI_HTTP_URL = "http://"+BC_IP+":51527/eKYCServer_WebAPIs/";

    /**
     * Full endpoint, not a base URL, so callers should not append a path to it.
     */
    public static String WEBAPI_HTTP_URL_POST_ESIGN = "http://"+BC_IP+":51527/eKYCServer_WebAPIs/ESignResWeb_postValidate";

    public static String IPV_BASEURL = "http://"+BC_IP+":51527/videoupload_new/";
}
