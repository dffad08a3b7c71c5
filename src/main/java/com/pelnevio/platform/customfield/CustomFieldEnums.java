package com.pelnevio.platform.customfield;

/**
 * Enums of the custom (user defined) fields.
 */
public class CustomFieldEnums {

    /**
     * Data type of a custom field definition; the id is the FieldType value stored with the
     * definition and decides which UDF column holds a value.
     */
    public enum FieldType {
        NONE(0),
        STRING(1),
        NUMBER(2),
        INTEGER(3),
        MONEY(4),
        DATE(5),
        BOOL(6),
        USER(7),
        PHONE(8),
        EMAIL(9),
        ADDRESS(10),
        UDF_TEXT_BLOCK(11);

        private int id;

        FieldType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Returns the field type with the given id, or null for an id no type has, so callers can
     * skip values of an unknown type.
     */
    public static FieldType keyToEnum(int key) {
        for (FieldType type : FieldType.values()) {
            if (type.getId() == key)
                return type;
        }
        return null;
    }
}
