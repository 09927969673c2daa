package lib;

import org.apache.mina.core.session.IoSession;

/**
 * One read of a session, queued for a WorkerSocket.
 */
public class ServerDataEvent {
    public IoSession socket;
    public byte[] data;

    public ServerDataEvent(IoSession socket, byte[] data) {
        this.socket = socket;
        this.data = data;
    }
}
