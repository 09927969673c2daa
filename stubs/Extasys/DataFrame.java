/*
 * Stand-in for the Extasys networking library, which no package registry serves: one read of a
 * connection, as the client's reader thread hands it on.
 */
package Extasys;

public class DataFrame {
    private final byte[] bytes;

    public DataFrame(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
