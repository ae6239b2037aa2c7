package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public class ParcelVersionedParcel extends VersionedParcel {

    // Keep track of offset for each of the fields we wrote (field<->where we wrote it)
    public final SparseIntArray positions = new SparseIntArray();
    public final Parcel parcel;
    public final int startPosition;
    public final int endPosition;
    public final String indent;
    public int pendingKey = -1;
    public int position = 0;
    public int currentKey = -1;

    public ParcelVersionedParcel(Parcel parcel) {
        // Reads from the current data position up to the end of the written data.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    // Moves forward to the given field and reports whether it was found
    @Override
    public boolean readField(int fieldId) {
        // Each field starts with an int size and an int field id. The size counts from the start
        // of that header, so adding it to position lands on the next field's header.
        while (position < endPosition && currentKey != fieldId) {
            // Give up once the current field id sorts after the wanted one
            if (String.valueOf(currentKey).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }

            // Need to move forward to the correct field
            parcel.setDataPosition(position);

            int size = parcel.readInt();
            currentKey = parcel.readInt();
            position += size;
        }

        // On a match, the parcel sits just past that field's header, so the next reads get its
        // payload.
        return currentKey == fieldId;
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    // Starts a new field, closing the previous one first
    @Override
    public void setOutputField(int fieldId) {
        closeField();
        pendingKey = fieldId;
        // Records where this header starts, so closeField() can later write the length there.
        positions.put(fieldId, parcel.dataPosition());

        // Write out a placeholder integer for the length of the data
        parcel.writeInt(0);

        // Then the field id
        parcel.writeInt(fieldId);
    }

    @Override
    public void closeField() {
        // Close the field's header and fill in the length of the data.
        if (pendingKey >= 0) {
            int headerPosition = positions.get(pendingKey);
            int pos = parcel.dataPosition();

            parcel.setDataPosition(headerPosition);
            // The length includes the 8-byte header. For example, a header at 100 with a 12-byte
            // payload ending at 120 stores 20, and the reader's 100 + 20 reaches 120.
            parcel.writeInt(pos - headerPosition);
            // Goes back to the end so later writes append instead of overwriting.
            parcel.setDataPosition(pos);
        }
    }

    public ParcelVersionedParcel(Parcel p, int start, int end, String indent,
                                 ArrayMap<String, Method> readCache,
                                 ArrayMap<String, Method> writeCache,
                                 ArrayMap<String, Class> readCacheClass) {
        super(readCache, writeCache, readCacheClass);
        parcel = p;
        startPosition = start;
        endPosition = end;
        position = startPosition;
        this.indent = indent;
    }

    // Creates a sub-parcel starting at the current data position
    @Override
    public VersionedParcel createSubParcel() {
        // Before any field was read, the parent's end is used. Otherwise position is the start of
        // the next field, which keeps the child inside the current field. The same caches are
        // passed on.
        return new ParcelVersionedParcel(parcel, parcel.dataPosition(),
                position == startPosition ? endPosition : position,
                indent + "  ", mReadCache, mWriteCache, mParcelizerCache);
    }

    // Each value goes straight into the parcel, inside the field opened by setOutputField
    @Override
    public void writeByteArray(byte[] b) {
        // Parcel writes the length first, and -1 for null
        parcel.writeByteArray(b);
    }

    @Override
    public void writeByteArray(byte[] b, int offset, int len) {
        parcel.writeByteArray(b, offset, len);
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, parcel, 0);
    }

    @Override
    public void writeInt(int val) {
        parcel.writeInt(val);
    }

    @Override
    public void writeLong(long val) {
        parcel.writeLong(val);
    }

    @Override
    public void writeFloat(float val) {
        parcel.writeFloat(val);
    }

    @Override
    public void writeDouble(double val) {
        parcel.writeDouble(val);
    }

    @Override
    public void writeString(String val) {
        parcel.writeString(val);
    }

    @Override
    public void writeStrongBinder(IBinder val) {
        parcel.writeStrongBinder(val);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }

    // Stored as an int, 1 for true and 0 for false
    @Override
    public void writeBoolean(boolean val) {
        parcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeStrongInterface(IInterface val) {
        parcel.writeStrongInterface(val);
    }

    @Override
    public void writeBundle(Bundle val) {
        parcel.writeBundle(val);
    }

    // The reads below take the value at the parcel's position, which readField left just past
    // the field's header
    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public long readLong() {
        return parcel.readLong();
    }

    @Override
    public float readFloat() {
        return parcel.readFloat();
    }

    @Override
    public double readDouble() {
        return parcel.readDouble();
    }

    @Override
    public IBinder readStrongBinder() {
        return parcel.readStrongBinder();
    }

    @Override
    public byte[] readByteArray() {
        return parcel.createByteArray();
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    // Parcelables and bundles are loaded with this class's class loader
    @Override
    public <T extends Parcelable> T readParcelable() {
        return parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public Bundle readBundle() {
        return parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }
}
