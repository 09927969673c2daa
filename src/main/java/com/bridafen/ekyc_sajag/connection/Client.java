package com.bridafen.ekyc_sajag.connection;

import java.net.InetAddress;

import lib.BridafenClientHandler;

/**
 * The connection to the server: TCPClient builds the handler, connect opens it.
 */
public class Client {
    public BridafenClientHandler client;
    public boolean isManualDisconnected;

    public void connect(String host, int port) throws Exception {
        client.connect("Connect to Server", InetAddress.getByName(host), port);
    }
}
