/*
 * Part of the back-office replacement (see BackOfficeServer): the review screen's messages and
 * servlets, which the eSign screen shares. 135: the applicant's data and state; 204: the
 * application form's PDFs (one by segment: Equity and/or Commodity) and the signing state;
 * 207: the approval request; 144: the signed PDF mailed. IPV: the upload under /videoupload_new/
 * and a page that plays it. ESignerWeb: the signing page (web view or browser) or, with
 * nsdlesignapp 1, the PDF for the eSign app, whose signed response comes to EsignSDKResponse.
 * The PDFs are made from the applicant's data and signatures by the small writer at the end.
 */
package backoffice;

import static backoffice.BackOfficeServer.list;
import static backoffice.BackOfficeServer.object;
import static backoffice.BackOfficeServer.otp;
import static backoffice.BackOfficeServer.replyArray;
import static backoffice.BackOfficeServer.status;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class ReviewServer {
    /** The applicant's data as 135 hands it on and the PDFs show it, "" where the data has none. */
    static final String[] FIELDS = {"name", "maritalstatus", "gender", "mobile", "birthcity", "father",
            "birthcountry", "mothersname", "mothersmaidenname", "birthdate", "aadharno", "corraddress", "restype",
            "resphone", "officephone", "permaddress", "nname", "nbirthdate", "npan", "ndajingrelation", "naddrress",
            "gname", "gbirthdate", "gpan", "gdajingrelation", "gaddrress", "occupation", "annualincome",
            "yearsofexperience", "pepstatus", "action", "occupdet", "pepdetails", "actiontext", "pifsc", "pmicr",
            "pbankname", "pbankaddress", "pbankacctype", "pbankactno", "aifsc", "amicr", "abankname",
            "abankacctype", "abankactno", "segmentnames", "branchcity", "paymentmode", "investamt", "cheque",
            "dpname", "boclientid", "dpid", "dpschemeslist"};
    /** Handed on only where the applicant has them: the screens read their absence. */
    private static final String[] OPTIONAL = {"tradingid", "clientcode", "preclientcode", "selectedscheme",
            "bankverified", "biometricenv"};

    static void register(BackOfficeServer server) {
        server.onMessage(135, (request, session) -> review(server, request));
        server.onMessage(204, (request, session) -> forms(server, request));
        server.onMessage(207, (request, session) -> approval(server, request));
        server.onMessage(144, (request, session) -> mail(server, request));
        server.onServlet("/videoupload_new/upload", (params, exchange) -> uploadIpv(server, params));
        server.onServlet("/videoupload_new/view", (params, exchange) -> "<html><body><video src=\""
                + server.baseUrl + ipvPath(server.applicant(params.get("pan"))).substring(1)
                + "\" controls autoplay></video></body></html>");
        server.onServlet("/eKYCServer_WebAPIs/ESignerWeb", (params, exchange) -> esignerWeb(server, params));
        server.onServlet("/eKYCServer_WebAPIs/EsignSDKResponse", (params, exchange) -> sdkResponse(server, params));
    }

    private static String review(BackOfficeServer server, JSONObject request) throws Exception {
        JSONObject a = server.applicant(request.getString("pan"));
        synchronized (a) {
            JSONObject reply = status(1, "");
            for (String key : FIELDS) {
                reply.put(key, a.optString(key));
            }
            optional(a, reply);
            int ipv = server.files.containsKey(ipvPath(a)) ? 1 : 0;
            return replyArray(reply.put("emailid", a.optString("email")).put("panno", a.getString("pan"))
                    .put("aadharavailable", a.optString("aadharno").isEmpty() ? 0 : 1)
                    .put("formcomplete", a.optInt("formcomplete")).put("approval", a.optInt("approval", 2))
                    .put("approvalstatus", a.optInt("approvalstatus", 1)).put("esignvendor", a.getString("esignvendor"))
                    .put("reason", a.optString("reason")).put("ipv", ipv)
                    .put("viewipvlink", ipv == 1 ? server.baseUrl + "videoupload_new/view?pan=" + a.getString("pan") : "")
                    .put("pdfurl", pdfUrls(server, a)).put("esignurl", esignUrl(server, a)));
        }
    }

    /** The application form's PDFs and what the eSign screen shows before signing. */
    private static String forms(BackOfficeServer server, JSONObject request) throws Exception {
        JSONObject a = server.applicant(request.getString("pan"));
        synchronized (a) {
            JSONObject reply = status(1, "").put("pdfurl", pdfUrls(server, a))
                    .put("formcomplete", a.optInt("formcomplete")).put("name", a.getString("name"))
                    .put("mobile", a.getString("mobile")).put("aadhar", a.optString("aadharno"))
                    .put("consent", "I agree to sign the account opening form of " + a.getString("name")
                            + " by Aadhaar eSign")
                    .put("physicalsign", a.optInt("physicalsign", 2)).put("nomineeform", a.optString("nomineeform"))
                    .put("signkrafile", a.optString("signkrafile", "2"));
            optional(a, reply);
            return replyArray(reply);
        }
    }

    private static String approval(BackOfficeServer server, JSONObject request) throws Exception {
        JSONObject a = server.applicant(request.getString("pan"));
        String code = request.optString("clientcode");
        for (JSONObject other : server.applicants.values()) {
            if (other != a && !code.isEmpty() && code.equalsIgnoreCase(other.optString("clientcode"))) {
                return replyArray(status(0, "Client code " + code + " is already in use"));
            }
        }
        synchronized (a) {
            if (!code.isEmpty()) {
                a.put("clientcode", code);
            }
            a.put("approvalstatus", request.getInt("approvalstatus"));
            return replyArray(status(1, "The application has been sent for approval"));
        }
    }

    private static String mail(BackOfficeServer server, JSONObject request) throws Exception {
        JSONObject a = server.applicant(request.getString("pan"));
        synchronized (a) {
            if (a.optInt("formcomplete") != 1) {
                return replyArray(status(0, "The form is not signed yet"));
            }
            list(a, "mailed").put(pdfUrls(server, a));
            return replyArray(status(1, "The signed PDF has been mailed to " + a.optString("email")));
        }
    }

    private static String uploadIpv(BackOfficeServer server, Map<String, String> params) throws Exception {
        JSONObject a = server.applicant(params.get("pan"));
        byte[] video = Base64.getMimeDecoder().decode(params.getOrDefault("video", ""));
        if (video.length == 0) {
            return status(0, "The IPV video is empty").toString();
        }
        server.putFile(ipvPath(a), video);
        return status(1, "IPV video uploaded").toString();
    }

    private static String ipvPath(JSONObject a) throws Exception {
        return "/videoupload_new/IPV/" + a.getString("pan") + "/" + a.getString("pan") + ".mp4";
    }

    /**
     * result: where the signing page goes when signing ends; sign: the signing page's form; with
     * nsdlesignapp 1 the document goes to the eSign app as base64 (reqType 1); else the signing
     * page of the request's segment (RM: the login id countersigns every document).
     */
    private static String esignerWeb(BackOfficeServer server, Map<String, String> params) throws Exception {
        if (params.containsKey("result")) {
            return params.get("result");
        }
        if (params.containsKey("sign")) {
            return signForm(server, params);
        }
        JSONObject a = server.applicant(params.get("pan"));
        String segment = params.get("segment");
        boolean otp = "1".equals(params.get("isotp"));
        synchronized (a) {
            String signer = segment.equals("RM") ? "RM " + a.getString("roid") : a.getString("name");
            JSONObject pending = new JSONObject().put("segment", segment).put("signer", signer).put("isotp", otp)
                    .put("otp", otp()).put("vendor", params.get("esignvendor"));
            a.put("esign", pending);
            if ("1".equals(params.get("nsdlesignapp"))) {
                byte[] pdf = pdf(lines(a, documents(a, segment).get(0)));
                return new JSONObject().put("status", 1).put("reqType", 1).put("error", "").put("message", "")
                        .put("pdfString", Base64.getEncoder().encodeToString(pdf)).toString();
            }
            return "<html><body><h3>Aadhaar eSign (" + params.get("esignvendor") + ")</h3><p>" + signer + " signs the "
                    + segment + " account opening form of " + a.getString("name") + ".</p>"
                    + "<form method=\"post\" action=\"ESignerWeb\"><input type=\"hidden\" name=\"sign\" value=\""
                    + a.getString("pan") + "\">" + (otp ? "<p>OTP sent to the signer's mobile: <input name=\"otp\"></p>"
                    : "<p>Place the finger on the reader.</p>") + "<input type=\"submit\" value=\"Sign\"></form></body></html>";
        }
    }

    /** Signs the open request when its OTP is right; the page then goes on to the result. */
    private static String signForm(BackOfficeServer server, Map<String, String> params) throws Exception {
        JSONObject a = server.applicant(params.get("sign"));
        JSONObject result;
        synchronized (a) {
            JSONObject pending = a.optJSONObject("esign");
            if (pending == null) {
                result = status(0, "No signing request is open");
            } else if (pending.getBoolean("isotp") && !pending.getString("otp").equals(params.get("otp"))) {
                result = status(0, "The OTP is wrong");
            } else {
                a.remove("esign");
                result = sign(server, a, pending.getString("segment"), pending.getString("signer") + " signed with Aadhaar "
                        + (pending.getBoolean("isotp") ? "OTP" : "biometric") + " eSign on " + LocalDate.now());
            }
        }
        return "<html><head><meta http-equiv=\"refresh\" content=\"0;url=ESignerWeb?result="
                + URLEncoder.encode(replyArray(result), "UTF-8") + "\"></head><body>" + result.getString("message")
                + "</body></html>";
    }

    /** The eSign app's signed response to a reqType 1 request: the signed PDF as base64. */
    private static String sdkResponse(BackOfficeServer server, Map<String, String> params) throws Exception {
        JSONObject a = server.applicant(params.get("pan"));
        String signed = new String(Base64.getMimeDecoder().decode(params.getOrDefault("msg", "")), StandardCharsets.ISO_8859_1);
        synchronized (a) {
            JSONObject pending = a.optJSONObject("esign");
            if (pending == null || !signed.startsWith("%PDF-")) {
                return status(0, "The eSign response could not be read").toString();
            }
            a.remove("esign");
            return sign(server, a, pending.getString("segment"), pending.getString("signer")
                    + " signed with biometric " + pending.optString("vendor") + " eSign in the eSign app on " + LocalDate.now()).toString();
        }
    }

    /**
     * Records a signature on the segment's document (RM: on each of the form's documents), makes the
     * signed PDFs and sets formcomplete: 1 once every document of the form is signed, 2 while some
     * are. KRA signed drops signkrafile to 2; RM signed leaves approval status 8 for 1 (approved).
     * Returns what the screens read of a signing: status, message, segment, pdfurl, transid.
     */
    static JSONObject sign(BackOfficeServer server, JSONObject a, String segment, String signature) throws Exception {
        synchronized (a) {
            List<String> urls = new ArrayList<>();
            int count = 0;
            for (String doc : documents(a, segment)) {
                count = list(signatures(a), doc).put(signature).length();
                urls.add(makePdf(server, a, doc));
            }
            int signed = 0;
            for (String doc : documents(a, "")) {
                signed += signatures(a).has(doc) ? 1 : 0;
            }
            if (signed > 0) {
                a.put("formcomplete", signed == documents(a, "").size() ? 1 : 2);
            }
            if (segment.equals("KRA")) {
                a.put("signkrafile", "2");
            } else if (segment.equals("RM")) {
                a.put("approvalstatus", 1);
            }
            String message = "";
            if (a.has("aadharname") && !a.getString("aadharname").equalsIgnoreCase(a.getString("name"))) {
                message = "Ekyc Name " + a.getString("aadharname") + " differs from Signer Name " + a.getString("name");
            }
            return status(1, message).put("segment", segment).put("pdfurl", String.join(",", urls))
                    .put("transid", a.getString("pan") + "-" + segment + "-" + count);
        }
    }

    /**
     * The documents a segment signs: "" the form's (Equity and/or Commodity by the segments opted),
     * RM all of them, any other segment its own.
     */
    static List<String> documents(JSONObject a, String segment) {
        if (!segment.isEmpty() && !segment.equals("RM")) {
            return Collections.singletonList(segment);
        }
        boolean equity = false, commodity = false;
        for (String opted : a.optString("segmentnames").split(",")) {
            if (opted.toLowerCase().contains("commodity")) {
                commodity = true;
            } else {
                equity = true;
            }
        }
        List<String> docs = new ArrayList<>();
        if (equity) {
            docs.add("Equity");
        }
        if (commodity) {
            docs.add("Commodity");
        }
        return docs;
    }

    /** Makes the form's PDFs as they stand and returns their URLs, equity first. */
    static String pdfUrls(BackOfficeServer server, JSONObject a) throws Exception {
        List<String> urls = new ArrayList<>();
        for (String doc : documents(a, "")) {
            urls.add(makePdf(server, a, doc));
        }
        return String.join(",", urls);
    }

    /** Makes a document's PDF, signed when it has signatures ("..._E_signed.pdf"), and returns its URL. */
    static String makePdf(BackOfficeServer server, JSONObject a, String doc) throws Exception {
        return server.putFile("/pdf/" + pdfName(a, doc, signatures(a).has(doc)), pdf(lines(a, doc)));
    }

    /** The file name of a document's PDF, served under /pdf/. */
    static String pdfName(JSONObject a, String doc, boolean signed) throws Exception {
        return a.getString("pan") + "_" + doc.charAt(0) + (signed ? "_signed" : "") + ".pdf";
    }

    /** A document's text: the applicant's data, then its signatures. */
    static List<String> lines(JSONObject a, String doc) throws Exception {
        List<String> lines = new ArrayList<>();
        lines.add(doc + " account opening form of " + a.getString("name"));
        lines.add("pan: " + a.getString("pan"));
        lines.add("email: " + a.optString("email"));
        for (String key : FIELDS) {
            lines.add(key + ": " + a.optString(key).replace('|', ' '));
        }
        JSONArray signed = signatures(a).optJSONArray(doc);
        for (int i = 0; signed != null && i < signed.length(); i++) {
            lines.add(signed.getString(i));
        }
        return lines;
    }

    /** A plain PDF of text lines in Helvetica, 50 lines a page. */
    static byte[] pdf(List<String> lines) {
        int pages = Math.max(1, (lines.size() + 49) / 50);
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            StringBuilder text = new StringBuilder("BT /F1 10 Tf 14 TL 50 800 Td\n");
            for (String line : lines.subList(50 * i, Math.min(lines.size(), 50 * i + 50))) {
                text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
            }
            text.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        return (out + xref.toString() + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n"
                + out.length() + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void optional(JSONObject a, JSONObject reply) throws Exception {
        for (String key : OPTIONAL) {
            if (a.has(key)) {
                reply.put(key, a.get(key));
            }
        }
    }

    private static JSONObject signatures(JSONObject a) throws Exception {
        return object(a, "signatures");
    }

    private static String esignUrl(BackOfficeServer server, JSONObject a) throws Exception {
        for (String doc : documents(a, "")) {
            if (!signatures(a).has(doc)) {
                return server.baseUrl + "eKYCServer_WebAPIs/ESignerWeb?pan=" + a.getString("pan") + "&segment=" + doc
                        + "&isotp=1&esignvendor=" + a.getString("esignvendor");
            }
        }
        return "";
    }
}
