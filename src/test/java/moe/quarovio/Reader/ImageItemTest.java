/*
 * Checks that an ImageItem with every field set survives a round trip: it is put in an Intent as a
 * parcelable list, written to a Parcel and read back, and then both items' marshalled bytes are
 * compared.
 */
package moe.quarovio.Reader;

import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;
import android.os.Parcel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageItemTest {
    private static byte[] marshall(ImageItem item) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        return parcel.marshall();
    }

    @Test
    public void listTravelsThroughIntentWithEveryField() {
        ImageItem item = new ImageItem();
        item.setImagePath("file:///pages/1.png");
        item.setWidth(800);
        item.setHeight(1200.5f);
        item.setGif(true);
        item.setCaption("page one");
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(item);
        Parcel parcel = Parcel.obtain();
        new Intent().putParcelableArrayListExtra("images", images).writeToParcel(parcel, 0);
        // The parcel must be rewound first, because writing leaves its position at the end.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The extras need a class loader that can find ImageItem to unparcel the list.
        received.setExtrasClassLoader(ImageItem.class.getClassLoader());

        ArrayList<ImageItem> back = received.getExtras().getParcelableArrayList("images");
        // Comparing the bytes checks every written field without relying on ImageItem's equals.
        assertArrayEquals(marshall(item), marshall(back.get(0)));
    }
}
