/*
 * Holds every value of one text layer as plain fields with getters and setters, plus copy for a
 * detached snapshot and getKey for ordering. Several setters write a field other than the one
 * their name suggests, and several fields have two setters, so the same value can be reached under
 * either name. The rotate, curve and style values and the third and fourth fields have no setters
 * and are set only through the full constructor.
 */
package unnamed;

/**
 * One text layer of the card editor, as TextSticker shows it and CardDatabase keeps it. The
 * arguments follow the poster-maker text rows: font (a file path, or a font of assets/fonts),
 * colour and its alpha 0..100, shadow colour and radius step, background picture ("0" = none),
 * colour and alpha 0..255, position and size in pixels of the card, rotation, index = stacking
 * order, and the style (fieldOne: 0 normal, 1 bold, 2 italic, 3 bold italic). The editor's setters
 * carry other names for some of these; each says which value it sets.
 */
public class TextInfo {
    private int cardId;
    private String text;
    private String fontName;
    private int textColor;
    private int textAlpha;
    private int shadowColor;
    private int shadowProg;
    private String bgDrawable;
    private int bgColor;
    private int bgAlpha;
    private float x;
    private float y;
    private int width;
    private int height;
    private float rotation;
    private String kind;
    private int index;
    private int xRotateProg;
    private int yRotateProg;
    private int zRotateProg;
    private int curveProg;
    private int fieldOne;
    private String fieldTwo;
    private String fieldThree;
    private String fieldFour;

    /**
     * Leaves strings null and numbers 0. With textAlpha 0 the text is fully transparent when
     * TextSticker shows it, and a null background picture counts as none.
     */
    public TextInfo() {
    }

    /**
     * The arguments are positional and many share a type, so two swapped ints or strings still
     * compile; copy, TextSticker.getTextInfo and TextSticker.setTextStyle all rely on this exact
     * order.
     */
    public TextInfo(int cardId, String text, String fontName, int textColor, int textAlpha, int shadowColor,
                    int shadowProg, String bgDrawable, int bgColor, int bgAlpha, float x, float y, int width,
                    int height, float rotation, String kind, int index, int xRotateProg, int yRotateProg,
                    int zRotateProg, int curveProg, int fieldOne, String fieldTwo, String fieldThree, String fieldFour) {
        this.cardId = cardId;
        this.text = text;
        this.fontName = fontName;
        this.textColor = textColor;
        this.textAlpha = textAlpha;
        this.shadowColor = shadowColor;
        this.shadowProg = shadowProg;
        this.bgDrawable = bgDrawable;
        this.bgColor = bgColor;
        this.bgAlpha = bgAlpha;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.kind = kind;
        this.index = index;
        this.xRotateProg = xRotateProg;
        this.yRotateProg = yRotateProg;
        this.zRotateProg = zRotateProg;
        this.curveProg = curveProg;
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
        this.fieldThree = fieldThree;
        this.fieldFour = fieldFour;
    }

    /** A copy of every value, so a snapshot does not change with the view it was taken from. */
    public TextInfo copy() {
        return new TextInfo(cardId, text, fontName, textColor, textAlpha, shadowColor, shadowProg, bgDrawable, bgColor,
                bgAlpha, x, y, width, height, rotation, kind, index, xRotateProg, yRotateProg, zRotateProg, curveProg,
                fieldOne, fieldTwo, fieldThree, fieldFour);
    }

    /** The stacking order: items are added to the canvas in ascending key order. */
    public Integer getKey() {
        // Returns index boxed as an Integer, so callers never receive null.
        return index;
    }

    public int getCardId() { return cardId; }
    public void setCardId(int cardId) { this.cardId = cardId; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getFontName() { return fontName; }
    public void setFontName(String fontName) { this.fontName = fontName; }
    public int getTextColor() { return textColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public int getTextAlpha() { return textAlpha; }
    /** Sets the text's alpha, 0..100. */
    public void setTextSize(int textAlpha) { this.textAlpha = textAlpha; }
    public int getShadowColor() { return shadowColor; }
    /** Sets the shadow colour. */
    public void setBackgroundColor(int shadowColor) { this.shadowColor = shadowColor; }
    public int getShadowProg() { return shadowProg; }
    /** Sets the shadow's radius step, 0..20. */
    public void setAlpha(int shadowProg) { this.shadowProg = shadowProg; }
    public String getBgDrawable() { return bgDrawable; }
    /** Sets the background picture, "0" for none. */
    public void setShadowColor(String bgDrawable) { this.bgDrawable = bgDrawable; }
    public int getBgColor() { return bgColor; }
    /** Sets the background colour. */
    public void setShadowRadius(int bgColor) { this.bgColor = bgColor; }
    public int getBgAlpha() { return bgAlpha; }
    /** Sets the background's alpha, 0..255. */
    public void setBorderWidth(int bgAlpha) { this.bgAlpha = bgAlpha; }
    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public String getKind() { return kind; }
    public void setKind(String kind) { this.kind = kind; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getXRotateProg() { return xRotateProg; }
    public int getYRotateProg() { return yRotateProg; }
    public int getZRotateProg() { return zRotateProg; }
    public int getCurveProg() { return curveProg; }
    /** The style, 0..3 as Typeface's NORMAL, BOLD, ITALIC, BOLD_ITALIC. */
    public int getFieldOne() { return fieldOne; }
    public String getFieldTwo() { return fieldTwo; }
    /** Sets the alignment (fieldTwo). */
    public void setAlign(String align) { this.fieldTwo = align; }
    /** The card creator's (Editing's) names for the same values. */
    public float getPosX() { return x; }
    /**
     * Writes the same field as setX, so either name moves the text.
     */
    public void setPosX(float x) { this.x = x; }
    public float getPosY() { return y; }
    public void setPosY(float y) { this.y = y; }
    /**
     * Writes textAlpha, the same field that setTextSize writes.
     */
    public void setTextAlpha(int textAlpha) { this.textAlpha = textAlpha; }
    /**
     * Overloads the String setShadowColor: an int argument sets the shadow colour and a String
     * sets the background picture, chosen at compile time by the argument's type.
     */
    public void setShadowColor(int shadowColor) { this.shadowColor = shadowColor; }
    /**
     * Same field as setAlpha.
     */
    public void setShadowProg(int shadowProg) { this.shadowProg = shadowProg; }
    /**
     * Same field as setShadowRadius.
     */
    public void setBgColor(int bgColor) { this.bgColor = bgColor; }
    /**
     * Same field as the String form of setShadowColor.
     */
    public void setBgDrawable(String bgDrawable) { this.bgDrawable = bgDrawable; }
    /**
     * Same field as setBorderWidth.
     */
    public void setBgAlpha(int bgAlpha) { this.bgAlpha = bgAlpha; }
    /**
     * Same field as setAlign.
     */
    public void setFieldTwo(String fieldTwo) { this.fieldTwo = fieldTwo; }
    public String getFieldThree() { return fieldThree; }
    public String getFieldFour() { return fieldFour; }
}
