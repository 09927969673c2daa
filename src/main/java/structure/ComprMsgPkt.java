/*
 * Frames a payload behind a 4-byte header of two shorts: the compressed length, then the
 * uncompressed length. These fields are shared with StructValueSetter, so setting them changes
 * what its getByteArr returns. getBytes returns an empty array for null data or on any exception.
 */
package structure;

import compress.CompressPacket;

public class ComprMsgPkt {
	public StructShort comprMsgLen;
	public StructShort unComprMsgLen;
	public StructValueSetter svs;
	
	private BaseStructure[] fields;
	
	public ComprMsgPkt(byte[] header) throws Exception{
		initialize();
		svs = new StructValueSetter(fields, header);
	}
	
	public ComprMsgPkt(){
		initialize();
		svs = new StructValueSetter(fields);
	}
	
	private void initialize(){
		comprMsgLen = new StructShort("ComprMsgLen", 0);
		unComprMsgLen = new StructShort("UnComprMsgLen", 0);
		
		fields = new BaseStructure[]{comprMsgLen, unComprMsgLen};
	}
	
	public byte[] getBytes(byte[] data) throws Exception{
		byte[] bytes = new byte[0];
		
		if(data!=null){
			try{
				byte[] compData = new CompressPacket().compress(data);
				comprMsgLen.setValue((short)compData.length);
				unComprMsgLen.setValue((short)data.length);
				
				// If compression does not shrink the data, the raw bytes follow and both header
				// lengths equal data.length. For example, 100 bytes that compress to 120 give a
				// header of 100,100 and 104 bytes in all.
				if(compData.length>=data.length){
					comprMsgLen.setValue((short)data.length);
					bytes = new byte[data.length+4];
					System.arraycopy(svs.getByteArr(), 0, bytes, 0, 4);
					System.arraycopy(data, 0, bytes, 4, data.length);
				}
				else{
					bytes = new byte[compData.length+4];
					System.arraycopy(svs.getByteArr(), 0, bytes, 0, 4);
					System.arraycopy(compData, 0, bytes, 4, compData.length);
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return bytes;
	}
}
