package com.bridafen.ekyc_sajag.connection;

/**
 * Told how a connection attempt to the server ended.
 */
public interface ConnectionProcess {
    void connected();

    void serverNotAvailable();
}
