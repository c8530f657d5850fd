/*
 * Mutable record of one text bubble's look: its text, text size, text and background colours,
 * outline colour and width, and shadow colour, radius and offset. Each setter only stores its
 * value; nothing here checks a value or applies it to a view.
 */
package com.bramerel.talk.ClipartsModule;

/**
 * The style record that MainScreen keeps for each text clip art, in the order of clipArtList.
 */
public class Holder {
    /**
     * The fields are package-private and have no getters, so code that reads them must live in
     * com.bramerel.talk.ClipartsModule.
     */
    String text;
    int textsize;
    int txtColor;
    int clipBgcolor;
    int strokeColor;
    int strokeWidth;
    int shadowColor;
    int shadowRadius;
    int shadowX;
    int shadowY;

    public void setText(String text) {
        this.text = text;
    }

    public void setTextsize(int textsize) {
        this.textsize = textsize;
    }

    public void setTxtColor(int txtColor) {
        this.txtColor = txtColor;
    }

    public void setClipBgcolor(int clipBgcolor) {
        this.clipBgcolor = clipBgcolor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public void setShadowX(int shadowX) {
        this.shadowX = shadowX;
    }

    public void setShadowY(int shadowY) {
        this.shadowY = shadowY;
    }
}
