package handler;

/**
 * An order message kept by RCSocketHandler until it is asked for again.
 */
public class StructStoreMsg {

    public byte[] data;

    public StructStoreMsg(byte[] data) {
        this.data = data;
    }
}
