/*
 * Base for tables read from a ByteBuffer; readShort gives the short at bufferOffset plus offset
 * when offset is below vtableLength, else 0. The constructor creates qe.e once if absent.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class BufferTable {
	public ByteBuffer buffer;
	public int bufferOffset;
	public int tableOffset;
	public int vtableLength;
	
	public BufferTable() {
		if (qe.e == null) {
			qe.e = new qe((byte) 25);
		}
	}
	
	public final int readShort(int offset) {
		return offset < this.vtableLength ? buffer.getShort(this.bufferOffset + offset) : 0;
	}
}
