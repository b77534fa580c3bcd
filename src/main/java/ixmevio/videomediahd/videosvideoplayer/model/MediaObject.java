package ixmevio.videomediahd.videosvideoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One video row of the MediaStore: its row id, file path, size in bytes, duration in ms and
 * resolution text. Lists of it travel in Bundles, put as Serializable and read as Parcelable.
 */
public class MediaObject implements Serializable, Parcelable {
    /**
     * All fields are final and of serialisable types, so default serialisation covers the class.
     */
    private final long id;
    private final String path;
    private final long size;
    private final long duration;
    private final String resolution;

    public MediaObject(long id, String path, long size, long duration, String resolution) {
        this.id = id;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.resolution = resolution;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    public String getResolution() {
        return resolution;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel's read order: id, path, size, duration,
        // resolution. Change both together.
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(resolution);
    }

    public static final Creator<MediaObject> CREATOR = new Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel in) {
            return new MediaObject(in.readLong(), in.readString(), in.readLong(), in.readLong(), in.readString());
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };
}
