/*
 * Two alert kinds, each paired with a fixed int id, 0 and 1, that getId returns.
 */
package com.pelnevio.platform.utils.enums;

public enum AlertType {

    SUPPORT_ALERT_EMAIL(0), ENGG_ALERT_EMAIL(1);

    private int id;

    AlertType(int i) {
        this.id = i;
    }

    public int getId() {
        return id;
    }
}
