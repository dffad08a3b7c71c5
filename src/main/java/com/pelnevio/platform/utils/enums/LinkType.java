package com.pelnevio.platform.utils.enums;

/**
 * Kind of link between a user and an entity; the id is stored in the user entity link rows.
 */
public enum LinkType {

    FAVOURITE(1);

    private int id;

    LinkType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
