/*
 * Describes the Order entity to the store: entity id 2 under the name Order, a nullable Long id
 * and twenty-three string properties, along with the way to read an object's id and the factory
 * for OrderCursor. The getters return static constants, so every caller shares one instance of
 * each. The Property constants serve queries such as the id.gt example above, and they supply the
 * property ids that OrderCursor caches for put, which must match the store's model.
 */
package com.cymerex.mobile.serin.core.models.response;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ENTITY CLASS PROPERTIES.
 * "{@link Order_}.id.gt(1234)" instead of "name > 1234".
 */
public final class Order_ implements EntityInfo<Order> {

    public static final String __DB_NAME = "Order";

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "Order";

    public static final Class<Order> __ENTITY_CLASS = Order.class;
    
    public static final CursorFactory<Order> __CURSOR_FACTORY = new OrderCursor.Factory();
    
    @Internal
    static final OrderIdGetter __ID_GETTER = new OrderIdGetter();

    /**
     * Must be initialized before the Property fields below, since each passes it to its
     * constructor; under Java's static order, a field declared after them would still be null at
     * that point.
     */
    public static final Order_ __INSTANCE = new Order_();

    /**
     * The id property uses the boxed Long type with ordinal 0, property id 1 and the id flag set;
     * OrderIdGetter turns a null value into 0.
     */
    public static final Property<Order> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    /**
     * Every following property has an ordinal one less than its id, from numberOrder at ordinal 1
     * and id 2 up to transport at ordinal 23 and id 24.
     */
    public static final Property<Order> numberOrder = new Property<>(__INSTANCE, 1, 2, String.class, "numberOrder");

    public static final Property<Order> numberOrden = new Property<>(__INSTANCE, 2, 3, String.class, "numberOrden");

    public static final Property<Order> client = new Property<>(__INSTANCE, 3, 4, String.class, "client");

    public static final Property<Order> sheetRoute = new Property<>(__INSTANCE, 4, 5, String.class, "sheetRoute");

    public static final Property<Order> idUnit = new Property<>(__INSTANCE, 5, 6, String.class, "idUnit");

    public static final Property<Order> type = new Property<>(__INSTANCE, 6, 7, String.class, "type");

    public static final Property<Order> domain = new Property<>(__INSTANCE, 7, 8, String.class, "domain");

    public static final Property<Order> origin = new Property<>(__INSTANCE, 8, 9, String.class, "origin");

    public static final Property<Order> destination = new Property<>(__INSTANCE, 9, 10, String.class, "destination");

    public static final Property<Order> distance = new Property<>(__INSTANCE, 10, 11, String.class, "distance");

    public static final Property<Order> rate = new Property<>(__INSTANCE, 11, 12, String.class, "rate");

    public static final Property<Order> product = new Property<>(__INSTANCE, 12, 13, String.class, "product");

    public static final Property<Order> kgs = new Property<>(__INSTANCE, 13, 14, String.class, "kgs");

    public static final Property<Order> dateLoad = new Property<>(__INSTANCE, 14, 15, String.class, "dateLoad");

    public static final Property<Order> dateArrival = new Property<>(__INSTANCE, 15, 16, String.class, "dateArrival");

    public static final Property<Order> dateDischarge = new Property<>(__INSTANCE, 16, 17, String.class, "dateDischarge");

    public static final Property<Order> driver = new Property<>(__INSTANCE, 17, 18, String.class, "driver");

    public static final Property<Order> model = new Property<>(__INSTANCE, 18, 19, String.class, "model");

    public static final Property<Order> associated = new Property<>(__INSTANCE, 19, 20, String.class, "associated");

    public static final Property<Order> brand = new Property<>(__INSTANCE, 20, 21, String.class, "brand");

    public static final Property<Order> state = new Property<>(__INSTANCE, 21, 22, String.class, "state");

    public static final Property<Order> idState = new Property<>(__INSTANCE, 22, 23, String.class, "idState");

    public static final Property<Order> transport = new Property<>(__INSTANCE, 23, 24, String.class, "transport");
    
    /**
     * Holds all twenty-four properties in ordinal order, so position n holds the property with
     * ordinal n.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Order>[] __ALL_PROPERTIES = new Property[]{
        id,
        numberOrder,
        numberOrden,
        client,
        sheetRoute,
        idUnit,
        type,
        domain,
        origin,
        destination,
        distance,
        rate,
        product,
        kgs,
        dateLoad,
        dateArrival,
        dateDischarge,
        driver,
        model,
        associated,
        brand,
        state,
        idState,
        transport
    };
    
    public static final Property<Order> __ID_PROPERTY = id;
    
    @Override
    public Class<Order> getEntityClass() {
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
    public Property<Order>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Order> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Order> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Order> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Internal
    static final class OrderIdGetter implements IdGetter<Order> {
        @Override
        public long getId(Order object) {
            // Unboxing a null Long would throw, so a null id maps to 0, the same value
            // OrderCursor.put sends for an object without an id.
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }

}
