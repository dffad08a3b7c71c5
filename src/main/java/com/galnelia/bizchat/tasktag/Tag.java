package com.galnelia.bizchat.tasktag;

/**
 * One chip of a TagView: its text, background colour, corner radius and whether it shows a delete
 * mark.
 */
public class Tag {

    public String text;
    public int layoutColor;
    /** Corner radius in pixels. */
    public float radius;
    public boolean isDeletable;

    public Tag(String text) {
        this.text = text;
    }
}
