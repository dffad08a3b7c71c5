package com.pelnevio.platform.exception.enums;

/**
 * Classification of an EwpException. Server errors name their ErrorType and ErrorDataType by the
 * constant names used here.
 */
public class EnumsForExceptions {

    /**
     * The kind of failure; ReportingError picks the message and the follow-up from it.
     */
    public enum ErrorType {
        SUCCESS,
        SYSTEM_ERROR,
        VALIDATION_ERROR,
        DUPLICATE,
        DATABASE_ERROR,
        CONCURRENCY_ERROR,
        INVALID_VERSION,
        SECURITY_ERROR,
        AUTHENTICATION_ERROR,
        INVALID_REFERENCE,
        INVALID_OPERATION_EXCEPTION,
        NETWORK_ERROR,
        DOWNTIME_ERROR,
        DOWNTIME_EXCEPTION,
        OPEN_FIRE_EXCEPTION
    }

    /**
     * What was wrong with the data; the key of an exception's dataList and dataSubTypeList.
     */
    public enum ErrorDataType {
        NONE,
        REQUIRED,
        LENGTH,
        INVALID_FIELD_VALUE,
        INVALID_DATA_TYPE,
        INVALID_EMAIL,
        INVALID_DOMAIN_NAME,
        INVALID_PASSWORD,
        INVALID_LOGIN_TOKEN,
        INVALID_TOKEN_INFO,
        REFERENCE_EXISTS,
        REFERENCE_DELETED,
        BUSINESS_RULE_VIOLATION,
        INACTIVE_USER,
        CIRCULAR_REFERENCE,
        SELF_REFERENCE,
        UPDATE_FIELD,
        DOWNTIME_ERROR,
        NO_NETWORK,
        CUSTOM_ERROR
    }

    /**
     * The layer the exception was raised in.
     */
    public enum ErrorModule {
        DATA,
        DATA_SERVICE,
        SYNC
    }
}
