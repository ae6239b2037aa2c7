package app.parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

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
                new c.f.a_2<String, Method>(), new c.f.a_2<String, Method>(), new c.f.a_2<String, Class>());
    }

    // Moves forward to the given field and reports whether it was found
    @Override
    public boolean a(int fieldId) {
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
    public String c() {
        return parcel.readString();
    }

    // Starts a new field, closing the previous one first
    @Override
    public void b(int fieldId) {
        a();
        pendingKey = fieldId;
        // Records where this header starts, so a() can later write the length there.
        positions.put(fieldId, parcel.dataPosition());

        // Write out a placeholder integer for the length of the data
        parcel.writeInt(0);

        // Then the field id
        parcel.writeInt(fieldId);
    }

    @Override
    public void a() {
        // Close the field's header and fill in the length of the data.
        if (pendingKey >= 0) {
            int position = positions.get(pendingKey);
            int pos = parcel.dataPosition();

            parcel.setDataPosition(position);
            // The length includes the 8-byte header. For example, a header at 100 with a 12-byte
            // payload ending at 120 stores 20, and the reader's 100 + 20 reaches 120.
            parcel.writeInt(pos - position);
            // Goes back to the end so later writes append instead of overwriting.
            parcel.setDataPosition(pos);
        }
    }

    public ParcelVersionedParcel(Parcel p, int start, int end, String indent,
                                 c.f.a_2<String, Method> readCache,
                                 c.f.a_2<String, Method> writeCache,
                                 c.f.a_2<String, Class> readCacheClass) {
        super(readCache, writeCache, readCacheClass);
        parcel = p;
        startPosition = start;
        endPosition = end;
        position = startPosition;
        this.indent = indent;
    }

    // Creates a sub-parcel starting at the current data position
    @Override
    public VersionedParcel b() {
        // Before any field was read, the parent's end is used. Otherwise position is the start of
        // the next field, which keeps the child inside the current field. The same a, b and c are
        // passed on.
        return new ParcelVersionedParcel(parcel, parcel.dataPosition(),
                position == startPosition ? endPosition : position,
                indent + "  ", a, b, c);
    }
}
