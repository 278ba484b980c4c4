/*
 * Describes the State entity to the store: entity id 3 named State, a nullable Long id and two
 * string properties, idState and state, along with the id getter and the StateCursor factory.
 * Getters return static constants shared by all callers, and StateCursor reads its property ids
 * from the idState and state fields.
 */
package com.cymerex.mobile.serin.core.models.response;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ENTITY CLASS PROPERTIES.
 * "{@link State_}.id.gt(1234)" instead of "name > 1234".
 */
public final class State_ implements EntityInfo<State> {

    public static final String __DB_NAME = "State";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "State";

    public static final Class<State> __ENTITY_CLASS = State.class;
    
    public static final CursorFactory<State> __CURSOR_FACTORY = new StateCursor.Factory();
    
    @Internal
    static final StateIdGetter __ID_GETTER = new StateIdGetter();

    /**
     * Declared before the Property fields because each receives it in its constructor; declared
     * after them, it would still be null there.
     */
    public static final State_ __INSTANCE = new State_();

    /**
     * Ordinal 0, property id 1 and the id flag; idState and state follow with ordinals 1 and 2 and
     * ids 2 and 3.
     */
    public static final Property<State> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public static final Property<State> idState = new Property<>(__INSTANCE, 1, 2, String.class, "idState");

    public static final Property<State> state = new Property<>(__INSTANCE, 2, 3, String.class, "state");
    
    /**
     * Kept in ordinal order: index 0 is id, 1 is idState, 2 is state.
     */
    @SuppressWarnings("unchecked")
    public static final Property<State>[] __ALL_PROPERTIES = new Property[]{
        id,
        idState,
        state
    };
    
    public static final Property<State> __ID_PROPERTY = id;
    
    @Override
    public Class<State> getEntityClass() {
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
    public Property<State>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<State> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<State> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<State> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Internal
    static final class StateIdGetter implements IdGetter<State> {
        @Override
        public long getId(State object) {
            Long id = object.getId();
            // A null id maps to 0 rather than throwing on unboxing, for example for a State whose
            // id was never set.
            return id != null ? id : 0;
        }
    }

}
