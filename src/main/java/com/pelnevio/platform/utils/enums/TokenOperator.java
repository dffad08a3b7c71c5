/*
 * Defines the AND and OR token operators; getId returns the integer each one stores.
 */
package com.pelnevio.platform.utils.enums;

//AND = 1; OR = 2;
public enum TokenOperator {

    AND(1),
    OR(2);

    private int id;

    TokenOperator(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
