/*
 * Wraps an Extasys TCP client so the rest of the program sees a single connection. Outgoing bytes
 * are wrapped by ComprMsgPkt before sending, and incoming bytes are split into frames and handed
 * to the TCPClientProcess callback. Each received chunk is joined with the leftover bytes of an
 * earlier partial frame held in cfdBytes. ProcessReceivedData then parses the joined bytes, and
 * the tail it returns is kept for the next chunk. Connection events and errors go to the same
 * callback; connect must be called to add the connector and start the client.
 */
package lib;

import Extasys.DataFrame;
import Extasys.Network.TCP.Client.Connectors.TCPConnector;
import Extasys.Network.TCP.Client.ExtasysTCPClient;

import java.net.InetAddress;

import org.apache.mina.core.session.IoSession;

import structure.ComprMsgPkt;

public class BridafenClientHandler extends ExtasysTCPClient implements ProcessRecdDataEvents {

    /**
     * Unparsed tail of the previous chunk. It starts empty, so the first chunk is parsed as it
     * arrives.
     */
    private byte[] cfdBytes = null;
    private final String className = this.getClass().getName();

    private TCPClientProcess cp;

    public BridafenClientHandler(String host, String connectorName, int remotePort, int maxStorageIOBufferSize, TCPClientProcess c) {
        super(host, connectorName, remotePort, maxStorageIOBufferSize);
        try {
        	
            cp = c;
            cfdBytes = new byte[0];
        } catch (Exception e) {
            c.onError("Error in " + className, e);
        }
    }   

    /**
     * Extasys calls this for each received data frame. Framing of the message stream is done here,
     * not by Extasys.
     */
    public void OnDataReceive( TCPConnector Connection, DataFrame dataFrame) {
        processBytesRecd(Connection, dataFrame.getBytes());
    }

    @Override
   
    public void OnConnect(TCPConnector Connection) {
        try {
            cp.socketConnected();
        } catch (Exception e) {
            cp.onError("Error in " + className, e);
        }
    }

    @Override
    
    public void OnDisconnect( TCPConnector Connection) {
        // Stops the client first, then reports socketDisconnected only when the connector still
        // holds its connection object.
        try {
            disconnect();
            if (Connection.fConnection != null) {
                cp.socketDisconnected();
            }
        } catch (Exception e) {
            cp.onError("Error in OnDisconnect" + className, e);
        }
    }

    public void disconnect() {
        System.out.println("disconnect");
        Stop();
    }

    /**
     * Any failure while adding the connector or starting the client is reported through
     * socketNotAvailable, not onError.
     */
    public void connect(String connectorname, InetAddress remoteAdress, int remotePort) {
        try {
        	
            // connect from paramete
            AddConnector(connectorname, remoteAdress, remotePort, 10 * 1024);
            Start();     	
        } catch (Exception e) {
             cp.socketNotAvailable();
        }
    }

    /**
     * The callback always gets the caller's unwrapped bytes, in both dataSent and
     * dataSendingFailed.
     */
    public void sendData(byte[] data) {
        try {
            ComprMsgPkt compressMsgPkt = new ComprMsgPkt();
            byte[] cData = compressMsgPkt.getBytes(data);
            SendData(cData, 0, cData.length);
            cp.dataSent(data);
        } catch (Exception e) {
            cp.onError("Error in sendData: " + className + "data length: " + data.length, e);
            if (e != null) {
                cp.dataSendingFailed(data);
            }
        }
    }

    /**
     * Example: a 3-byte tail is held from the last call and 10 new bytes arrive. A 13-byte array
     * is parsed, and whatever incomplete frame is left becomes the new tail.
     */
    private void processBytesRecd(TCPConnector connector, byte[] bytesRecd) {

        try {
            byte[] data = new byte[0];
            synchronized (cfdBytes) {
                if (cfdBytes.length > 0) {
                    // merge cfdBytes and bytesRecd
                    data = new byte[cfdBytes.length + bytesRecd.length];
                    System.arraycopy(cfdBytes, 0, data, 0, cfdBytes.length);
                    System.arraycopy(bytesRecd, 0, data, cfdBytes.length, bytesRecd.length);
                    cfdBytes = new byte[0];
                } else {
                    data = new byte[bytesRecd.length];
                    System.arraycopy(bytesRecd, 0, data, 0, bytesRecd.length);

                }
            }
            // start process msgs
            ProcessReceivedData prd = new ProcessReceivedData(this);
            // ProcessReceivedData calls onDataReceived on this object for each whole frame before
            // it returns the leftover bytes.
            cfdBytes = prd.processBytesRecd(connector, data);
        } catch (Exception e) {
            cp.onError("Error in processBytesRecd: " + className + "data length: " + bytesRecd.length, e);
        }
    }

    @Override
    public void onError(String MsgAdditionalInfo, Exception errorInformation) {
        cp.onError(MsgAdditionalInfo, errorInformation);
    }

    /**
     * This is the overload that ProcessReceivedData's connector path calls. The session overload
     * below is empty.
     */
    public void onDataReceived(TCPConnector connector, byte[] data, int msgType) {
        cp.onDataReceived(data, msgType);
    }
    
    public void onDataReceived(IoSession connector, byte[] data, int msgType) {
        
    }

    @Override
    public void createLog(String data) {
        cp.createLog(data);
    }
}
