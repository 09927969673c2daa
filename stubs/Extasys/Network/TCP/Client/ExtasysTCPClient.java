/*
 * Stand-in for the Extasys networking library, which no package registry serves: a TCP client
 * over java.net.Socket with the members BridafenClientHandler calls. Start() connects at once and
 * throws when it can't; each read is handed to OnDataReceive; OnDisconnect fires when the
 * connection ends.
 */
package Extasys.Network.TCP.Client;

import Extasys.DataFrame;
import Extasys.Network.TCP.Client.Connectors.TCPConnector;

import java.net.InetAddress;
import java.util.ArrayList;

public class ExtasysTCPClient {
    private final ArrayList<TCPConnector> connectors = new ArrayList<>();

    public ExtasysTCPClient(String name, String description, int corePoolSize, int maxPoolSize) {
    }

    public void AddConnector(String name, InetAddress remoteAddress, int remotePort, int readBufferSize) {
        connectors.add(new TCPConnector(this, name, remoteAddress, remotePort, readBufferSize));
    }

    public void Start() throws Exception {
        for (TCPConnector connector : connectors) {
            connector.Start();
        }
    }

    public void Stop() {
        for (TCPConnector connector : connectors) {
            connector.Stop();
        }
    }

    public void SendData(byte[] bytes, int offset, int length) throws Exception {
        for (TCPConnector connector : connectors) {
            connector.SendData(bytes, offset, length);
        }
    }

    public void OnDataReceive(TCPConnector connector, DataFrame data) {
    }

    public void OnConnect(TCPConnector connector) {
    }

    public void OnDisconnect(TCPConnector connector) {
    }
}
