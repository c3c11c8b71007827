package app.ui.data.model;

public class MediaItem {
    public String imageUrl;
    public String mediaLink;
    public String title;
    /**
     * "image", "video", "audio", or null when the kind is not known
     */
    public String type;
    /**
     * The image's cache key, derived from imageUrl when first needed
     */
    public String imageKey;
}
