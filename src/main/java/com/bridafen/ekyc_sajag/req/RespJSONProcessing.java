package com.bridafen.ekyc_sajag.req;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import structure.GetBytePacket;

/**
 * Joins a reply that the server sent in parts. A message's lengths are shorts, so a request or
 * reply longer than MAX_PART bytes goes in parts: each part starts with its dc byte, 1 on the
 * last part, followed by the next piece of the UTF-8 JSON text.
 */
public class RespJSONProcessing {
    private static final int MAX_PART = 32000;

    private final ByteArrayOutputStream json = new ByteArrayOutputStream();
    private int dc;

    /** The messages that carry data, each with its dc byte; empty data goes as one part. */
    public static List<byte[]> getParts(int msgCode, byte[] data) {
        List<byte[]> parts = new ArrayList<>();
        int from = 0;
        do {
            int to = Math.min(data.length, from + MAX_PART);
            GetBytePacket packet = new GetBytePacket(1 + to - from, (short) msgCode);
            packet.setData((byte) (to == data.length ? 1 : 0));
            System.arraycopy(data, from, packet.getData(), packet.aCount, to - from);
            parts.add(packet.getData());
            from = to;
        } while (from < data.length);
        return parts;
    }

    public void processData(byte[] data) {
        dc = data[0];
        json.write(data, 1, data.length - 1);
    }

    public void processDataJSONObject(byte[] data) {
        processData(data);
    }

    public void processDatafetchimg(byte[] data) {
        processData(data);
    }

    public int getDc() {
        return dc;
    }

    public String getJsonString() {
        return new String(json.toByteArray(), StandardCharsets.UTF_8);
    }

    public String getJsonStringIMG() {
        return getJsonString();
    }
}
