/*
 * Describes the local ObjectBox database and returns a store builder set up for it. getModel
 * writes a binary model with three entities: StateOrderRequest, Order and State. Each entity and
 * property gets a numeric id paired with a long UID. builder passes those model bytes, together
 * with the entity info objects of the three generated classes, to one BoxStoreBuilder. Callers
 * then finish the store from that builder.
 */
package com.cymerex.mobile.serin.core.models;

import com.cymerex.mobile.serin.core.models.doRequest.StateOrderRequest_;
import com.cymerex.mobile.serin.core.models.response.Order_;
import com.cymerex.mobile.serin.core.models.response.State_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * ObjectBox
 */
public class MyObjectBox {

    /**
     * Each entity registered here has a matching entity in getModel. A type missing from one of
     * the two lists would leave the builder and the model describing different schemas.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(StateOrderRequest_.__INSTANCE);
        builder.entity(Order_.__INSTANCE);
        builder.entity(State_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The "last" markers must repeat the highest id pair in use. Here (3,
        // 6629856992677373832L) is the same pair that entity State is given below.
        modelBuilder.lastEntityId(3, 6629856992677373832L);
        // Neither indexes nor relations are declared, so both markers stay at zero.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("StateOrderRequest");
        // lastPropertyId(7, ...) repeats the id pair of the final property dateOrders. Adding a
        // property means raising this marker to the new pair.
        entityBuilder.id(1, 876683865291183535L).lastPropertyId(7, 9192435115875315393L);
        entityBuilder.flags(1);
        // This id property takes flags 1, while the id properties of Order and State take flags 3.
        entityBuilder.property("id", 6).id(1, 5756811033123983716L).flags(1);
        entityBuilder.property("idLoadOrder", 9).id(2, 5734411316832301343L);
        entityBuilder.property("idState", 9).id(3, 8848483275630684871L);
        entityBuilder.property("idNewState", 9).id(4, 5581985294817975267L);
        entityBuilder.property("sheetRoute", 9).id(5, 5087797364406433391L);
        entityBuilder.property("IdUnit", 9).id(6, 5958883554233398833L);
        entityBuilder.property("dateOrders", 9).id(7, 9192435115875315393L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("Order");
        entityBuilder.id(2, 3323368510188800714L).lastPropertyId(24, 564854121802458257L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7476287188452075649L).flags(3);
        entityBuilder.property("numberOrder", 9).id(2, 1422936299117660492L);
        // numberOrder and numberOrden are two separate stored properties with ids 2 and 3.
        // Renaming either one changes which column a field maps to.
        entityBuilder.property("numberOrden", 9).id(3, 5439159588439884878L);
        entityBuilder.property("client", 9).id(4, 422855887993292162L);
        entityBuilder.property("sheetRoute", 9).id(5, 6848705879947212946L);
        entityBuilder.property("idUnit", 9).id(6, 54795025658176818L);
        entityBuilder.property("type", 9).id(7, 8453587517844769011L);
        entityBuilder.property("domain", 9).id(8, 4072508032132309528L);
        entityBuilder.property("origin", 9).id(9, 2833165995099174713L);
        entityBuilder.property("destination", 9).id(10, 2855829779163595466L);
        entityBuilder.property("distance", 9).id(11, 4815235814942111725L);
        entityBuilder.property("rate", 9).id(12, 5235496173895716594L);
        entityBuilder.property("product", 9).id(13, 6841645869905221395L);
        entityBuilder.property("kgs", 9).id(14, 6136283373094297088L);
        entityBuilder.property("dateLoad", 9).id(15, 6399847787673688203L);
        entityBuilder.property("dateArrival", 9).id(16, 2651040222762485283L);
        entityBuilder.property("dateDischarge", 9).id(17, 4637527212979834535L);
        entityBuilder.property("driver", 9).id(18, 889447829925667925L);
        entityBuilder.property("model", 9).id(19, 2151280424660090731L);
        entityBuilder.property("associated", 9).id(20, 6697004163237611780L);
        entityBuilder.property("brand", 9).id(21, 7807764388708901447L);
        entityBuilder.property("state", 9).id(22, 6447393727999872885L);
        entityBuilder.property("idState", 9).id(23, 700681180815271028L);
        entityBuilder.property("transport", 9).id(24, 564854121802458257L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("State");
        entityBuilder.id(3, 6629856992677373832L).lastPropertyId(3, 5154522994041020222L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7552908720271899179L).flags(3);
        entityBuilder.property("idState", 9).id(2, 8417739687084293149L);
        entityBuilder.property("state", 9).id(3, 5154522994041020222L);
        entityBuilder.entityDone();
        // Returns the serialized model bytes that builder passes into the BoxStoreBuilder
        // constructor.
        return modelBuilder.build();
    }

}
