package com.bridafen.ekyc_sajag.req;

/**
 * Told once a request has gone out to the server.
 */
public interface ReqSent {
    void reqSent(int msgCode);
}
