/*
 * Writes one field of each kind through ParcelVersionedParcel, rewinds the same Parcel, and reads
 * the fields back by id. The reads include a nested IconCompat and a field id that was never
 * written.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Parcel;

import androidx.core.graphics.drawable.IconCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelVersionedParcelTest {

    @Test
    public void fieldsRoundTripThroughParcel() {
        Parcel parcel = Parcel.obtain();
        ParcelVersionedParcel out = new ParcelVersionedParcel(parcel);
        out.writeInt(42, 1);
        out.writeString("hello", 2);
        out.writeBoolean(true, 3);
        out.writeByteArray(new byte[] {1, 2, 3}, 4);
        // A nested VersionedParcelable, written through its Parcelizer into a sub-parcel
        out.writeVersionedParcelable(IconCompat.createWithContentUri("content://app/icon").setTint(Color.RED), 5);
        out.writeDouble(2.5, 6);
        // Closes the last field written, before the parcel is rewound for reading.
        out.closeField();

        // Rewinding to 0 lets a new reader start from the first field the writer produced.
        parcel.setDataPosition(0);
        ParcelVersionedParcel in = new ParcelVersionedParcel(parcel);
        // Each read takes the default to return when its field id is absent, then the id.
        assertEquals(42, in.readInt(0, 1));
        assertEquals("hello", in.readString(null, 2));
        assertTrue(in.readBoolean(false, 3));
        assertArrayEquals(new byte[] {1, 2, 3}, in.readByteArray(null, 4));
        IconCompat icon = in.readVersionedParcelable(null, 5);
        assertEquals("content://app/icon", icon.getUri().toString());
        // mTintList is read directly because setTint stores the color as a tint list.
        assertEquals(Color.RED, icon.mTintList.getDefaultColor());
        assertEquals(2.5, in.readDouble(0, 6), 0);
        // A field that was never written gives the default
        assertEquals(7L, in.readLong(7L, 7));
        parcel.recycle();
    }
}
