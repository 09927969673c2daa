/*
 * Parses bytes that arrive on MINA sessions and forwards each complete message to a
 * TCPServerProcess. processData parses on the caller's thread. The leftover partial frame is kept
 * on the session itself under the "cfdByte" attribute, so one WorkerSocket can serve many sessions
 * without mixing their buffers. run takes one ServerDataEvent from the queue, waiting until one is
 * present, and parses it the same way.
 */
package lib;

import Extasys.Network.TCP.Client.Connectors.TCPConnector;

import java.util.LinkedList;
import java.util.List;

import org.apache.mina.core.session.IoSession;

public class WorkerSocket implements Runnable, ProcessRecdDataEvents {

    /**
     * run waits on this list's monitor, so whatever adds to it must hold the same lock and call
     * notify to wake the waiting thread.
     */
    private List queue = new LinkedList();
    private TCPServerProcess cp;

    public WorkerSocket(TCPServerProcess c) {
        cp = c;
    }

    public void processData(IoSession socket, byte[] data) {
        try {
            processBytesRecd(socket, data);
        } catch (Exception e) {
            cp.onError("bytesRecd length:" + data.length + " Error in process data:" + this.getClass().getName(), e);
        }
    }

    /**
     * Handles one event per call and then returns. An interrupt is ignored and the wait goes on.
     */
    public void run() {
        ServerDataEvent dataEvent = null;
        try {
            // Wait for data to become available
            synchronized (queue) {
                while (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                    }
                }
                dataEvent = (ServerDataEvent) queue.remove(0);
            }
        } catch (Exception e) {
            cp.onError("Error in worker thread:" + this.getClass().getName(), e);
        }
        processBytesRecd(dataEvent.socket, dataEvent.data);
    }

    // process all receiving byte
    private void processBytesRecd(IoSession connector, byte[] bytesRecd) {
        try {
            // 1st get call fdbytes
            Object attribute = connector.getAttribute("cfdByte");
            byte[] cfdBytes = attribute != null ? (byte[]) attribute : new byte[0]; // get call from last receive data

            if (cfdBytes.length > 0) {
                // merge cfdBytes and bytesRecd
                byte[] data = new byte[cfdBytes.length + bytesRecd.length];
                System.arraycopy(cfdBytes, 0, data, 0, cfdBytes.length);
                System.arraycopy(bytesRecd, 0, data, cfdBytes.length, bytesRecd.length);
                cfdBytes = new byte[0];

                bytesRecd = data;
            } else {
                byte[] data = new byte[bytesRecd.length];
                System.arraycopy(bytesRecd, 0, data, 0, bytesRecd.length);
                bytesRecd = data;
            }

            // start process msgs
            ProcessReceivedData prd = new ProcessReceivedData(this);
            cfdBytes = prd.processBytesRecd(connector, bytesRecd);
            connector.setAttribute("cfdByte",cfdBytes);
        } catch (Exception e) {
            onError("Error in processBytesRecd: " + this.getClass().getName() + " data length:" + bytesRecd.length, e);
        }
    }

    /**
     * Left empty, because this class parses only session data.
     */
    public void onDataReceived(TCPConnector Connector, byte[] data, int msgType) {
        // nothing
    }

    /**
     * Passes each message body and type, with its session, to the server process.
     */
    public void onDataReceived(IoSession Connector, byte[] data, int msgType) {
        cp.onDataReceived(Connector, data, msgType);
    }

    public void onError(String MsgAdditionalInfo, Exception errorInformation) {
        cp.onError(MsgAdditionalInfo, errorInformation);
    }

    public void createLog(String data) {
        // Log lines from the parser carry no session, so null is passed in that position.
        cp.createLog(null, data);
    }
}
