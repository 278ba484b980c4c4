/*
 * Describes the database schema for a single entity, StateOrderRequest, and hands it to a store
 * builder. getModel assembles a binary model of the entity and its seven properties, each given a
 * numeric id paired with a long unique id. builder wraps that model and registers
 * StateOrderRequest_.__INSTANCE so the store can map objects to it; callers finish configuring the
 * store themselves.
 */
package com.cymerex.mobile.serin.core.models.doRequest;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox
{
    public static BoxStoreBuilder builder()
    {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // The model bytes only describe the schema; this call supplies the entity info whose
        // cursor factory reads and writes StateOrderRequest objects.
        builder.entity(StateOrderRequest_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel()
    {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last-entity pair repeats the id pair given to StateOrderRequest below; with one
        // entity the highest entity id is 1.
        modelBuilder.lastEntityId(1, 876683865291183535L);
        // Zero pairs here and on the next line: this model declares no indexes and no relations.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        {
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("StateOrderRequest");
            // The last-property pair repeats the pair given to dateOrders, which has the seventh
            // and highest property id.
            entityBuilder.id(1, 876683865291183535L).lastPropertyId(7, 9192435115875315393L);
            entityBuilder.flags(1);
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
                propertyBuilder.id(1, 5756811033123983716L).flags(5);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("idLoadOrder", 9);
                propertyBuilder.id(2, 5734411316832301343L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("idState", 9);
                propertyBuilder.id(3, 8848483275630684871L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("idNewState", 9);
                propertyBuilder.id(4, 5581985294817975267L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("sheetRoute", 9);
                propertyBuilder.id(5, 5087797364406433391L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("IdUnit", 9);
                propertyBuilder.id(6, 5958883554233398833L);
            }
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("dateOrders", 9);
                propertyBuilder.id(7, 9192435115875315393L);
            }
            entityBuilder.entityDone();
        }
        return modelBuilder.build();
    }
}
