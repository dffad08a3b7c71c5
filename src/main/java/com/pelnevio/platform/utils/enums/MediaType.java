/*
 * Media kinds with ids 0 to 13, plus a keyToEnum that maps only the first eight ids back to
 * constants.
 */
package com.pelnevio.platform.utils.enums;

public enum MediaType {
    NONE(0),
    AUDIO(1),
    VIDEO(2),
    IMAGE(3),
    DOCUMENT(4),
    XLS(5),
    PPT(6),
    PDF(7),
    GIF(8),
    CSV(9),
    TEXT(10),
    HTML(11),
    EXE(11),
    VCF(12),
    ZIP(13);

    private int id;

    MediaType(int id) {
        this.id = id;
    }

    /**
     * Keys 1 to 8 return the constant with that id; any other key, such as 0 or 9, returns
     * DOCUMENT rather than NONE.
     */
    public static MediaType keyToEnum(int key) {
        switch (key) {
            case 1:
                return AUDIO;
            case 2:
                return VIDEO;
            case 3:
                return IMAGE;
            case 4:
                return DOCUMENT;
            case 5:
                return XLS;
            case 6:
                return PPT;
            case 7:
                return PDF;
            case 8:
                return GIF;
            default:
                return DOCUMENT;
        }

    }

    public int getId() {
        return id;
    }

}
