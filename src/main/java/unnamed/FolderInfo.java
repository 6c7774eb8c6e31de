/*
 * Plain data for one picker folder. images starts empty and addImage appends in call order, so the
 * order follows the calls and duplicates are kept.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A folder of the gallery pickers (the all-pictures one or a device folder): its name, the path
 * that keys it, the picture shown for it and its pictures.
 */
public class FolderInfo {
    public String name;
    public String path;
    public String coverPath;
    public ArrayList<ImageItem> images = new ArrayList<>();

    public FolderInfo(String name, String path, String coverPath) {
        this.name = name;
        this.path = path;
        this.coverPath = coverPath;
    }

    public void addImage(ImageItem image) {
        images.add(image);
    }
}
