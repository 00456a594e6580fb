package unnamed;

import android.os.Parcelable;

/**
 * Stand-in for the versioned-parcel base class (the served versionedparcelable one names its
 * methods otherwise and asks for far more): values written and read in keyed blocks.
 */
public abstract class ParcelWriter {
    public abstract void writeInt(int value);

    public abstract void writeParcelable(Parcelable parcelable);

    public abstract void writeString(String string);

    public abstract void writeByteArray(byte[] bytes);

    public abstract void endBlock();

    public abstract boolean seekToKey(int key);

    protected abstract ParcelWriter createNested();

    public abstract void beginBlock(int key);

    public abstract int readInt();

    public abstract String readString();

    public abstract byte[] readByteArray();

    public abstract <T extends Parcelable> T readParcelable();
}
