package events;

/**
 * Shows a full-screen preview of these images.
 */
public class ImagePreviewEvent {
    public java.util.List<String> images;

    public ImagePreviewEvent(java.util.List<String> images) {
        this.images = images;
    }
}
