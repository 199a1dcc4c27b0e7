/*
 * Carries one album item between screens as a Parcelable. writeToParcel and the Parcel constructor
 * move the same eleven fields in the same order, and CREATOR rebuilds an item from that byte
 * stream. getDateTitle derives the date-group title from time on demand instead of storing it.
 */
package com.minonix.aklpudding.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.minonix.aklpudding.util.DateUtil;

/**
 * One item of the albums (cloud, local snapshots/recordings, family moments) as the gallery shows
 * it. type 0 is a date header row, 1 a picture or video; category 0 cloud, 1 local, 2 moments.
 * time is in milliseconds.
 */
public class MinonixImageEntity implements Parcelable {

    private int id;

    private String thumb;

    private String content;

    /**
     * Path of a local file (snapshot, or the thumbnail of a recording).
     */
    private String imagePath;

    private long time;

    private boolean isVideo;

    private int length;

    private int type;

    private int category;

    /**
     * Column of the item inside its date group.
     */
    private int index;

    /**
     * A text form of the duration, kept apart from the numeric length; nothing here derives one
     * from the other.
     */
    private String videoDuration;

    /**
     * Empty constructor for filling an item field by field, as buildMinonixImageEntity in
     * FamilyDynamicsEntity does.
     */
    public MinonixImageEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in only one of the two methods shifts every later read.
     */
    protected MinonixImageEntity(Parcel in) {
        id = in.readInt();
        thumb = in.readString();
        content = in.readString();
        imagePath = in.readString();
        time = in.readLong();
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        isVideo = in.readByte() != 0;
        length = in.readInt();
        type = in.readInt();
        category = in.readInt();
        index = in.readInt();
        videoDuration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(thumb);
        dest.writeString(content);
        dest.writeString(imagePath);
        dest.writeLong(time);
        // Written as 1 or 0 to match the readByte in the Parcel constructor.
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeInt(length);
        dest.writeInt(type);
        dest.writeInt(category);
        dest.writeInt(index);
        dest.writeString(videoDuration);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * The platform looks up this static CREATOR field to rebuild instances from a Parcel, for
     * example when an item is passed as an Intent extra.
     */
    public static final Creator<MinonixImageEntity> CREATOR = new Creator<MinonixImageEntity>() {
        @Override
        public MinonixImageEntity createFromParcel(Parcel in) {
            return new MinonixImageEntity(in);
        }

        @Override
        public MinonixImageEntity[] newArray(int size) {
            return new MinonixImageEntity[size];
        }
    };

    /**
     * Title of the date group the item belongs to (今天, 昨天, or the date).
     */
    public String getDateTitle() {
        // Computed on every call from time through DateUtil; the title is neither stored nor
        // parcelled.
        return DateUtil.formatDateLocalAlbum(time);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }
}
