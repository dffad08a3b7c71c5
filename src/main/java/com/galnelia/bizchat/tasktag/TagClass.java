package com.galnelia.bizchat.tasktag;

/**
 * A task tag as listed for display: its name, colour ("#rrggbb") and the tag's entity id kept as
 * its class ("sinif").
 */
public class TagClass {

    private String name;
    private String color;
    private String sinif;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSinif(String sinif) {
        this.sinif = sinif;
    }
}
