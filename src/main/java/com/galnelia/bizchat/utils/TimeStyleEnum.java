package com.galnelia.bizchat.utils;

import com.pelnevio.platform.utils.enums.TimeStyleType;

/**
 * Time styles offered to the screens, each the twin of a platform TimeStyleType.
 */
public class TimeStyleEnum {

    public enum StyleType {
        SHORT(TimeStyleType.SHORT),
        LONG(TimeStyleType.LONG);

        private final TimeStyleType timeStyleType;

        StyleType(TimeStyleType timeStyleType) {
            this.timeStyleType = timeStyleType;
        }

        public TimeStyleType getTimeStyleType() {
            return timeStyleType;
        }
    }
}
