/*
 * Robolectric tests of the socket layer. A request longer than one message is echoed back whole
 * through SendDataToServer and the test server's handler for code 999. Starting with no server on
 * the port shows an alert and leaves ObjectHolder.client null. After a dropped connection,
 * TCPClient clears ObjectHolder.client and keeps reconnecting to the same port. Config.BC_PORT and
 * the client are static, so each test puts them back in finally.
 */
package com.bridafen.ekyc_sajag.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.AsyncTask;

import com.bridafen.ekyc_sajag.AppTest;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    /** A request and its echo, both longer than a message holds, go out and come back whole. */
    @Test
    public void longRequestAndReplyTravelInParts() throws Exception {
        AppTest.openForm("RO1001", "ABCPK1234F");
        // The handler for message code 999 replies with the request itself, so the reply can be
        // compared with what was sent.
        AppTest.server.onMessage(999, (request, session) -> request.toString());
        StringBuilder text = new StringBuilder();
        // Appends "0 1 2 ..." until the text reaches 100000 characters.
        for (int i = 0; text.length() < 100000; i++) {
            text.append(i).append(' ');
        }
        String request = "{\"text\":\"" + text + "\"}";
        AtomicReference<String> reply = new AtomicReference<>();
        ReqSent sent = msgCode -> { };
        new SendDataToServer(GlobalClass.mainContext, sent, (result, msgCode) -> reply.set(result), 999,
                request.getBytes(StandardCharsets.UTF_8), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        AppTest.waitFor(() -> reply.get() != null);
        assertEquals(request, reply.get());
    }

    @Test
    public void noServerAtStartIsTold() throws Exception {
        int port = Config.BC_PORT;
        ObjectHolder.client = null;
        // The port is bound and then released, so at start nothing listens on it.
        try (ServerSocket closed = new ServerSocket(0)) {
            Config.BC_PORT = closed.getLocalPort();
        }
        try {
            Activity start = AppTest.enter("RO1001", "ABCPK1234F");
            AppTest.waitFor(() -> AppTest.alertMessage() != null);
            assertEquals("Server is not available. Please try again later.", AppTest.alertMessage());
            // A failed first connection leaves no client behind.
            assertEquals(null, ObjectHolder.client);
        } finally {
            Config.BC_PORT = port;
        }
    }

    /** When the server goes away the client reconnects, every 6 seconds, once it is back, however often it goes. */
    @Test
    public void reconnectsWhenTheServerIsBack() throws Exception {
        int port = Config.BC_PORT;
        InetAddress host = InetAddress.getByName(Config.BC_IP);
        try {
            Socket first;
            // The listener binds the same host the client connects to, with a backlog of 1.
            try (ServerSocket server = new ServerSocket(0, 1, host)) {
                Config.BC_PORT = server.getLocalPort();
                ObjectHolder.client = new TCPClient();
                ObjectHolder.client.connect(Config.BC_IP, Config.BC_PORT);
                first = server.accept();
            }
            // The listener is already closed, and closing the accepted socket drops the
            // connection, which should make the client clear ObjectHolder.client.
            first.close();
            AppTest.waitFor(() -> ObjectHolder.client == null);
            try (ServerSocket server = new ServerSocket(Config.BC_PORT, 1, host)) {
                // The 15 s accept timeout is longer than the retry interval, so a reconnect that
                // never comes throws SocketTimeoutException and fails the test.
                server.setSoTimeout(15000);
                Socket connected = server.accept();
                // each connection counts the rounds of retries from the start again
                for (int i = 0; i < 13; i++) {
                    AppTest.waitFor(() -> ObjectHolder.client != null && ObjectHolder.client.client != null);
                    connected.close();
                    connected = server.accept();
                }
                assertNotNull(connected);
            }
        } finally {
            // Cancelling the timer stops the reconnect attempts from running on into other tests.
            TCPClient.cancelTimer();
            ObjectHolder.client = null;
            Config.BC_PORT = port;
        }
    }
}
