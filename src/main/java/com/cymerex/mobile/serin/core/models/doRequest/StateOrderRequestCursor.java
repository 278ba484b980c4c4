/*
 * Writes StateOrderRequest objects into the store. The store gets instances through the nested
 * Factory, which StateOrderRequest_ exposes as its cursor factory. put reads each string getter,
 * sends the values to the native cursor in two collect calls, and writes the id the store assigns
 * back onto the object. The property ids cached in static fields come from StateOrderRequest_, so
 * that class must carry the same ids as the model in MyObjectBox.
 */
package com.cymerex.mobile.serin.core.models.doRequest;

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
public final class StateOrderRequestCursor extends Cursor<StateOrderRequest> {

    // Codes for ID properties must match ModelBuilder's codes.
    private static final StateOrderRequest_.StateOrderRequestIdGetter ID_GETTER = 
        StateOrderRequest_.__ID_GETTER;
    /**
     * Cached from StateOrderRequest_.idLoadOrder, whose id is 2; the fields below follow the same
     * pattern up to dateOrders with id 7.
     */
    private static final int __ID_idLoadOrder = StateOrderRequest_.idLoadOrder.id;
    private static final int __ID_idState = StateOrderRequest_.idState.id;
    private static final int __ID_idNewState = StateOrderRequest_.idNewState.id;
    private static final int __ID_sheetRoute = StateOrderRequest_.sheetRoute.id;
    private static final int __ID_IdUnit = StateOrderRequest_.IdUnit.id;
    private static final int __ID_dateOrders = StateOrderRequest_.dateOrders.id;

    @Internal
    static final class Factory implements CursorFactory<StateOrderRequest> {
        @Override
        public Cursor<StateOrderRequest> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new StateOrderRequestCursor(tx, cursor, boxStoreForEntities);
        }
    }

    public StateOrderRequestCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, StateOrderRequest_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(StateOrderRequest entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database table and sets the assigned ID on it.
     */
    @Override
    public final long put(StateOrderRequest entity) {
        String idLoadOrder = entity.getIdLoadOrder();
        // A null value gets property id 0 so its slot is left out of this put; for example a
        // non-null idLoadOrder yields __id2 = 2, a null one yields 0.
        int __id2 = idLoadOrder != null ? __ID_idLoadOrder : 0;
        String idState = entity.getIdState();
        int __id3 = idState != null ? __ID_idState : 0;
        String idNewState = entity.getIdNewState();
        int __id4 = idNewState != null ? __ID_idNewState : 0;
        String sheetRoute = entity.getSheetRoute();
        int __id5 = sheetRoute != null ? __ID_sheetRoute : 0;
        // The first four strings go out with PUT_FLAG_FIRST, which opens the multi-call put; it
        // must come before the completing call below, and it passes 0 as the id.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, idLoadOrder, __id3, idState, __id4, idNewState, __id5, sheetRoute);
        String IdUnit = entity.getIdUnit();
        int __id6 = IdUnit != null ? __ID_IdUnit : 0;
        String dateOrders = entity.getDateOrders();
        int __id7 = dateOrders != null ? __ID_dateOrders : 0;
        // The final call carries the object's id and PUT_FLAG_COMPLETE and returns the stored id;
        // only two string slots are used, so every other slot gets id 0 and a null or zero value.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id6, IdUnit, __id7, dateOrders, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Setting the returned id on the entity keeps the object carrying the id the store gave
        // it.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
