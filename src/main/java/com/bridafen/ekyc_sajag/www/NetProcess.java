package com.bridafen.ekyc_sajag.www;

/**
 * Receives a whole reply from the server, under the message code (or HTTP tag) of its request.
 */
public interface NetProcess {
    void process(String result, int msgCode);
}
