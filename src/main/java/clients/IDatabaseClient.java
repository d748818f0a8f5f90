/*
 * Declares what a storage backend offers over ObjectBoxes: an optional embedded database,
 * connecting, and typed find, insert, update, remove, count and whole-box reads. Each call works
 * on one box and is narrowed by equality search conditions. Main calls startEmbedded only when
 * providesEmbedded is true, and calls connect before any query.
 */
package clients;

import definition.AbstractFieldDescription;
import definition.AbstractStorableObject;
import definition.ObjectBox;
import definition.SearchCondition;

import java.util.Collection;
import java.util.List;

/**
 * A database that stores the objects of ObjectBoxes.
 */
public interface IDatabaseClient {

    /**
     * When true, Main starts the embedded database before it calls connect.
     */
    boolean providesEmbedded();

    IEmbeddedDB startEmbedded();

    /**
     * Returns false instead of throwing when the database cannot be reached; Main turns false into
     * an IllegalStateException.
     */
    boolean connect();

    <T extends AbstractStorableObject> T findOne(ObjectBox<T> pBox, SearchCondition... pConditions);

    <T extends AbstractStorableObject> List<T> find(ObjectBox<T> pBox, SearchCondition... pConditions);

    <T extends AbstractStorableObject> void insert(ObjectBox<T> pBox, T pObject);

    <T extends AbstractStorableObject> void insert(ObjectBox<T> pBox, Collection<T> pObjects);

    <T extends AbstractStorableObject> void update(ObjectBox<T> pBox, T pObject, boolean pUpsert, SearchCondition... pConditions);

    <T extends AbstractStorableObject> void remove(ObjectBox<T> pBox, T pObject);

    <T extends AbstractStorableObject> void remove(ObjectBox<T> pBox, SearchCondition... pConditions);

    <T extends AbstractStorableObject> int count(ObjectBox<T> pBox, SearchCondition... pConditions);

    <T extends AbstractStorableObject> int size(ObjectBox<T> pBox);

    <T extends AbstractStorableObject> List<T> getBoxAsList(ObjectBox<T> pBox);

    <T extends AbstractStorableObject, FT> List<FT> getSingleFieldValues(ObjectBox<T> pBox, AbstractFieldDescription<FT> pDescription);
}
