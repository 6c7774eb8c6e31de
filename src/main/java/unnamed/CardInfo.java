/*
 * Plain mutable record of one editor step. Each field is read and written through a matching
 * getter and setter with no validation, except frameAsset, which the setter keeps non-null.
 */
package unnamed;

/**
 * One step of the card editor as CardDatabase keeps it: the background file, type ("USER"), the
 * editing session's id, action ("nothing", "move", "delete"), the kind of item it touched, that
 * item's index and position, the canvas size as "width:height", and an optional frame asset.
 */
public class CardInfo {
    private int cardId;
    private String title;
    private String filePath;
    private String type;
    private String uniqueId;
    private String description;
    private int quality;
    private String action;
    private String kind;
    /**
     * Starts at -1, so a step whose item index was never set reads -1 rather than 0.
     */
    private int index = -1;
    private int x;
    private int y;
    /**
     * Held as one string and read back through getSizeString, not parsed here, so the caller must
     * split "width:height" itself; for example "1080:1920" gives width 1080 and height 1920.
     */
    private String size;
    private String frameAsset = "";

    public int getCardId() { return cardId; }
    public void setCardId(int cardId) { this.cardId = cardId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUniqueId() { return uniqueId; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getQuality() { return quality; }
    public void setQuality(int quality) { this.quality = quality; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public String getKind() { return kind; }
    public void setKind(String kind) { this.kind = kind; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    public String getSizeString() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getFrameAsset() { return frameAsset; }
    /**
     * A null argument is stored as "", which matches the field's default, so getFrameAsset never
     * returns null and callers test for emptiness instead.
     */
    public void setFrameAsset(String frameAsset) { this.frameAsset = frameAsset == null ? "" : frameAsset; }
}
