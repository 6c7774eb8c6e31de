/*
 * Holds a gallery picture's name, path and time added; only the path has a getter, and the fields
 * are public.
 */
package unnamed;

/**
 * One picture of the device's gallery: its name, file path and the time it was added.
 */
public class ImageItem {
    public String name;
    public String path;
    public long dateAdded;

    public ImageItem(String name, String path, long dateAdded) {
        this.name = name;
        this.path = path;
        this.dateAdded = dateAdded;
    }

    public String getPath() {
        return path;
    }
}
