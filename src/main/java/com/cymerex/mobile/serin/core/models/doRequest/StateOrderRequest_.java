/*
 * Describes the StateOrderRequest entity to the store: its names, entity id 1, its seven
 * properties, how to read an object's id, and how to create its cursor. Each getter returns one of
 * the static constants, so all callers share the same objects. The Property constants are also
 * used to build queries, and they supply the ids that StateOrderRequestCursor caches for put.
 */
package com.cymerex.mobile.serin.core.models.doRequest;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ENTITY CLASS PROPERTIES.
 * "{@link StateOrderRequest_}.id.gt(1234)" instead of "name > 1234".
 */
public final class StateOrderRequest_ implements EntityInfo<StateOrderRequest> {

    public static final String __DB_NAME = "StateOrderRequest";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "StateOrderRequest";

    public static final Class<StateOrderRequest> __ENTITY_CLASS = StateOrderRequest.class;
    
    public static final CursorFactory<StateOrderRequest> __CURSOR_FACTORY = new StateOrderRequestCursor.Factory();
    
    @Internal
    static final StateOrderRequestIdGetter __ID_GETTER = new StateOrderRequestIdGetter();

    /**
     * Declared before the Property fields because each Property constructor receives it; under
     * Java's static initialization order, placing it below them would pass null.
     */
    public static final StateOrderRequest_ __INSTANCE = new StateOrderRequest_();

    /**
     * The arguments are the entity info, ordinal 0, property id 1 matching the model in
     * MyObjectBox, the Java type, the name, the id flag and the database name; here the id is a
     * primitive long.
     */
    public static final Property<StateOrderRequest> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinals run 0 to 6 and ids 1 to 7, each id one above its ordinal, in the same order as
     * __ALL_PROPERTIES.
     */
    public static final Property<StateOrderRequest> idLoadOrder = new Property<>(__INSTANCE, 1, 2, String.class, "idLoadOrder");

    public static final Property<StateOrderRequest> idState = new Property<>(__INSTANCE, 2, 3, String.class, "idState");

    public static final Property<StateOrderRequest> idNewState = new Property<>(__INSTANCE, 3, 4, String.class, "idNewState");

    public static final Property<StateOrderRequest> sheetRoute = new Property<>(__INSTANCE, 4, 5, String.class, "sheetRoute");

    public static final Property<StateOrderRequest> IdUnit = new Property<>(__INSTANCE, 5, 6, String.class, "IdUnit");

    public static final Property<StateOrderRequest> dateOrders = new Property<>(__INSTANCE, 6, 7, String.class, "dateOrders");
    
    /**
     * Listed in ordinal order, so index n in this array holds the property with ordinal n.
     */
    @SuppressWarnings("unchecked")
    public static final Property<StateOrderRequest>[] __ALL_PROPERTIES = new Property[]{
        id,
        idLoadOrder,
        idState,
        idNewState,
        sheetRoute,
        IdUnit,
        dateOrders
    };
    
    public static final Property<StateOrderRequest> __ID_PROPERTY = id;
    
    @Override
    public Class<StateOrderRequest> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<StateOrderRequest>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<StateOrderRequest> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<StateOrderRequest> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<StateOrderRequest> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Internal
    static final class StateOrderRequestIdGetter implements IdGetter<StateOrderRequest> {
        @Override
        public long getId(StateOrderRequest object) {
            // Returns the primitive id directly, so no null check is needed, unlike the getters
            // for Order and State.
            return object.getId();
        }
    }

}
