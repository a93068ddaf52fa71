import javax.microedition.lcdui.Image;

final class Slot {

    Image image;
    Rect[] entries;
    String label;
    String key;

    private Slot() {
    }

    Slot(Image image, Rect[] entries, String key, String label) {
        this.key = key;
        this.label = label;
        // The passed image is not kept; the field starts out empty.
        this.image = null;
        // The array is shared, not copied, so the caller's later edits show here.
        this.entries = entries;
    }
}
