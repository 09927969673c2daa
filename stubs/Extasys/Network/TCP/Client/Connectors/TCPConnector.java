/*
 * Stand-in for the Extasys networking library, which no package registry serves: one outgoing
 * connection. Stop() closes the socket but leaves fConnection set, so OnDisconnect can tell a
 * connection that was open from one that never was.
 */
package Extasys.Network.TCP.Client.Connectors;

import Extasys.DataFrame;
import Extasys.Network.TCP.Client.ExtasysTCPClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

public class TCPConnector {
    public Socket fConnection;
    private final ExtasysTCPClient client;
    private final String name;
    private final InetAddress remoteAddress;
    private final int remotePort;
    private final int readBufferSize;
    private OutputStream output;

    public TCPConnector(ExtasysTCPClient client, String name, InetAddress remoteAddress, int remotePort, int readBufferSize) {
        this.client = client;
        this.name = name;
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;
        this.readBufferSize = readBufferSize;
    }

    public void Start() throws IOException {
        Socket socket = new Socket(remoteAddress, remotePort);
        output = socket.getOutputStream();
        fConnection = socket;
        client.OnConnect(this);
        Thread reader = new Thread(() -> read(socket), name);
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Socket socket) {
        byte[] buffer = new byte[readBufferSize];
        try {
            InputStream input = socket.getInputStream();
            int count;
            while ((count = input.read(buffer)) > 0) {
                client.OnDataReceive(this, new DataFrame(Arrays.copyOf(buffer, count)));
            }
        } catch (IOException e) {
            // the connection ended
        }
        client.OnDisconnect(this);
    }

    public void Stop() {
        try {
            if (fConnection != null) {
                fConnection.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    public synchronized void SendData(byte[] bytes, int offset, int length) throws IOException {
        output.write(bytes, offset, length);
        output.flush();
    }
}
