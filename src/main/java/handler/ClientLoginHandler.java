/*
 * Keeps two concurrent maps keyed by lower-cased IMEI: one maps to a client code, the other to a
 * MINA session. A device can then be found by IMEI, and all devices of a client can be listed.
 * setClientImeiAddress writes both maps, and both remove overloads clear both entries for an IMEI.
 * Every lookup lower-cases its key first, so callers may pass any case.
 */
package handler;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;

public class ClientLoginHandler {

    private ConcurrentHashMap<String, String> imeiClCodeMap = new ConcurrentHashMap();
    private ConcurrentHashMap<String, IoSession> imeiSocketMap = new ConcurrentHashMap();

    public ClientLoginHandler() {
    }

    /**
     * A null client code or IMEI makes toLowerCase throw, and the catch only prints it, so nothing
     * is stored. A second call with the same IMEI replaces both its client code and its session.
     */
    public void setClientImeiAddress(String clientcode, String imeiNo, IoSession socket) {
        try {
            clientcode = clientcode.toLowerCase();
            imeiNo = imeiNo.toLowerCase();
            imeiClCodeMap.put(imeiNo, clientcode);
            imeiSocketMap.put(imeiNo, socket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getClientCode(String imeiNo) {
        imeiNo = imeiNo.toLowerCase();
        return imeiClCodeMap.get(imeiNo.toLowerCase());
    }

    public IoSession getSocket(String imeiNo) {
        imeiNo = imeiNo.toLowerCase();
        return imeiSocketMap.get(imeiNo.toLowerCase());
    }

    /**
     * Scans a snapshot of all IMEI keys, so each call takes one pass over every registered device,
     * and returns a new list.
     */
    public ArrayList<String> getImeiList(String clientcode) {
        clientcode = clientcode.toLowerCase();
        ArrayList<String> imeiList = new ArrayList<String>();
        Object[] imeiNosenum = imeiClCodeMap.keySet().toArray();
        for (Object imei : imeiNosenum) {
            String imeiNo = imei.toString();
            if (imeiClCodeMap.get(imeiNo).equalsIgnoreCase(clientcode)) {
                imeiList.add(imeiNo);
            }
        }
        return imeiList;
    }

    public void remove(String imeiNo) {
        try {
            imeiNo = imeiNo.toLowerCase();
            imeiClCodeMap.remove(imeiNo);
            imeiSocketMap.remove(imeiNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sessions are compared by identity, so every IMEI registered on this session is dropped. For
     * example, two IMEIs that logged in over one connection are both removed.
     */
    public void remove(IoSession socket) {
        try {
            Object[] imeiNosenum = imeiSocketMap.keySet().toArray();
            for (Object imei : imeiNosenum) {
                String imeiNo = imei.toString();
                IoSession sct = imeiSocketMap.get(imeiNo);
                if (sct != null && sct == socket) {
                    imeiSocketMap.remove(imeiNo);
                    imeiClCodeMap.remove(imeiNo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
