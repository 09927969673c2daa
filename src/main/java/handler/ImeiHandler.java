/*
 * Holds a two-way mapping between lower-cased client codes and IMEI numbers in two concurrent
 * maps, so either one can be found from the other. setClientImeiAddress writes both directions,
 * and remove clears both.
 */
package handler;

import java.util.concurrent.ConcurrentHashMap;

public class ImeiHandler {

    private ConcurrentHashMap<String, String> clCodeImeiMap = new ConcurrentHashMap();
    private ConcurrentHashMap<String, String> imeiClCodeMap = new ConcurrentHashMap();

    public ImeiHandler() {
    }

    /**
     * Binding a client to a new IMEI overwrites the client's forward entry. The reverse entry for
     * the old IMEI still names this client.
     */
    public void setClientImeiAddress(String clientcode, String imeiNo) {
        try {
            clientcode = clientcode.toLowerCase();
            imeiNo = imeiNo.toLowerCase();
            clCodeImeiMap.put(clientcode.toLowerCase(), imeiNo);
            imeiClCodeMap.put(imeiNo.toLowerCase(), clientcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getImeiNo(String clientCode) {
        return clCodeImeiMap.get(clientCode.toLowerCase());
    }

    public String getClientCode(String imeiNo) {
        return imeiClCodeMap.get(imeiNo.toLowerCase());
    }

    /**
     * A null or unknown client code changes nothing.
     */
    public void remove(String clientcode) {
        if (clientcode != null) {
            try {
                clientcode = clientcode.toLowerCase();
                boolean isImei = clCodeImeiMap.containsKey(clientcode);
                if (isImei) {
                    String imei = clCodeImeiMap.get(clientcode);
                    // Only if the IMEI was not bound to another client since.
                    imeiClCodeMap.remove(imei, clientcode);
                    clCodeImeiMap.remove(clientcode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
