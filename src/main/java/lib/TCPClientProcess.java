package lib;

/**
 * What BridafenClientHandler tells the application about its one connection.
 */
public interface TCPClientProcess {

    void socketConnected();

    void socketNotAvailable();

    void socketDisconnected();

    void dataSendingFailed(byte[] data);

    void dataSent(byte[] data);

    void onDataReceived(byte[] data, int msgCode);

    void onError(String methodName, Exception e);

    void createLog(String data);
}
