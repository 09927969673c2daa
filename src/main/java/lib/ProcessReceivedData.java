/*
 * Splits a byte stream into frames, decompresses each one and passes the message body and type to
 * a ProcessRecdDataEvents listener. Each frame starts with a 4-byte header: the payload length as
 * sent, then the length after decompression. Equal lengths mean the payload is stored as is. The
 * two processBytesRecd overloads run the same loop and differ only in how a ping is echoed: to a
 * MINA session or to an Extasys connector. Each returns the bytes of an incomplete trailing frame,
 * which the caller must prepend to the next chunk, or an empty array.
 */
package lib;

import Extasys.Network.TCP.Client.Connectors.TCPConnector;

import compress.CompressPacket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

import structure.TypeConverter;

public class ProcessReceivedData {

	private ProcessRecdDataEvents prd;

	public ProcessReceivedData(ProcessRecdDataEvents prdd) {
		this.prd = prdd;
	}

	/**
	 * Parses frames until the buffer is used up or ends partway through a frame.
	 */
	public byte[] processBytesRecd(IoSession connector, byte[] bytesRecd) {
		try {
			while (bytesRecd.length > 0) {
				byte[] dataHeader = new byte[2];
				byte[] realSize = new byte[2];
				// Fewer than 4 bytes cannot hold a header. For example, 3 bytes are returned whole
				// and merged with the next chunk by the caller.
				if (bytesRecd.length < 4) {
					return bytesRecd;
				} else {
					for (int i = 0; i < 4; i++) {
						if (i < 2) {
							dataHeader[i] = bytesRecd[i];
						} else {
							realSize[i - 2] = bytesRecd[i];
						}
					}
				}

				int iMsgCLen = TypeConverter.byteToShort(dataHeader[0], dataHeader[1]);
				int iMsgUCLen = TypeConverter.byteToShort(realSize[0], realSize[1]);

				// This fixed header pattern plus this fifth byte marks a 6-byte ping. It is echoed
				// back unchanged, and then parsing continues with the next bytes. A ping cut short
				// waits for the rest, like any incomplete frame.
				if (iMsgCLen == 18687 && iMsgUCLen == 17012 && bytesRecd.length < 6) {
					return bytesRecd;
				}
				if (iMsgCLen == 18687 && iMsgUCLen == 17012 && bytesRecd[4] == 116) {
					byte[] pingAck = new byte[6];

					System.arraycopy(bytesRecd, 0, pingAck, 0, pingAck.length);
					IoBuffer buf = IoBuffer.wrap(pingAck);
					connector.write(buf);
					buf.free();
					
					bytesRecd = chopOff(bytesRecd, pingAck.length);
					continue;
				}

				// Waits for the full frame: with iMsgCLen 100, at least 104 bytes are needed. A
				// shorter buffer is returned unchanged.
				if (bytesRecd.length < iMsgCLen + 4) {
					return bytesRecd;
				}

				// Throws on invalid lengths. The catch below then reports the error and the method
				// returns an empty array, so every buffered byte is dropped.
				byte[] bytes2Proc = getBytes2Proc(bytesRecd, iMsgCLen, iMsgUCLen);

				bytesRecd = chopOff(bytesRecd, iMsgCLen + 4);

				byte[] bMsgLen = new byte[2];
				bMsgLen[0] = bytes2Proc[0];
				bMsgLen[1] = bytes2Proc[1];

				// Inside the decompressed payload, the first two bytes give the message length,
				// which counts this 4-byte inner header, and the next two give the type. For
				// example, iMsgLen 20 copies a 16-byte body from index 4, and any later bytes are
				// ignored.
				int iMsgLen = TypeConverter.byteToShort(bMsgLen[0], bMsgLen[1]);

				byte[] bMsgType = new byte[2];
				bMsgType[0] = bytes2Proc[2];
				bMsgType[1] = bytes2Proc[3];
				int msgtype = TypeConverter.byteToShort(bMsgType[0], bMsgType[1]); // type of
																									// message

				byte[] rawData = new byte[iMsgLen - 4];
				System.arraycopy(bytes2Proc, 4, rawData, 0, rawData.length);

				// Called once per frame, in stream order, before the next frame is parsed.
				prd.onDataReceived(connector, rawData, msgtype);
			}
		} catch (Exception ex) {
			prd.onError("Error in process data method:" + this.getClass().getName(), ex);
			ex.printStackTrace();
		}

		return new byte[0];
	}

	/**
	 * Same loop as the session overload, except that a ping is echoed through the connector's
	 * SendData.
	 */
	public byte[] processBytesRecd(TCPConnector connector, byte[] bytesRecd) {
		try {
			while (bytesRecd.length > 0) {
				byte[] dataHeader = new byte[2];
				byte[] realSize = new byte[2];
				if (bytesRecd.length < 4) {
					return bytesRecd;
				} else {
					for (int i = 0; i < 4; i++) {
						if (i < 2) {
							dataHeader[i] = bytesRecd[i];
						} else {
							realSize[i - 2] = bytesRecd[i];
						}
					}
				}

				int iMsgCLen = TypeConverter.byteToShort(dataHeader[0], dataHeader[1]);
				int iMsgUCLen = TypeConverter.byteToShort(realSize[0], realSize[1]);

				if (iMsgCLen == 18687 && iMsgUCLen == 17012 && bytesRecd.length < 6) {
					return bytesRecd;
				}
				if (iMsgCLen == 18687 && iMsgUCLen == 17012 && bytesRecd[4] == 116) {
					byte[] pingAck = new byte[6];

					System.arraycopy(bytesRecd, 0, pingAck, 0, pingAck.length);
					connector.SendData(pingAck, 0, pingAck.length);
					bytesRecd = chopOff(bytesRecd, pingAck.length);
					continue;
				}

				if (bytesRecd.length < iMsgCLen + 4) {
					return bytesRecd;
				}

				byte[] bytes2Proc = getBytes2Proc(bytesRecd, iMsgCLen, iMsgUCLen);

				bytesRecd = chopOff(bytesRecd, iMsgCLen + 4);

				byte[] bMsgLen = new byte[2];
				bMsgLen[0] = bytes2Proc[0];
				bMsgLen[1] = bytes2Proc[1];

				int iMsgLen = TypeConverter.byteToShort(bMsgLen[0], bMsgLen[1]);

				byte[] bMsgType = new byte[2];
				bMsgType[0] = bytes2Proc[2];
				bMsgType[1] = bytes2Proc[3];
				int msgtype = TypeConverter.byteToShort(bMsgType[0], bMsgType[1]); // type of
																									// message

				byte[] rawData = new byte[iMsgLen - 4];
				System.arraycopy(bytes2Proc, 4, rawData, 0, rawData.length);

				prd.onDataReceived(connector, rawData, msgtype);
			}
		} catch (Exception ex) {
			prd.onError("bytesRecd: " + bytesRecd.length + "Error in process data method:" + this.getClass().getName(),
					ex);
			ex.printStackTrace();
		}

		return new byte[0];
	}

	/**
	 * Rejects a negative payload length, a decompressed length under 4, or a frame longer than the
	 * buffer. If copying or decompressing fails, the error is reported and uCBytes stays empty, so
	 * the size check below throws. For example, iMsgCLen 10 and iMsgUCLen 10 copy 10 bytes from
	 * offset 4 with no decompression.
	 */
	private byte[] getBytes2Proc(byte[] bytesRecd, int iMsgCLen, int iMsgUCLen) throws Exception {
		if (iMsgCLen < 0 || iMsgUCLen < 4 || iMsgCLen + 4 > bytesRecd.length) {
			throw new Exception("Invalid message length iMsgCLen: " + iMsgCLen + " iMsgUCLen: " + iMsgUCLen);
		}
		byte[] uCBytes = new byte[0];

		try {
			int readSize = iMsgCLen;
			if (readSize == iMsgUCLen) {
				uCBytes = new byte[iMsgUCLen];
				System.arraycopy(bytesRecd, 4, uCBytes, 0, iMsgUCLen);
			} else {
				byte[] dataBytes = new byte[readSize];
				System.arraycopy(bytesRecd, 4, dataBytes, 0, readSize);
				uCBytes = new CompressPacket().decompress(dataBytes, readSize, iMsgUCLen);
			}
		} catch (Exception e) {
			prd.onError("bytesRecd: " + bytesRecd.length + "iMsgCLen: " + iMsgCLen + "iMsgUCLen: " + iMsgUCLen
					+ "Error in getBytes2Proc data method:" + this.getClass().getName(), e);
		}

		if (uCBytes.length < 4) {
			throw new Exception("Invalid message data length: " + uCBytes.length);
		}
		// The inner length must lie between 4 and the payload size, so the caller's body copy of
		// iMsgLen - 4 bytes stays in bounds.
		int iMsgLen = TypeConverter.byteToShort(uCBytes[0], uCBytes[1]);
		if (iMsgLen < 4 || iMsgLen > uCBytes.length) {
			throw new Exception("Invalid message length iMsgLen: " + iMsgLen + " data length: " + uCBytes.length);
		}

		return uCBytes;
	}

	/**
	 * Drops the first iLen bytes. For example, 10 bytes with iLen 6 leave the last 4. An exact fit
	 * gives an empty array, and a shorter input is returned unchanged.
	 */
	private byte[] chopOff(byte[] bytes, int iLen) throws Exception {
		byte[] cFDBytes = new byte[0];
		try {
			if (bytes.length > iLen) {
				cFDBytes = new byte[bytes.length - iLen];
				System.arraycopy(bytes, iLen, cFDBytes, 0, cFDBytes.length);
			} else if (bytes.length == iLen) {
				cFDBytes = new byte[0];
			} else {
				cFDBytes = bytes;
			}
		} catch (Exception e) {
			prd.onError(
					"bytes: " + bytes.length + "iLen: " + iLen + "Error in chopOff data method:" + this.getClass().getName(),
					e);
		}
		return cFDBytes;
	}
}
