/*
 * Replacement for the back-office server the app talks to, which can't be had here. It answers
 * the app's TCP messages on Config.BC_PORT and its servlets on HTTP port 51527, on this machine,
 * from applicants kept in memory, loaded at start from applicants.json beside this file.
 * TCP: Mina hands each read to lib.WorkerSocket, which takes out whole messages; a request or
 * reply goes in parts (RespJSONProcessing.getParts) and each message goes out through
 * ComprMsgPkt. HTTP: each servlet answers a form post; files it makes are served from memory.
 * Each screen's messages and servlets are registered by its own class (DocumentServer,
 * ReviewServer, EsignServer).
 */
package backoffice;

import com.bridafen.ekyc_sajag.req.RespJSONProcessing;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import handler.ClientLoginHandler;
import lib.TCPServerProcess;
import lib.WorkerSocket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import structure.ComprMsgPkt;

public class BackOfficeServer implements TCPServerProcess {
    public static final int HTTP_PORT = 51527;
    private static final Random RANDOM = new Random();

    /** Answers one whole request of a message code with the reply's JSON text. */
    public interface MessageHandler {
        String reply(JSONObject request, IoSession session) throws Exception;
    }

    /** Answers one servlet call: params holds the form fields of a form post. */
    public interface ServletHandler {
        String reply(Map<String, String> params, HttpExchange exchange) throws Exception;
    }

    public final String host;
    public final int port;
    /** Where the files this server makes are served from, ending in "/". */
    public final String baseUrl;
    /** The data file as loaded: defaults, forms, documentMaster and the like. */
    public final JSONObject data;
    /** Each applicant by upper-case PAN; a handler that changes one synchronizes on it. */
    public final Map<String, JSONObject> applicants = new ConcurrentHashMap<>();
    /** Files served over HTTP, by path. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final ClientLoginHandler logins = new ClientLoginHandler();

    private final Map<Integer, MessageHandler> messages = new HashMap<>();
    private final Map<String, ServletHandler> servlets = new HashMap<>();
    private final WorkerSocket worker = new WorkerSocket(this);
    private NioSocketAcceptor acceptor;
    private HttpServer http;

    public static void main(String[] args) throws Exception {
        BackOfficeServer server = new BackOfficeServer();
        server.start();
        System.out.println("Back office replacement: TCP " + server.host + ":" + server.port + ", HTTP " + server.baseUrl);
    }

    public BackOfficeServer() throws Exception {
        host = System.getProperty("bc.ip", "127.0.0.1");
        port = Integer.getInteger("bc.port", 46036);
        baseUrl = "http://" + host + ":" + HTTP_PORT + "/";
        try (InputStream in = BackOfficeServer.class.getResourceAsStream("applicants.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray list = data.getJSONArray("applicants");
        for (int i = 0; i < list.length(); i++) {
            JSONObject applicant = new JSONObject(data.getJSONObject("defaults").toString());
            JSONObject own = list.getJSONObject(i);
            for (Iterator<String> keys = own.keys(); keys.hasNext(); ) {
                String key = keys.next();
                applicant.put(key, own.get(key));
            }
            applicants.put(applicant.getString("pan").toUpperCase(), applicant);
        }
        onMessage(101, this::openForm);
        DocumentServer.register(this);
        ReviewServer.register(this);
        EsignServer.register(this);
    }

    public void onMessage(int msgCode, MessageHandler handler) {
        messages.put(msgCode, handler);
    }

    /** path: the servlet's path, such as "/DocTransferServer/getDocumentMaster". */
    public void onServlet(String path, ServletHandler handler) {
        servlets.put(path, handler);
    }

    /** Serves bytes at path and returns their URL. */
    public String putFile(String path, byte[] bytes) {
        files.put(path, bytes);
        return baseUrl + path.substring(1);
    }

    /** The applicant of a request's PAN; throws when there is none. */
    public JSONObject applicant(String pan) {
        JSONObject applicant = applicants.get(pan.trim().toUpperCase());
        if (applicant == null) {
            throw new IllegalArgumentException("No application found for PAN " + pan);
        }
        return applicant;
    }

    /** A reply the screens read as an array of one object. */
    public static String replyArray(JSONObject reply) {
        return new JSONArray().put(reply).toString();
    }

    public static JSONObject status(int status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message).put("msg", message);
    }

    /** owner's object under key, made empty when there is none. */
    public static JSONObject object(JSONObject owner, String key) throws Exception {
        if (!owner.has(key)) {
            owner.put(key, new JSONObject());
        }
        return owner.getJSONObject(key);
    }

    /** owner's array under key, made empty when there is none. */
    public static JSONArray list(JSONObject owner, String key) throws Exception {
        if (!owner.has(key)) {
            owner.put(key, new JSONArray());
        }
        return owner.getJSONArray(key);
    }

    /** A new six-digit one-time password. */
    public static String otp() {
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }

    public void start() throws IOException {
        acceptor = new NioSocketAcceptor();
        acceptor.setReuseAddress(true);
        acceptor.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                IoBuffer buffer = (IoBuffer) message;
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                worker.processData(session, bytes);
            }

            @Override
            public void sessionClosed(IoSession session) {
                logins.remove(session);
            }
        });
        acceptor.bind(new InetSocketAddress(host, port));
        http = HttpServer.create(new InetSocketAddress(host, HTTP_PORT), 0);
        http.createContext("/", this::serveHttp);
        http.start();
    }

    public void stop() {
        acceptor.unbind();
        acceptor.dispose(true);
        http.stop(0);
    }

    private String openForm(JSONObject request, IoSession session) throws Exception {
        JSONObject applicant = applicant(request.getString("pan"));
        if (!applicant.getString("roid").equalsIgnoreCase(request.getString("roid"))) {
            return replyArray(status(0, "This application is not under login id " + request.getString("roid")));
        }
        logins.setClientImeiAddress(request.getString("roid"), request.getString("imei"), session);
        JSONObject reply = status(1, "").put("forms", data.getJSONArray("forms"));
        for (String key : new String[]{"maxfilesize", "livephotorequired", "esignvendor", "auasubaua", "nsdlesignapp", "alleditableafterrej"}) {
            reply.put(key, applicant.get(key));
        }
        reply.put("reason", applicant.optString("reason"));
        return replyArray(reply);
    }

    @Override
    public void onDataReceived(IoSession session, byte[] part, int msgCode) {
        ByteArrayOutputStream request = (ByteArrayOutputStream) session.getAttribute("request" + msgCode);
        if (request == null) {
            request = new ByteArrayOutputStream();
            session.setAttribute("request" + msgCode, request);
        }
        request.write(part, 1, part.length - 1);
        if (part[0] != 1) {
            return;
        }
        session.removeAttribute("request" + msgCode);
        String reply;
        try {
            MessageHandler handler = messages.get(msgCode);
            if (handler == null) {
                throw new IllegalArgumentException("Unknown request " + msgCode);
            }
            reply = handler.reply(new JSONObject(request.toString(StandardCharsets.UTF_8)), session);
        } catch (Exception e) {
            onError("message " + msgCode, e);
            reply = "[{\"status\":0,\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}]";
        }
        send(session, msgCode, reply);
    }

    /** Sends a reply in parts, each through ComprMsgPkt. */
    public void send(IoSession session, int msgCode, String reply) {
        for (byte[] part : RespJSONProcessing.getParts(msgCode, reply.getBytes(StandardCharsets.UTF_8))) {
            try {
                session.write(IoBuffer.wrap(new ComprMsgPkt().getBytes(part)));
            } catch (Exception e) {
                onError("send " + msgCode, e);
            }
        }
    }

    private void serveHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            ServletHandler servlet = servlets.get(path);
            if (servlet != null) {
                String text = servlet.reply(formParams(exchange), exchange);
                if (text.startsWith("<")) {
                    type = "text/html; charset=utf-8";
                }
                reply = text.getBytes(StandardCharsets.UTF_8);
            } else if (files.containsKey(path)) {
                reply = files.get(path);
                type = path.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
            } else {
                code = 404;
                reply = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            onError(path, e);
            code = 500;
            reply = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The query's and, for a form post, the body's fields. */
    private static Map<String, String> formParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String form = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form += "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    @Override
    public void onError(String methodName, Exception e) {
        System.err.println("back office: " + methodName + ": " + e);
    }

    @Override
    public void createLog(IoSession socket, String data) {
        System.out.println(data);
    }
}
