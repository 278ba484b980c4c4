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
public final class StateCursor extends Cursor<State> {

    // Codes for ID properties must match ModelBuilder's codes.
    private static final State_.StateIdGetter ID_GETTER = 
        State_.__ID_GETTER;
    /**
     * Model property ids 2 and 3 from State_. id (1) goes as the key.
     */
    private static final int __ID_idState = State_.idState.id;
    private static final int __ID_state = State_.state.id;

    @Internal
    static final class Factory implements CursorFactory<State> {
        @Override
        public Cursor<State> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new StateCursor(tx, cursor, boxStoreForEntities);
        }
    }

    public StateCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, State_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(State entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database table and sets the assigned ID on it.
     */
    @Override
    public final long put(State entity) {
        Long id = entity.getId();
        String idState = entity.getIdState();
        // Null values pass id 0 and are left out of the write.
        int __id2 = idState != null ? __ID_idState : 0;
        String state = entity.getState();
        int __id3 = state != null ? __ID_state : 0;
        // Both strings fit in one call, so this call carries the key. A null id becomes 0 and
        // receives a fresh id. Unused slots pass id 0.
        long __assignedId = collect313311(cursor, id != null ? id.longValue() : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, idState, __id3, state, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back lets a later put update the same row.
        entity.setId(__assignedId);
        return __assignedId;
    }
}
