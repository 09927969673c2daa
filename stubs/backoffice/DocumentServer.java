/*
 * Part of the back-office replacement (see BackOfficeServer): the documents screen (form 12).
 * The categories and their proofs are the data file's documentMaster; an applicant's documents
 * are kept in its "documents" array, and the files of those uploaded here are served over HTTP.
 */
package backoffice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

class DocumentServer {

    static void register(final BackOfficeServer server) {
        server.onServlet("/DocTransferServer/getDocumentMaster", (params, exchange) -> {
            server.applicant(params.get("pan"));
            return server.data.getJSONArray("documentMaster").toString();
        });
        server.onServlet("/DocTransferServer/processDocument", (params, exchange) -> {
            JSONObject applicant = server.applicant(params.get("pan"));
            synchronized (applicant) {
                JSONArray documents = documents(applicant);
                for (int i = 0; i < documents.length(); i++) {
                    documents.getJSONObject(i).put("approvstatus", applicant.optInt("approvalstatus", 1));
                }
                return documents.toString();
            }
        });
        // The documents already held, as the screen lists them: their chosen proofs are kept.
        server.onServlet("/DocTransferServer/saveDocDetails", (params, exchange) -> {
            JSONObject applicant = server.applicant(params.get("pan"));
            JSONArray records = new JSONArray(params.get("jsonstring"));
            int saved = 0;
            synchronized (applicant) {
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    JSONObject document = find(applicant, record.getString("imagename"));
                    if (document != null) {
                        document.put("proofid", record.getString("proofid")).put("proofname", record.getString("proofname"));
                        saved++;
                    }
                }
            }
            return new JSONObject().put("result", 1).put("msg", saved + " of " + records.length() + " documents saved").toString();
        });
        server.onMessage(304, (request, session) -> {
            try {
                return saveDocument(server, request);
            } catch (IllegalArgumentException e) {
                return failed(e.getMessage());
            }
        });
        // Form 12 is done when each mandatory category holds a document (and the location is
        // saved, for an applicant who needs a live photo).
        server.onMessage(307, (request, session) -> {
            JSONObject applicant = server.applicant(request.getString("pan"));
            synchronized (applicant) {
                JSONArray master = server.data.getJSONArray("documentMaster");
                for (int i = 0; i < master.length(); i++) {
                    JSONObject category = master.getJSONObject(i);
                    if (category.optInt("mandatory") == 1 && !holds(applicant, category.getInt("catid"))) {
                        return failed(category.getString("catname") + " proof is missing");
                    }
                }
                if (applicant.getInt("livephotorequired") == 1 && !applicant.has("location")) {
                    return failed("The location is not saved");
                }
                applicant.put("documentsdone", 1);
            }
            JSONArray forms = server.data.getJSONArray("forms");
            int next = 0;
            for (int i = 1; i < forms.length(); i++) {
                if (forms.getJSONObject(i - 1).getInt("id") == request.getInt("formno")) {
                    next = forms.getJSONObject(i).getInt("id");
                }
            }
            return new JSONObject().put("result", 1).put("msg", documents(applicant).length() + " documents uploaded")
                    .put("nextform", next).toString();
        });
        // A location that isn't a number fails, and the screen tells to check the network and GPS.
        server.onMessage(406, (request, session) -> {
            JSONObject applicant = server.applicant(request.getString("pan"));
            JSONObject location = new JSONObject()
                    .put("latitude", Double.parseDouble(request.getString("latitude")))
                    .put("longitude", Double.parseDouble(request.getString("longitude")))
                    .put("address", request.getString("address")).put("state", request.optString("state"));
            synchronized (applicant) {
                applicant.put("location", location);
            }
            return BackOfficeServer.replyArray(BackOfficeServer.status(1, "Location saved: " + location.getString("address")));
        });
    }

    /** One image record, joined from its parts: its file is served, its details kept. */
    private static String saveDocument(BackOfficeServer server, JSONObject request) throws Exception {
        JSONObject applicant = server.applicant(request.getString("pan"));
        JSONObject record = new JSONObject(request.getString("jsonstring"));
        String name = record.getString("imagename");
        byte[] file = Base64.getDecoder().decode(record.getString("image"));
        if (record.getString("typetag").equals("pdf") && !new String(file, 0, Math.min(4, file.length)).equals("%PDF")) {
            return failed(name + " is not a PDF document");
        }
        int catId = record.getInt("catid");
        synchronized (applicant) {
            double total = file.length / (1024.0 * 1024.0);
            for (int i = 0; i < documents(applicant).length(); i++) {
                JSONObject document = documents(applicant).getJSONObject(i);
                total += document.getString("imagename").equals(name) || replaced(document, catId) ? 0 : document.getDouble("imagesize");
            }
            if (total > applicant.getInt("maxfilesize")) {
                return failed("Total size of the documents should not exceed " + applicant.getInt("maxfilesize") + " mb");
            }
            for (int i = documents(applicant).length() - 1; i >= 0; i--) {
                if (replaced(documents(applicant).getJSONObject(i), catId)) {
                    documents(applicant).remove(i);
                }
            }
            JSONObject document = find(applicant, name);
            if (document == null) {
                document = new JSONObject();
                documents(applicant).put(document);
            }
            for (String key : new String[]{"imagename", "catid", "width", "height", "typetag", "proofid", "proofname"}) {
                document.put(key, record.get(key));
            }
            document.put("imagesize", file.length / (1024.0 * 1024.0)).put("change", 0)
                    .put("documenturl", server.putFile("/documents/" + applicant.getString("pan") + "/" + name, file));
        }
        return new JSONObject().put("result", 1).put("msg", name + " saved").toString();
    }

    private static JSONArray documents(JSONObject applicant) throws Exception {
        return BackOfficeServer.list(applicant, "documents");
    }

    /** A new document of a category takes the place of the category's documents marked for change. */
    private static boolean replaced(JSONObject document, int catId) throws Exception {
        return document.getInt("catid") == catId && document.optInt("change") == 1;
    }

    private static JSONObject find(JSONObject applicant, String imageName) throws Exception {
        for (int i = 0; i < documents(applicant).length(); i++) {
            if (documents(applicant).getJSONObject(i).getString("imagename").equals(imageName)) {
                return documents(applicant).getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean holds(JSONObject applicant, int catId) throws Exception {
        for (int i = 0; i < documents(applicant).length(); i++) {
            if (documents(applicant).getJSONObject(i).getInt("catid") == catId) {
                return true;
            }
        }
        return false;
    }

    private static String failed(String msg) throws Exception {
        return new JSONObject().put("result", 0).put("msg", msg).toString();
    }
}
