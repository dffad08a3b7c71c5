package com.galnelia.bizchat.utils;

import com.pelnevio.platform.utils.enums.DateStyleType;

/**
 * Date styles offered to the screens. Each style but DAY_MONTH_YEAR has a platform twin in
 * DateStyleType, and Utils.formatDate hands those to the platform formatter.
 */
public class DateStyleEnum {

    public enum StyleType {
        SHORT(DateStyleType.SHORT),
        MEDIUM(DateStyleType.MEDIUM),
        LONG(DateStyleType.LONG),
        DAY_MONTH(DateStyleType.DAY_MONTH),
        DAY_MONTH_YEAR(null);

        private final DateStyleType dateStyleType;

        StyleType(DateStyleType dateStyleType) {
            this.dateStyleType = dateStyleType;
        }

        /**
         * The platform style with the same meaning, or null for DAY_MONTH_YEAR, which has none.
         */
        public DateStyleType getDateStyleType() {
            return dateStyleType;
        }
    }
}
