/*
 * Writes Order objects, with their twenty-three string fields and a nullable Long id, into the
 * store. Order_ hands out the nested Factory, and the store uses it to create a cursor for a
 * transaction. put sends the strings to the native cursor in six collect calls: five with four
 * strings each, the first opened by PUT_FLAG_FIRST, then one carrying the last three strings, the
 * id and PUT_FLAG_COMPLETE. The id that last call returns is set on the entity and returned. The
 * cached property ids are read from Order_, so both must agree with the store's model.
 */
package com.cymerex.mobile.serin.core.models.response;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR. 
 * Knows how to put values to the DB.
 * Generated code: knows all its properties including their IDs.
 */
public final class OrderCursor extends Cursor<Order> {

    // Codes for ID properties must match ModelBuilder's codes.
    private static final Order_.OrderIdGetter ID_GETTER = 
        Order_.__ID_GETTER;
    /**
     * Each cached id equals the property id declared in Order_, so numberOrder is 2 and transport
     * is 24; if they disagreed, values would land in the wrong properties.
     */
    private static final int __ID_numberOrder = Order_.numberOrder.id;
    private static final int __ID_numberOrden = Order_.numberOrden.id;
    private static final int __ID_client = Order_.client.id;
    private static final int __ID_sheetRoute = Order_.sheetRoute.id;
    private static final int __ID_idUnit = Order_.idUnit.id;
    private static final int __ID_type = Order_.type.id;
    private static final int __ID_domain = Order_.domain.id;
    private static final int __ID_origin = Order_.origin.id;
    private static final int __ID_destination = Order_.destination.id;
    private static final int __ID_distance = Order_.distance.id;
    private static final int __ID_rate = Order_.rate.id;
    private static final int __ID_product = Order_.product.id;
    private static final int __ID_kgs = Order_.kgs.id;
    private static final int __ID_dateLoad = Order_.dateLoad.id;
    private static final int __ID_dateArrival = Order_.dateArrival.id;
    private static final int __ID_dateDischarge = Order_.dateDischarge.id;
    private static final int __ID_driver = Order_.driver.id;
    private static final int __ID_model = Order_.model.id;
    private static final int __ID_associated = Order_.associated.id;
    private static final int __ID_brand = Order_.brand.id;
    private static final int __ID_state = Order_.state.id;
    private static final int __ID_idState = Order_.idState.id;
    private static final int __ID_transport = Order_.transport.id;

    @Internal
    static final class Factory implements CursorFactory<Order> {
        @Override
        public Cursor<Order> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new OrderCursor(tx, cursor, boxStoreForEntities);
        }
    }

    public OrderCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Order_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Order entity) {
        // Delegates to Order_.OrderIdGetter, which reports 0 when the entity's id is null.
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database table and sets the assigned ID on it.
     */
    @Override
    public final long put(Order entity) {
        String numberOrder = entity.getNumberOrder();
        // A null string gets id 0 so that slot is skipped; for an Order with client null and the
        // other three set, this first call writes only numberOrder, numberOrden and sheetRoute.
        int __id2 = numberOrder != null ? __ID_numberOrder : 0;
        String numberOrden = entity.getNumberOrden();
        int __id3 = numberOrden != null ? __ID_numberOrden : 0;
        String client = entity.getClient();
        int __id4 = client != null ? __ID_client : 0;
        String sheetRoute = entity.getSheetRoute();
        int __id5 = sheetRoute != null ? __ID_sheetRoute : 0;
        // The first chunk passes 0 as the id together with PUT_FLAG_FIRST; the real id travels
        // only with the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, numberOrder, __id3, numberOrden, __id4, client, __id5, sheetRoute);
        String idUnit = entity.getIdUnit();
        int __id6 = idUnit != null ? __ID_idUnit : 0;
        String type = entity.getType();
        int __id7 = type != null ? __ID_type : 0;
        String domain = entity.getDomain();
        int __id8 = domain != null ? __ID_domain : 0;
        String origin = entity.getOrigin();
        int __id9 = origin != null ? __ID_origin : 0;
        // Middle chunks pass flag 0 and continue the same put; they follow the property ids in
        // order, 6 to 9 here, then 10 to 13, 14 to 17 and 18 to 21.
        collect400000(cursor, 0, 0,
                __id6, idUnit, __id7, type, __id8, domain, __id9, origin);
        String destination = entity.getDestination();
        int __id10 = destination != null ? __ID_destination : 0;
        String distance = entity.getDistance();
        int __id11 = distance != null ? __ID_distance : 0;
        String rate = entity.getRate();
        int __id12 = rate != null ? __ID_rate : 0;
        String product = entity.getProduct();
        int __id13 = product != null ? __ID_product : 0;
        collect400000(cursor, 0, 0,
                __id10, destination, __id11, distance, __id12, rate, __id13, product);
        String kgs = entity.getKgs();
        int __id14 = kgs != null ? __ID_kgs : 0;
        String dateLoad = entity.getDateLoad();
        int __id15 = dateLoad != null ? __ID_dateLoad : 0;
        String dateArrival = entity.getDateArrival();
        int __id16 = dateArrival != null ? __ID_dateArrival : 0;
        String dateDischarge = entity.getDateDischarge();
        int __id17 = dateDischarge != null ? __ID_dateDischarge : 0;
        collect400000(cursor, 0, 0,
                __id14, kgs, __id15, dateLoad, __id16, dateArrival, __id17, dateDischarge);
        String driver = entity.getDriver();
        int __id18 = driver != null ? __ID_driver : 0;
        String model = entity.getModel();
        int __id19 = model != null ? __ID_model : 0;
        String associated = entity.getAssociated();
        int __id20 = associated != null ? __ID_associated : 0;
        String brand = entity.getBrand();
        int __id21 = brand != null ? __ID_brand : 0;
        collect400000(cursor, 0, 0,
                __id18, driver, __id19, model, __id20, associated, __id21, brand);
        // getId may return null; the final call turns null into 0, the value sent for an object
        // without an id.
        Long id = entity.getId();
        String state = entity.getState();
        int __id22 = state != null ? __ID_state : 0;
        String idState = entity.getIdState();
        int __id23 = idState != null ? __ID_idState : 0;
        String transport = entity.getTransport();
        int __id24 = transport != null ? __ID_transport : 0;
        // Only three string slots are used, so the fourth string slot and every numeric slot are
        // passed id 0 and empty values; this call returns the id the store assigned.
        long __assignedId = collect313311(cursor, id != null ? id.longValue() : 0, PUT_FLAG_COMPLETE,
                __id22, state, __id23, idState, __id24, transport, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Setting the assigned id keeps the object in step with its stored row, turning, for
        // example, a null id into the value the store returned.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
