/*
 * Tracks connected clients by lower-cased, trimmed client code: their MINA session and the login
 * bytes they sent. It also keeps stored order messages keyed by order reference. setClientSocket
 * tags the session with a "clientcode" attribute. removeClientSocket reads that attribute back on
 * disconnect to find which entries to drop. The public methods normalise keys the same way, so
 * callers may pass codes in any case or with surrounding spaces.
 */
package handler;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;

public class RCSocketHandler {

    private ConcurrentHashMap<String, IoSession> clientSocketMap = new ConcurrentHashMap();
    private ConcurrentHashMap<String, byte[]> clientDataMap = new ConcurrentHashMap();
    /**
     * Keyed by order reference, not by client code. Entries stay until removeOrderMsg is called,
     * because removeClientSocket leaves this map untouched.
     */
    private ConcurrentHashMap<String, StructStoreMsg> clientMsgMap = new ConcurrentHashMap<String, StructStoreMsg>();

    public RCSocketHandler() {
    }

    /**
     * The attribute holds the same normalised code used as the map key, because removeClientSocket
     * uses the attribute value as the key without normalising it again.
     */
    public void setClientSocket(String clientcode, IoSession socket) {
        try {
            clientcode = clientcode.toLowerCase().trim();
            socket.setAttribute("clientcode", clientcode);
            clientSocketMap.put(clientcode, socket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login data is stored apart from the session, so it can be set before or after
     * setClientSocket. It is dropped only when removeClientSocket removes the matching session.
     */
    public void setClientLoginData(String clientcode, byte[] data) {
        try {
            clientcode = clientcode.toLowerCase().trim();
            clientDataMap.put(clientcode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void storeOrderMsg(String orderRef, StructStoreMsg storeMsg) {
        try {
            orderRef = orderRef.toLowerCase().trim();
            clientMsgMap.put(orderRef, storeMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean containsOrderMsg(String orderRef) {
        orderRef = orderRef.toLowerCase().trim();
        return clientMsgMap.containsKey(orderRef);
    }

    public StructStoreMsg restoreClientMsg(String orderRef) {
        orderRef = orderRef.toLowerCase().trim();
        return clientMsgMap.get(orderRef);
    }

    public void removeOrderMsg(String orderRef) {
        orderRef = orderRef.toLowerCase().trim();
        clientMsgMap.remove(orderRef);
    }

    public byte[] getClientLoginData(String clientcode) {
        clientcode = clientcode.toLowerCase().trim();
        return clientDataMap.get(clientcode);
    }

    private void chkSocket(String clientCode) {
        IoSession s;
        if (clientSocketMap.contains(clientCode)) {
            s = clientSocketMap.get(clientCode);
            clientSocketMap.remove(clientCode);
        }
    }

    public IoSession getClientSocket(String clientcode) {
        clientcode = clientcode.toLowerCase().trim();
        return clientSocketMap.get(clientcode);
    }

    /**
     * Returns the code read from the session attribute, whether or not any entry was removed. For
     * example, client "abc" reconnects on session B, then old session A closes. A still carries
     * "abc", but the map holds B, so both entries stay.
     */
    public String removeClientSocket(IoSession socket) {
        String clientcode = "";
        try {
            Object clientCodeobj = socket.getAttribute("clientcode");
            if (socket != null && clientCodeobj != null) {
                clientcode = clientCodeobj.toString();
                // A client that has reconnected keeps its new session and login data.
                if (clientSocketMap.remove(clientcode, socket)) {
                    clientDataMap.remove(clientcode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientcode;
    }

    /**
     * Builds a new list on each call, so callers may change it without touching the map.
     */
    public ArrayList<IoSession> getClientSockets() {
        ArrayList<IoSession> socketList = new ArrayList<IoSession>();
        try {
            Set<String> clientcodes = clientSocketMap.keySet();
            for (String clientcode : clientcodes) {
                IoSession socket = clientSocketMap.get(clientcode);
                socketList.add(socket);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return socketList;
    }

    /**
     * Lists codes that have login data, which can differ from those with a session. A client given
     * only setClientLoginData appears here but is not counted by getNumberOfClientConnected.
     */
    public ArrayList<String> getConnectedClients() {

        ArrayList<String> clientcodes = new ArrayList<String>(clientDataMap.keySet());
        return clientcodes;
    }

    public int getNumberOfClientConnected() {
        return clientSocketMap.size();
    }

}
