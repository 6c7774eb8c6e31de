/*
 * Adapts the creator's setter names onto StickerInfo's own setters, so the creator can fill a
 * StickerInfo unchanged. resName is the only state of its own.
 */
package unnamed;

import com.dorbeLor.birthdaycards.cards.model.StickerInfo;

/**
 * A picture layer as the card creator (com.belvaria.birthdayCard.Editing) names it: the card
 * editor's StickerInfo under the creator's setter names, plus the drawable it shows (resName).
 * Its alpha is 0..255 (StickerInfo's opacity 0..100).
 */
public class ComponentInfo extends StickerInfo {
    private String resName;

    public String getResName() { return resName; }
    public void setResName(String resName) { this.resName = resName; }
    public void setPosX(float x) { setX(x); }
    public void setPosY(float y) { setY(y); }
    public void setColorType(String colorType) { setColorMode(colorType); }
    public void setType(String type) { setKind(type); }
    /**
     * The int multiply happens before the float divide, e.g. alpha 128 gives 12800 / 255f = 50.2,
     * rounded to 50, and alpha 255 gives 100.
     */
    public void setAlpha(int alpha) { setOpacity(Math.round(alpha * 100 / 255f)); }
    public void setColor(int color) { setLayer(color); }
    /**
     * An empty path is stored as null, so null is the only "no image" value downstream.
     */
    public void setStickerPath(String path) { setImagePath(path == null || path.isEmpty() ? null : path); }
    public void setHue(int hue) { setScale(hue); }
    public void setOffsets(String offsets) { setPositionString(offsets); }
}
