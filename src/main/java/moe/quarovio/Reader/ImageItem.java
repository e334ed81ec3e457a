/*
 * Holds one image's path, size, GIF flag and caption, and packs them into an Android Parcel so a
 * list of them can travel in Intent extras, as PagerView reads them back. The Parcel constructor
 * and writeToParcel must read and write the fields in the same order.
 */
package moe.quarovio.Reader;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageItem implements Parcelable {
    private String imagePath;
    private float width;
    private float height;
    private boolean gif;
    private String caption;

    public ImageItem(){}
    /**
     * Reads in writeToParcel's exact order: path, width, height, GIF byte, caption. Changing the
     * order on one side only scrambles every field after the change.
     */
    public ImageItem(Parcel in) {
        this.imagePath = in.readString();
        this.width = in.readFloat();
        this.height = in.readFloat();
        // The flag travels as one byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
        this.gif = in.readByte() != 0;
        this.caption = in.readString();
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeByte((byte) (gif ? 1 : 0));
        dest.writeString(caption);
    }

    /**
     * Android uses this to rebuild items and item arrays from a Parcel.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
