/*
 * Writes and reads a Parcel as a run of keyed blocks, each headed by a size int and a key int.
 * beginBlock notes where a block starts and writes a zero size placeholder; the next beginBlock or
 * endBlock patches in the real size. On reading, seekToKey scans headers forward and leaves the
 * parcel at the matching block's payload, and createNested gives a reader bounded by the current
 * block.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

public class BlockParcelWriter extends ParcelWriter {

    private final String prefix;

    private final Parcel parcel;

    /**
     * Maps each key to the position of its size placeholder, which endBlock later overwrites.
     */
    private final SparseIntArray offsets = new SparseIntArray();

    private final int startPosition;

    private final int endPosition;

    private int currentKey = -1;

    /**
     * Where the next header scan starts; it only moves forward, so keys must be sought in the
     * order they were written.
     */
    private int readPosition = 0;

    public BlockParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "");
    }

    BlockParcelWriter(Parcel parcel, int startPosition, int endPosition, String prefix) {
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        readPosition = this.startPosition;
        this.prefix = prefix;
    }

    /**
     * Returns the position just after the key int, where the payload starts, or -1. The stored
     * size includes both header ints, so adding it to readPosition lands on the next header.
     */
    private int findKeyPosition(int key) {
        int position;

        while (readPosition < endPosition) {
            parcel.setDataPosition(readPosition);

            int blockSize = parcel.readInt();
            position = parcel.readInt();

            readPosition += blockSize;

            if (position == key) {
                return parcel.dataPosition();
            }
        }

        return -1;
    }

    @Override
    public void writeInt(int value) {
        parcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeString(String string) {
        parcel.writeString(string);
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            parcel.writeInt(bytes.length);
            parcel.writeByteArray(bytes);
        } else {
            // A length of -1 marks a null array; readByteArray returns null for any negative
            // length.
            parcel.writeInt(-1);
        }
    }

    @Override
    public void endBlock() {
        if (currentKey >= 0) {
            int offset = offsets.get(currentKey);
            int position = parcel.dataPosition();
            parcel.setDataPosition(offset);
            // Example: placeholder at 100 and position now 120 gives size 20, covering the two
            // header ints and 12 payload bytes.
            parcel.writeInt(position - offset);
            parcel.setDataPosition(position);
        }
    }

    @Override
    public boolean seekToKey(int key) {
        int position = findKeyPosition(key);
        if (position == -1) {
            return false;
        }

        parcel.setDataPosition(position);
        return true;
    }

    @Override
    protected ParcelWriter createNested() {
        return new BlockParcelWriter(
            parcel,
            parcel.dataPosition(),
            readPosition == startPosition? endPosition : readPosition,
            prefix + "  "
        );
    }

    @Override
    public void beginBlock(int key) {
        endBlock();

        currentKey = key;
        offsets.put(key, parcel.dataPosition());
        // Writes block size and key
        writeInt(0);
        writeInt(key);
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public byte[] readByteArray() {
        int size = parcel.readInt();
        if (size < 0) {
            return null;
        }

        byte[] data = new byte[size];
        parcel.readByteArray(data);

        return data;
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(getClass().getClassLoader());
    }

}
