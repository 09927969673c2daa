package lib;

import org.apache.mina.core.session.IoSession;

/**
 * What WorkerSocket tells the server about each session's messages.
 */
public interface TCPServerProcess {

    void onDataReceived(IoSession socket, byte[] data, int msgCode);

    void onError(String methodName, Exception e);

    void createLog(IoSession socket, String data);
}
