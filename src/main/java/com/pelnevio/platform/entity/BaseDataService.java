package com.pelnevio.platform.entity;

import com.pelnevio.platform.exception.EwpException;

/**
 * Base of the data services. A service names the entity it serves and hands its generic
 * operations to the data class returned by getDataClass.
 *
 * @param <T> the entity the service works on
 */
public abstract class BaseDataService<T extends BaseEntity> {

    protected String entityName;

    public BaseDataService(String entityName) {
        this.entityName = entityName;
    }

    /**
     * The data class this service works through.
     */
    public abstract BaseData<T> getDataClass();

    /**
     * Validates and inserts the entity through the data class.
     */
    public void add(T entity) throws EwpException {
        getDataClass().add(entity);
    }
}
