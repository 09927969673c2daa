package lib;

import Extasys.Network.TCP.Client.Connectors.TCPConnector;

import org.apache.mina.core.session.IoSession;

/**
 * Receives what ProcessReceivedData takes out of a byte stream: each whole message on the side
 * (client connector or server session) it came from, and the errors met on the way.
 */
public interface ProcessRecdDataEvents {

    void onDataReceived(TCPConnector connector, byte[] data, int msgType);

    void onDataReceived(IoSession connector, byte[] data, int msgType);

    void onError(String MsgAdditionalInfo, Exception errorInformation);

    void createLog(String data);
}
