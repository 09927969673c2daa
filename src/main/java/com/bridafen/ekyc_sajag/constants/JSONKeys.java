/*
 * Collects, as named string constants, the keys under which fields are read from and written to
 * JSON payloads, so code that builds or parses a request or response can refer to one shared
 * string instead of repeating literals. Every member is a public static String field, with no
 * methods, no shared state beyond the fields themselves, and no required order of use. Several
 * constants carry identical values, so one JSON field can be reached under more than one constant
 * name. Each lookup matches the string exactly, including case.
 */
package com.bridafen.ekyc_sajag.constants;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but no instance is needed
 * because every field is static. Most fields lack final and are therefore not compile-time
 * constants: they cannot be used as case labels in a switch, and callers read the current field
 * value. Fields declared final, such as WIDTH, HEIGHT, IMG_COUNT_UD and the block near the end,
 * are constant expressions that the compiler copies into each caller, so changing one of their
 * values takes effect only after callers are recompiled.
 */
public class JSONKeys {
    /**
     * MESSAGES ("messages"), MESSAGE ("message") and MSG ("msg") further down are three separate
     * keys, and choosing the wrong one reads a different field.
     */
    public static String MESSAGES = "messages";
    public static String PAGE = "page";
    public static String DATA = "data";
    public static String DP_SCHEMES = "dpschemes";
    public static String DOB = "dob";
    public static String FILES = "files";
    public static String SIGN_URL = "signUrl";
    public static String GENDER = "gender";
    public static String VALUE = "value";
    /**
     * The value "guardian_req" is what gets matched in the JSON, not the constant name, which is
     * spelled differently. The constant can be renamed freely, but the string must change only
     * together with the code on the other side of the exchange.
     */
    public static String GAURDIAN_REQUIRED = "guardian_req";
    public static String PERM_ADDR = "permaddr";
    public static String COMM_ADDR = "commaddr";
    public static String OPEN_DEMAT = "opendemat";
    public static String IFSC = "ifsc";
    public static String BANKNAME = "bankname";
    public static String BANKBRANCH = "bankbranch";
    public static String BANKBRANCHADDR = "bankbranchaddr";
    public static String TRADE_PREF = "tradepref";
    public static String FATCA_YN = "fatcayesno";
    public static String EDUSTATUS = "edustatus";
    public static String MAX_FILE_UPLOAD_SIZE = "maxfilesize";
    public static String REQ_FORM = "reqfrom";
    public static String SHOW_OCCUP_DESC = "showoccupdesc";

    public static String IMG_ID = "img_id";
    public static String MERTXN = "mertxn";
    public static String SCHEME_LIST = "schemelist";

    public static String DPTYPE = "dptype";
    public static String MESSAGE = "message";
    public static String MSG = "msg";
    public static String DP_OPEN_ACC_WITH = "openaccwith";
    public static String SCHEME_LIST_1 = "schemelist1";
    public static String SCHEME_DESCRP = "schemedescrp";
    public static String DP_OPEN_ACC_WITH_TXT = "openaccwithtxt";
    public static String TRANSID = "transid";
    public static String STATUS = "status";
    public static String BANKNAMEATOM = "banknameatom";
    public static String HASHREQKEY = "hashreqkey";
    /**
     * BANKACCNo and BANKACCNO on the next line differ only in the case of their last letter, yet
     * hold different values ("bankaccno" and "accnumber"). Picking one by autocomplete can
     * silently address the other field.
     */
    public static String BANKACCNo = "bankaccno";
    public static String BANKACCNO = "accnumber";
    public static String MICR = "micr";
    public static String MICR_SPINNER = "micrspinner";
    public static String BANKID = "bankid";
    public static String DAJINGTYPE = "dajingtype";
    /**
     * BANKACTYPE holds "acctype", the same value as DPACTYPE further down. Both constants
     * therefore name one JSON field and cannot carry two separate values in the same object.
     */
    public static String BANKACTYPE = "acctype";
    public static String MERCHANTID = "merchantid";
    public static String HASHRESKEY = "hashreskey";
    /**
     * CLIENT_CODE and CLIENTCODE on the next line both hold "clientcode" and are interchangeable.
     * Editing only one of them would split callers across two different keys.
     */
    public static String CLIENT_CODE = "clientcode";
    public static String CLIENTCODE = "clientcode";
    /**
     * The value is the plural "requests", although the constant name is singular.
     */
    public static String REQUEST = "requests";
    public static String PRE_CLIENT_CODE = "preclientcode";
    public static String IS_DOWNLOAD = "isdownload";
    public static String DOCUMENT_URL = "documenturl";
    public static String SELECTIONS = "exchselections";
    public static String DEFEXCHSELECTIONS = "defexchselections";
    public static String EXCHNAMES = "exch";
    public static String SEGMENT = "segment";
    public static String SUBSEGMENT = "subsegment";
    public static String PRODID = "prodid";
    public static String CLIENT_NAME = "clientname";
    public static String CLIENT_LOGO = "clientlogo";
    public static String BROKTAG = "broktag";
    public static String EQ = "eq";
    public static String EQOPT = "eqopt";
    public static String TRADINGEx = "trdexp";

    //addDEmat related key
    public static String DPACC_EXISTS = "dpexists";
    /**
     * OPTION ("option") is a different key from OPTION_SELECTED ("optionselected") and
     * OPTION_DETAIL ("optiondetail") further down. Code that reads the selection must use the
     * specific key.
     */
    public static String OPTION = "option";
    public static String OPTION_INFO = "optioninfo";
    public static String NSDL_DP_ID = "nsdldpid";
    public static String NSDL_DP_NAME = "nsdldpname";
    public static String CDSL_DP_ID = "cdsldpid";
    public static String CDSL_DP_NAME = "cdsldpname";
    public static String BANKTYPE = "banktype";
    public static String DEMAT_OPTIONS = "dematoptions";
    public static String DEMAT_OPTIONS_ID = "dematoptionsid";
    public static String DPTAG = "dptag";
    public static String DPNAME = "dpname";
    public static String DPID = "dpid";
    public static String DPBENIF = "dpbenid";
    public static String DPACTYPE = "acctype";
    public static String BROK_CONTRACT_NOTE = "brokcontractnote";
    public static String DP_SCHEMES_PDF = "dpschemespdf";
    public static String DP_SCHEME_SELECTED = "dpschemeselected";
    public static String CURR = "curr";
    public static String SHOW_INTRODUCER = "showintroducer";
    public static String DP_CHARGES = "dpcharges";
    public static String ACC_OPEN_CHARGES = "accopencharges";
    public static String POA_CHARGES = "poa";
    /**
     * The per-lot keys from here, and the min, perc and broktype keys below, follow a pattern of
     * prefix, underscore and field part, for example "cf_perlot", "cf_intra_min1" and
     * "cf_broktype". Any caller that builds such a key by concatenation must produce exactly the
     * text stored in the matching constant.
     */
    public static String CF_PERLOT = "cf_perlot";
    public static String DF_PERLOT = "df_perlot";
    public static String DO_PERLOT = "do_perlot";
    public static String CO_PERLOT = "co_perlot";
    public static String MO_PERLOT = "mo_perlot";
    public static String MF_PERLOT = "mf_perlot";
    public static String NF_BROKTYPE = "nf_broktype";

    public static String CF_INTRA_MIN1 = "cf_intra_min1";
    public static String CF_INTRA_PERC1 = "cf_intra_perc1";
    public static String DF_INTRA_MIN1 = "df_intra_min1";
    public static String DF_INTRA_PERC1 = "df_intra_perc1";
    public static String MF_INTRA_MIN1 = "mf_intra_min1";
    public static String MF_INTRA_PERC1 = "mf_intra_perc1";

    /**
     * In the E_ group the pattern breaks: E_INTRA_BROKTYPE further down holds "e_broktype", with
     * no "intra" part. A key assembled from "e_intra_" plus "broktype" would therefore not match
     * it.
     */
    public static String E_DELIVERY_MIN1 = "e_delivery_min1";
    public static String E_DELIVERY_PERC1 = "e_delivery_perc1";
    public static String E_INTRA_MIN1 = "e_intra_min1";
    public static String E_INTRA_PERC1 = "e_intra_perc1";
    public static String FATCA_TNC = "fatca_tnc";
    public static String AADHAR_MANDATORY = "aadharmandatory";
    public static String ACTION = "action";
    public static String RESP_HASH = "resphash";
    public static String REQ_HASH = "reqhash";
    public static String ROID = "roid";
    public static String ACTIONDET = "actiondet";
    public static String USERNAME = "username";
    /**
     * PASSWORD ("password"), PWD ("pwd") and CURRENTPASSWORD ("currentpass") further down are
     * three distinct keys, so each payload must use the one its counterpart expects.
     */
    public static String PASSWORD = "password";
    public static String CLIENT_ACCESS_ROID = "clientaccessroid";
    public static String E_INTRA_BROKTYPE = "e_broktype";
    public static String CF_BROKTYPE = "cf_broktype";
    public static String DF_BROKTYPE = "df_broktype";
    public static String DO_BROKTYPE = "do_broktype";
    public static String MO_BROKTYPE = "mo_broktype";
    public static String CO_BROKTYPE = "co_broktype";
    public static String M_PERC = "m_perc";
    public static String NOMINEE_ID = "nomineeid";
    public static String BANK_DET = "bank_det";
    public static String ADDRESS = "address";
    public static String CITY = "city";
    /**
     * STATE holds "state", the same value as STATE_QR. In the same way, GENDER and GENDER_QR both
     * hold "gender", so each pair addresses one field.
     */
    public static String STATE = "state";
    public static String COUNTRY = "country";
    public static String NATIONALITY = "nationality";
    public static String REQ_ID = "reqid";
    public static String FANNCYCODE_CHECK = "fanncycode_check";
    public static String FANNCYCODE = "fanncycode";
    public static String FCODE = "fcode";
    public static String AMT = "amt";
    public static String SHOW_BRANCH = "showbranch";
    public static String BRANCHESLIST = "branchlist";
    public static String SCHEME = "scheme";
    public static String BRANCH = "branch";
    public static String SEQNO = "sqno";
    public static String TIME = "time";
    public static String COMM_OPTION = "commoptions";
    public static String COMM_FUTURES = "commfutures";
    public static String COMM = "comm";

    public static String ERR_CODE = "errorcode";
    /**
     * The _QR group mixes camel-case values ("postCode", "postOffice", "villageTehsil") with
     * all-lowercase ones. Because matching is case-sensitive, "postcode" would not find the field
     * named by POSTCODE_QR.
     */
    public static String POSTCODE_QR = "postCode";
    public static String RESULT = "result";
    /**
     * DISTRICT holds "dist", while DISTRICT_QR holds "district". These are two distinct keys
     * despite the similar names.
     */
    public static String DISTRICT = "dist";
    public static String POSTOFFICE_QR = "postOffice";
    public static String DISTRICT_QR = "district";
    public static String UID_QR = "uid";
    /**
     * "name" is also the value of NAME, NAME_P and PDF_NAME, so these four constants name a single
     * key.
     */
    public static String NAME_QR = "name";
    public static String LM_QR = "lm";
    public static String LOC = "loc";
    public static String STATE_QR = "state";
    public static String CARE_OF_QR = "careof";
    public static String HOUSE_QR = "house";
    public static String STREET_QR = "street";
    public static String VILLAGE_TEHSIL_QR = "villageTehsil";
    public static String YEAR_OF_BIRTH_QR = "yearofbirth";
    public static String GENDER_QR = "gender";
    public static String BIRTH_PLACE = "birthplace";
    public static String RESIDENTIALSTATUS = "residentialstatus";
    public static String BIRTH_COUNTRY = "birthcountry";
    public static String FATHER = "father";
    public static String MOTHERNAME = "mothername";
    public static String MARITALSTATUS = "maritalstatus";
    /**
     * The INT and StR suffixes live only in the constant names. The values are "income",
     * "occupation" and "occupationstr", and only the last two differ from each other as keys.
     */
    public static String INCOMEINT = "income";
    public static String OCCUPATIONINT = "occupation";
    public static String OCCUPATIONStR = "occupationstr";
    public static String DELIVERY = "delivery";
    public static String INTRADAY = "intraday";
    public static String HOLDER = "holder";
    public static String NOMINEE_MAIL = "nomineemail";
    public static String NOMINEE_PAN = "nompan";
    public static String RELATION = "relation";
    public static String RELATION_OTHER = "relationother";
    /**
     * WIDTH and HEIGHT are final, unlike their neighbours, so their values are copied into callers
     * at compile time.
     */
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static String CODE = "code";
    public static String SEGMENT_NAMES = "segmentnames";
    public static String SELECTED_DEMAT = "selecteddemat";
    public static String SELECTION_TAGS = "segmenttags";
    public static String NAME_ON_PAN = "nameonpan";
    public static String NETWORTH = "networth";
    public static String NETWORTH_DATE = "networthdate";
    public static String UUID = "uuid";
    public static String PWD = "pwd";
    public static String COMPANY_NAME = "companyname";
    public static String ISMANUAL = "ismanual";
    public static String AUA_CODE = "auacode";
    public static String SUB_BROKER_CODE = "subbrokercode";
    public static String AUA_SUBAUA = "auasubaua";
    public static String ENV = "env";
    public static String OCDETAILS = "ocdetails";
    public static String SHOW_AADHARNO = "showaadharno";
    public static String NAME = "name";
    public static String IPV_VIDEO_TIMER = "ipvvideotimer";
    public static String X1 = "x1";
    public static String Y1 = "y1";
    public static String X2 = "x2";
    public static String Y2 = "y2";
    public static String AUTOSQUAREOFF_YN = "autosquareoff";
    public static String TAC = "tac";
    public static String TIMESTAMP = "timestamp";
    public static String LATITUDE = "latitude";
    public static String LONGITUDE = "longitude";
    public static String IMEI = "imei";
    public static String KYCMODE = "kycmode";
    public static String KYC_COPY_TYPE = "kyccopytype";
    public static String AADHAR = "aadhar";
    public static String BROK_NOTE = "broknote";
    public static String ACTIVE = "active";
    public static String DEFACT = "defact";
    public static String UIDAI_ADDR_TYPE = "uidaiaddrtype";
    public static String FCM_TOKEN = "fcmtoken";
    public static String ADDBANKYN = "addbankyn";
    public static String ADD_NOMINEE_YN = "addnominee";
    public static String SALT = "salt";
    /**
     * DOCUMENT_ID uses the camel-case value "documentId". A lookup with "documentid" would miss
     * it.
     */
    public static String DOCUMENT_ID = "documentId";
    public static String KRA_EDITABLE = "kraeditable";
    public static String MF_BROKTYPE = "mf_broktype";
    public static String N_PERC = "n_perc";
    /**
     * The constant name speaks of a percent, but the key actually sent and read is "formstatus".
     */
    public static String STATUS_PERCENT = "formstatus";
    public static String OPTION_SELECTED = "optionselected";
    public static String OPTION_DETAIL = "optiondetail";
    public static String TERMS_N_CONDITIONS = "tnc";
    public static String BLOCKED_EMAIL_ID = "blockedemailids";
    public static String MOBILE_HOLDER = "mobileholder";
    public static String SUB_BROKER_DESIGNATION = "subbrokerdesignation";
    public static String SUB_BROKER_NAME = "subbrokername";
    public static String EMAIL_HOLDER = "emailholder";
    public static String INTRO_LIST = "introlist";
    public static String FORM_NAME = "formname";
    public static String FORM_LABEL = "formlabel";
    public static String CORRADDR = "corraddr";
    public static String ADDRTYPE = "addrtype";
    /**
     * EMAIL_P and MOBILE_P repeat the values of EMAIL and MOBILE further down ("email" and
     * "mobile"). Either constant of each pair reaches the same field.
     */
    public static String EMAIL_P = "email";
    public static String MOBILE_P = "mobile";
    public static String NAME_P = "name";
    /**
     * The value "ispermaddrcorradrr" must be kept character for character, because the exchange
     * matches this exact string rather than anything derived from the constant name.
     */
    public static String ISPERMADDR_CORRADDR = "ispermaddrcorradrr";
    public static String PINCODE = "pincode";
    public static String ESIGN_REQ_URL = "esignrequrl";
    public static String ESIGN_URL = "esignurl";
    public static String FATCA_DET = "fatca_det";
    public static String MARGIN = "margin";
    public static String TACURL = "tacurl";
    public static String URL = "url";
    public static String PAN = "pan";
    public static String PAN_IN_BD = "paninbd";
    public static String INTRODUCER = "introducer";
    public static String EDU_LIST = "edulist";
    public static String CHEQUE_NAME = "chequename";
    public static String NEXT_FORM = "nextform";
    /**
     * INTRODUCER_SELECTED holds "introducer", the same as INTRODUCER a few lines up. The selected
     * value and the plain introducer value are therefore stored under one key.
     */
    public static String INTRODUCER_SELECTED = "introducer";
    public static String IMG_NAME = "img_name";
    public static String CHEQUE_IMG = "chq_img";
    public static String CURRENTPASSWORD = "currentpass";
    public static String NEWPASSWORD = "newpass";
    public static String CONFIRMPASSWORD = "confirmpass";
    public static String IS_BIOMETRIC = "isbiometric";
    public static String SA_CODE = "sacode";
    public static String APP_VERSION = "appversion";
    public static String MOB_RELATION = "mobrelation";
    public static String OCC_DESC = "occdesc";
    /**
     * LEAD holds the camel-case "leadNo", which a case-sensitive lookup for "leadno" would not
     * find.
     */
    public static String LEAD = "leadNo";

    public static String EMAIL = "email";
    public static String MOBILE = "mobile";

    public static String INTRODUCER_LIST = "introducerlist";
    public static String VERIFY_BANK = "verifybank";
    /**
     * BROKNOTE duplicates BROK_NOTE ("broknote"), so both constants address one field.
     */
    public static String BROKNOTE = "broknote";
    public static String ESIGN_VENDOR = "esignvendor";
    public static String NON_AADHAR_SIGN = "nonAadhaarSign";
    public static String SIGNED = "signed";
    public static String EMAIL_LIVE_PHOTO_URL = "emaillivephotourl";
    /**
     * IMG_COUNT_UD ("imgcountud") and IMG_COUNT ("imgcount") further down are separate keys, and
     * both are final compile-time constants.
     */
    public static final String IMG_COUNT_UD = "imgcountud";

    public static String LIVE_PHOTO_REQUIRED = "livephotorequired";

    public static final String PERM_ADDR_NM = "nm_permaddr";

    public static String IS_OTP = "isotp";
    public static String IMG_AVAILABLE = "imgavailable";
    public static String ALL_EDITABLE_AFTER_REJ = "alleditableafterrej";
    public static String ALLOW_BACK_NAVIGATION = "allowbacknavigation";
    public static String INTERNET_MODE = "internetmode";
    public static String EMAIL_NOTIFICATION = "emailNotification";

    public static final String APPROVSTATUS = "approvstatus";

    public static String OCC_LIST = "occlist";
    /**
     * FORMID maps to the short, generic "id", unlike most keys here. Any object containing a field
     * named "id" will match it.
     */
    public static String FORMID = "id";
    public static String VALUE_TITLE = "valuetitle";
    public static String EDITABLE = "editable";
    public static String FETCHKRAFROM = "fetchkrafrom";
    public static final String CHANGE = "change";
    public static String EXPIRED = "expired";
    public static String REJECTED = "rejected";
    public static String AADHAR_DATA = "aadhardata";
    public static String AADHAR_DATA_2 = "aadhardata_2";
    public static String OTPBIO = "otpbio";
    /**
     * AADHAR_MODE maps to the generic "mode" and shares no prefix with AADHAR ("aadhar") or
     * AADHAR_DATA.
     */
    public static String AADHAR_MODE = "mode";
    public static String MOTHER_MAIDEN_NAME = "mothermaidenname";
    public static String INCOME_LIST = "incomelist";
    public static String PEPSTATUS = "pepstatus";
    public static String PEPSTR = "pepstr";
    public static String PEP_LIST = "peplist";
    public static String SIGN_KRA_FILE = "signkrafile";
    public static String PHONE_OFF = "phoneoff";
    public static String PHONE_RES = "phoneres";
    public static String REVOKED = "revoked";
    public static String ADD_AMT = "addamt";
    public static String NOMINEE_IDS = "nomineeids";
    public static String EXPIRY_DATE = "expiryDate";
    public static String ALLOW_TEXTBOX = "allowtextbox";
    /**
     * FORM_SEQ maps to "sequence", not to any form-prefixed string.
     */
    public static String FORM_SEQ = "sequence";
    public static String MANDATORY_EXCHS = "mandatoryexchs";
    public static String MANDATORY_EXCHS_SELECTED = "mandatoryexchsselected";
    public static String CONTRACTNOTESMEDIUM = "contractnotesmedium";
    public static String MMPTXN = "mmptxn";
    public static final String TYPETAG = "typetag";
    public static final String FORM_NO = "formno";
    public static final String CAT_ID = "catid";
    public static final String DC = "dc";
    public static final String CROP = "crop";

    public static String SHOW_SEBI = "showsebiaction";

    /**
     * The stored value is "showchangeforgopasst", which differs from the constant name. The string
     * must be kept exactly as written for the field to be found.
     */
    public static String SHOW_CHANGEFORGOTPASS = "showchangeforgopasst";
    /**
     * MAX_NOMINEE_COUNT maps to the plain "maxcount", with no nominee prefix.
     */
    public static String MAX_NOMINEE_COUNT = "maxcount";
    public static final String DOC_JSON_STRING = "jsonstring";
    public static String DATEATOM = "dateatom";
    public static final String DOC_NAME = "imagename";

    /**
     * These fields use lowercase Java names but are final. Note that imgid ("imgid") is a
     * different key from IMG_ID ("img_id"), which contains an underscore.
     */
    public static final String imgid = "imgid";
    public static final String imagsize = "imagesize";
    public static final String shortfilename = "shortfilename";
    public static String subdist = "subdist";
    public static String VERI_STATUS = "veristatus";
    public static String VERIF_OF = "verifof";
    public static String DEFRES_STATUS = "defresstatus";

    public static String USE_NSDL_ESIGN_APP = "nsdlesignapp";
    public static String CERT_ID = "certid";
    public static String USE_WEB_API = "usewebapi";
    public static String SHOW_TRADE_PREF_CONT_NOTE = "showtradeprefcontnote";
    public static String PHYSICAL_SIGN = "physicalsign";
    public static String PHYSICAL_CONT_NOTE_TXT = "physicalcontnotetext";
    public static String VERIFY_NAME = "verifyName";
    public static String VERIFY_TITLE = "verifyTitle";
    public static String VERIFY_GENDER = "verifyGender";
    public static String VERIFY_PINCODE = "verifyPincode";
    public static String VERIFY_YOB = "verifyYob";

    public static String ALERT_MODE = "alertmode";

    public static String INTRO_CODE = "introcode";
    public static String INTRO_NAME = "introname";
    public static String INTRO_DESIGNATION = "introdesig";

    public static String DEFA_SELECT = "defaselect";
    public static String RES_OWNERSHIP_TYPE = "resownershiptype";
    public static String AMTDET = "amtdet";
    public static String DATE = "date";
    public static String SEND_FOR_APPROVAL = "approval";
    public static String APPROVAL_STATUS = "approvalstatus";
    public static String BANKTXN = "banktxn";
    public static String OUTPUT_PDF = "outpdf";
    public static String OUTPUT_PDF_URL = "outpdfurl";
    /**
     * PDF_NAME holds "name", so reading a PDF name and reading NAME address the same field of an
     * object.
     */
    public static String PDF_NAME = "name";
    public static String PDF_URL = "pdfurl";
    public static String PDF_STRING = "pdfString";
    public static String QUESTION = "question";
    public static String KYC_URL = "kycurl";
    public static String NOMINEE_FORM_URL = "nomineeform";
    public static String DP_DIS = "dpdis";
    public static String FIXED_NAME = "fixedName";
    public static String NO_NAME = "noName";
    public static String REQUIRE_ORG_NAME = "requireOrgName";
    public static String REQUIRE_ORG_LOGO = "requireOrgLogo";
    public static String CONSENT = "consent";
    public static String CONSENTYN = "consentyn";
    /**
     * BROK_TYPE holds the plural "broktypes", unlike the singular per-segment broktype keys and
     * SHOW_BROK_TYPE ("showbroktypes").
     */
    public static String BROK_TYPE = "broktypes";
    public static String SURCHARGE = "surcharge";

    public static String SHOW_BROK_TYPE = "showbroktypes";
    public static String SELECTED_SCHEME = "selectedscheme";
    public static String APPEARANCES = "appearances";
    public static String SHOW_DEMAT_SELECT_SCH = "showdematselectsch";
    public static String ALLOWED_PAYMENT_MODE = "allowedpaymentmode";
    /**
     * PAYMENT_MODE keeps an underscore ("payment_mode"), while ALLOWED_PAYMENT_MODE on the
     * previous line holds "allowedpaymentmode" without one.
     */
    public static String PAYMENT_MODE = "payment_mode";
    public static String PAYMENT_STATUS = "paymentstatus";
    public static String OTP = "otp";
    public static String FUND_SETTLEMENT_PERIOD_LIST = "fsperiodlist";
    /**
     * The selected period is stored under "fsperiod", and the list of periods under
     * "fsperiodlist".
     */
    public static String FUND_SETTLEMENT_PERIOD_SELECTED = "fsperiod";
    public static String LOGINID = "loginid";
    public static String KYC_SRC = "kycsrc";

    public static final String MANDATORY = "mandatory";
    public static final String TAG = "tag";
    public static final String IMG_COUNT = "imgcount";
    public static final String CAT_NAME = "catname";
    public static final String IMAGE = "image";
    public static final String PROOF_COUNT = "proofcount";
    public static final String PROOF_NAME = "proofname";
    public static final String PROOF_ID = "proofid";
    public static final String SHARE_PER = "shareper";
    public static final String CORR_ADDR_NM = "nm_corraddr";
    public static final String OTHER_ADDR = "otheraddr";
    public static final String RESIDUAL_SEC = "ressec";
    public static final String SINGLE_IMAGE = "singleimage";
    public static final String CAT_COUNT = "catcount";

    public static String NOMINEE_DOWNLOAD_BTN_SHOW = "nomineedownloadbtn";
    public static String NOMINEE_YES_LAYOUT_SHOW = "yeslayoutshow";

    /**
     * The value "fatchblocked" is matched exactly as spelled, like the constant name.
     */
    public static String FATCH_BLOCKED = "fatchblocked";
    public static String PKGNAME = "pkg";
    public static String INVITEES = "invitees";

    public static String FORMCOMPLETE = "formcomplete";

    /**
     * Despite the ENABLE_DISABLE name, the single key "enabletabs" carries both states.
     */
    public static String ENABLE_DISABLE_TABS = "enabletabs";


    public static String NOTE = "note";
    /**
     * AUTH_MODE maps to the camel-case "authType", so both the name and the case differ from the
     * constant.
     */
    public static String AUTH_MODE = "authType";

    /**
     * BROK_SCHEMES holds "schemes", which is distinct from SCHEME ("scheme"), DP_SCHEMES
     * ("dpschemes") and SCHEME_LIST ("schemelist").
     */
    public static String BROK_SCHEMES = "schemes";
    public static String BROK_SCHEME_SELECTED = "brokschemeselected";
    public static String SHOW_BROK_SCHEME_SPINNER = "showbrokschemespin";
    public static String SHOW_PDF_UPLOAD = "showpdfupload";
    public static String SHOW_CITY = "showcity";
    public static String SHOW_DP_CHARGES = "showdpcharges";
    public static String SHOW_MOTHER_MAIDEN_NAME = "showmothermaidenname";
    /**
     * The value "showgallary" must match the exchanged JSON exactly as spelled, so it should not
     * be corrected on one side only.
     */
    public static String SHOW_GALLARY = "showgallary";

}
