/*
 * Part of the back-office replacement (see BackOfficeServer): the eSign screen's messages and
 * servlets: the Aadhaar check (136), the OTP to the registered mobile (109), the client code (405),
 * physical signing (142), Leegality signing (305 opens a signing request, 306 logs its end and
 * signs the document, 308 marks the PDF's status), the confirmation after an eKYC/signer name
 * mismatch, the nominee forms and the NSDL eSign app's APK. Signing and the PDFs are
 * ReviewServer's.
 */
package backoffice;

import static backoffice.BackOfficeServer.object;
import static backoffice.BackOfficeServer.otp;
import static backoffice.BackOfficeServer.replyArray;
import static backoffice.BackOfficeServer.status;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

class EsignServer {
    static void register(BackOfficeServer server) throws Exception {
        server.onMessage(136, (request, session) -> checkAadhaar(server, request));
        server.onMessage(109, (request, session) -> sendOtp(server, request));
        server.onMessage(405, (request, session) -> saveClientCode(server, request));
        server.onMessage(142, (request, session) -> signPhysically(server, request));
        server.onMessage(305, (request, session) -> signingRequest(server, request));
        server.onMessage(306, (request, session) -> signingLog(server, request));
        server.onMessage(308, (request, session) -> pdfStatus(server, request));
        server.onServlet("/leegality/sign", (params, exchange) -> signingPage(server, params));
        server.onServlet("/eKYCServer_WebAPIs/ESignResWeb_postValidate", (params, exchange) -> confirmName(server, params));
        server.putFile("/APK/NSDL_eGov_ESP.apk", "NSDL eSign app (placeholder)".getBytes(StandardCharsets.UTF_8));
        for (JSONObject a : server.applicants.values()) {
            if (!a.optString("nname").isEmpty()) {
                a.put("nomineeform", server.putFile("/nominee/" + a.getString("pan") + "_nominee.pdf", ReviewServer.pdf(Arrays.asList(
                        "Nomination form of " + a.getString("name"), "Nominee: " + a.getString("nname").replace('|', ' '),
                        "Relation: " + a.optString("ndajingrelation"), "Born: " + a.optString("nbirthdate")))));
            }
        }
    }

    /** A number on file (even masked) passes; a new one must be well formed and not another applicant's. */
    private static String checkAadhaar(BackOfficeServer server, JSONObject request) throws Exception {
        JSONObject a = server.applicant(request.getString("pan"));
        String aadhar = request.getString("aadhar");
        synchronized (a) {
            if (!aadhar.equals(a.optString("aadharno"))) {
                if (!aadhar.matches("[2-9][0-9]{11}")) {
                    return replyArray(status(0, "Invalid Aadhaar number " + aadhar));
                }
                for (JSONObject other : server.applicants.values()) {
                    if (aadhar.equals(other.optString("aadharno"))) {
                        return replyArray(status(0, "This Aadhaar number is linked to another application"));
                    }
                }
                a.put("aadharno", aadhar);
            }
        }
        return replyArray(status(1, "Aadhaar number verified"));
    }

    private static String sendOtp(BackOfficeServer server, JSONObject request) throws Exception {
        JSONObject a = server.applicant(request.getString("pan"));
        synchronized (a) {
            if (a.optString("aadharno").isEmpty() || !a.getString("aadharno").equals(request.getString("aadhar"))) {
                return replyArray(status(0, "Please enter the verified Aadhaar number"));
            }
            a.put("otp", otp());
            String mobile = a.getString("mobile");
            return replyArray(status(1, "OTP sent to the registered mobile number ending in " + mobile.substring(mobile.length() - 4)));
        }
    }

    /** The code comes with the prefix; another applicant's code is refused. */
    private static String saveClientCode(BackOfficeServer server, JSONObject request) throws Exception {
        JSONObject a = server.applicant(request.getString("pan"));
        String code = request.getString("clientcode");
        for (JSONObject other : server.applicants.values()) {
            if (other != a && code.equalsIgnoreCase(other.optString("preclientcode") + other.optString("clientcode"))) {
                return replyArray(status(0, "Client code " + code + " is already in use"));
            }
        }
        synchronized (a) {
            a.put("clientcode", code.substring(a.optString("preclientcode").length()));
        }
        return replyArray(status(1, "Client code " + code + " saved"));
    }

    /** The applicant signs the printed forms: the form counts as complete. */
    private static String signPhysically(BackOfficeServer server, JSONObject request) throws Exception {
        JSONObject a = server.applicant(request.getString("pan"));
        String code = request.optString("clientcode");
        synchronized (a) {
            if (a.optInt("formcomplete") == 1) {
                return replyArray(status(0, "The form is already signed"));
            }
            if (!code.isEmpty()) {
                a.put("clientcode", code.substring(a.optString("preclientcode").length()));
            }
            a.put("formcomplete", 1).put("physicallysigned", LocalDate.now().toString());
            return replyArray(status(1, "Print the forms of " + a.getString("name") + " for signing by hand"));
        }
    }

    /** Opens a Leegality signing request for the segment's document. */
    private static String signingRequest(BackOfficeServer server, JSONObject request) throws Exception {
        JSONObject a = server.applicant(request.getString("pan"));
        String segment = request.getString("segment");
        String outpdf = ReviewServer.pdfName(a, segment, true);
        String id;
        synchronized (a) {
            JSONObject documents = object(a, "leegality");
            id = a.getString("pan") + "-" + (documents.length() + 1);
            documents.put(id, new JSONObject().put("segment", segment).put("isotp", request.getInt("isotp")));
        }
        JSONObject signer = new JSONObject().put("name", a.getString("name")).put("email", a.optString("email"))
                .put("signUrl", server.baseUrl + "leegality/sign?documentId=" + id).put("active", true)
                .put("signed", false).put("rejected", false).put("revoked", false).put("expired", false);
        return replyArray(status(1, "").put("isotp", request.getInt("isotp")).put("outpdf", outpdf)
                .put("outpdfurl", server.baseUrl + "pdf/" + outpdf).put("messages", new JSONArray())
                .put("data", new JSONObject().put("documentId", id).put("requests", new JSONArray().put(signer))));
    }

    private static String signingPage(BackOfficeServer server, Map<String, String> params) throws Exception {
        String id = params.get("documentId");
        JSONObject a = server.applicant(id.substring(0, id.indexOf('-')));
        JSONObject document = a.getJSONObject("leegality").getJSONObject(id);
        return "<html><body><h3>Document " + id + "</h3><p>" + a.getString("name") + " signs the " + document.getString("segment")
                + " account opening form" + (document.has("status") ? " (" + document.getString("status") + ")" : "") + ".</p></body></html>";
    }

    /** The end of a signing request: logged; when signed, the document is signed and its PDF made. */
    private static String signingLog(BackOfficeServer server, JSONObject request) throws Exception {
        JSONObject a = server.applicant(request.getString("pan"));
        String id = request.getString("documentId");
        String message = request.optString("message");
        synchronized (a) {
            JSONObject document = a.has("leegality") ? a.getJSONObject("leegality").optJSONObject(id) : null;
            if (document == null) {
                return replyArray(status(0, "Unknown signing document " + id));
            }
            a.append("esignlog", new JSONObject().put("documentId", id).put("status", request.getInt("status")).put("message", message));
            if (request.getInt("status") != 1) {
                document.put("status", "not signed");
                return replyArray(status(0, "Document " + id + " was not signed: " + message));
            }
            document.put("status", "signed");
            ReviewServer.sign(server, a, document.getString("segment"), a.getString("name") + " signed with Leegality "
                    + (document.getInt("isotp") == 1 ? "OTP" : "biometric") + " eSign on " + LocalDate.now());
            return replyArray(status(1, ""));
        }
    }

    private static String pdfStatus(BackOfficeServer server, JSONObject request) throws Exception {
        JSONObject a = server.applicant(request.getString("pan"));
        String segment = request.getString("segment");
        if (!segment.equals("KRA") && !ReviewServer.documents(a, "").contains(segment)) {
            return replyArray(status(0, "The form has no " + segment + " document"));
        }
        synchronized (a) {
            object(a, "pdfstatus").put(segment, "signed");
        }
        return replyArray(status(1, ""));
    }

    /** The user goes on with a signature whose eKYC name differs from the signer's name. */
    private static String confirmName(BackOfficeServer server, Map<String, String> params) throws Exception {
        JSONObject a = server.applicant(params.get("pan"));
        String segment = params.get("segment");
        String transid = params.get("transid");
        synchronized (a) {
            JSONObject signatures = a.optJSONObject("signatures");
            if (!transid.startsWith(a.getString("pan") + "-" + segment + "-") || signatures == null || !signatures.has(segment)) {
                return status(0, "No signature to confirm for transaction " + transid).toString();
            }
            a.append("nameconfirmed", transid);
            return status(1, "").put("segment", segment).put("transid", transid)
                    .put("pdfurl", ReviewServer.makePdf(server, a, segment)).toString();
        }
    }
}
