/*
 * Reads one table from a FlatBuffers-layout buffer. The table is entry bb_pos of a vector of
 * tables held in field slot 6 of the root table in bb. accessor locates that entry and fills a
 * per-thread TableCursor with the entry's position and vtable. getCodepoint and toString then read
 * fields through the cursor: an int vector at slot 16 and an int at slot 4.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class FlatBufferTable {

    public final BufferHolder bb;

    public final int bb_pos;

    public volatile int vtable_start;

    /**
     * One cursor per thread, shared by every instance. A cursor returned by accessor stays valid
     * only until the next accessor call on the same thread.
     */
    public static final ThreadLocal<TableCursor> arrayOffsetHolder = new ThreadLocal<>();

    public FlatBufferTable(BufferHolder  _bb, int pos ){
        bb = _bb;
        bb_pos = pos;
        vtable_start = 0;
    }

    public final int getCodepoint(final int index) {

        final TableCursor o = accessor();

        final int _offset = o.readShort(16);

        if (_offset != 0) {

            final ByteBuffer buffer = o.buffer;

            final int vector = _offset + o.position;

            // The vector offset is relative to where it is stored, and its data starts after a
            // 4-byte length. Element index therefore sits at data + 4 + index × 4.
            return buffer.getInt(index * 4 + (buffer.getInt(vector) + vector + 4));

        }

        // Returns 0 when the table has no codepoints field.
        return 0;

    }

    public final TableCursor accessor() {
        ThreadLocal<TableCursor> offsetHolder = arrayOffsetHolder;
        TableCursor c = offsetHolder.get();
        if(c==null) {
            c = new TableCursor();
            offsetHolder.set(c);
        }
        BufferTable bufferTable = (RootTable) bb.root;
        final int offset = bufferTable.readShort(6);
        if (offset != 0) {
            // Resolve entry bb_pos of the vector at field offset 6.
            int vectorStart = offset + bufferTable.position;
            int elements = bufferTable.buffer.getInt(vectorStart) + vectorStart + 4;
            // Each element is a relative offset to a table; adding it to the element's own
            // position gives the table start. The vtable then sits at the table start minus the
            // signed int stored there.
            int element = bb_pos * 4 + elements;
            final int offst = bufferTable.buffer.getInt(element) + element;
            c.buffer = bufferTable.buffer;
            if ( c.buffer != null ) {
                c . position = offst;
                c . vtableOffset = offst - c.buffer.getInt(offst);
                c.vtableLength = c.buffer.getShort(c.vtableOffset);
                return c;
            }
            c.position = 0;
            c.vtableOffset = 0;
            c.vtableLength = 0;
        }
        return c;
    }

    @Override
    public final String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.toString());
        stringBuilder.append(", id:");
        final TableCursor o = accessor();
        final int _offset = o.readShort(4);
        // The slot 4 value is printed in hex, or 0 when the field is absent.
        stringBuilder.append(Integer.toHexString(_offset != 0 ? o.buffer.getInt(_offset + o.position) : 0));
        stringBuilder.append(", codepoints:");
        final TableCursor accessor = accessor();
        final int vectorLocation = accessor.readShort(16);
        final int length;
        if (vectorLocation != 0) {
            final int vector = vectorLocation + accessor.position;
            final int vectorData = accessor.buffer.getInt(vector) + vector;
            length = accessor.buffer.getInt(vectorData);
        } else {
            length = 0;
        }
        // Calls getCodepoint for each index, and each call resolves the cursor again through
        // accessor.
        for (int i = 0; i < length; i++) {
            stringBuilder.append(Integer.toHexString(getCodepoint(i)));
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }

}
