package ixmevio.videomediahd.videosvideoplayer.model;

/**
 * A folder of videos: its bucket, the first row's date and path, and how many videos it holds.
 */
public class GalleryPhotoAlbum {
    private int bucketId;
    private String bucketName;
    private String dateTaken;
    private String data;
    /**
     * Number of videos in the bucket. dateTaken is kept as text.
     */
    private int totalCount;

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
