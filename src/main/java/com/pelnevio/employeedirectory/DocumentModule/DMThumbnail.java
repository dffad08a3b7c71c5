package com.pelnevio.employeedirectory.DocumentModule;

import com.pelnevio.platform.thumbnail.Thumbnail;

/**
 * Thumbnail of a document (a DMThumbnail row). The table has the columns of PFThumbnail, so the
 * entity is a Thumbnail under its own entity name.
 */
public class DMThumbnail extends Thumbnail {

    private static final String ENTITY_NAME = "DMThumbnail";

    public DMThumbnail() {
        entityName = ENTITY_NAME;
    }

    public static DMThumbnail createEntity() {
        return new DMThumbnail();
    }
}
