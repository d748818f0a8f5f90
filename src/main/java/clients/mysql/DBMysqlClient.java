package clients.mysql;

import clients.IDatabaseClient;
import clients.IEmbeddedDB;

import definition.AbstractFieldDescription;
import definition.AbstractStorableObject;
import definition.ObjectBox;
import definition.SearchCondition;

import java.util.Collection;
import java.util.List;

public class DBMysqlClient implements IDatabaseClient {

    @Override
    public boolean providesEmbedded() { return false; }

    @Override
    public IEmbeddedDB startEmbedded() {
        return null;
    }

    @Override
    public boolean connect() {

        return false;
    }

    @Override
    public <T extends AbstractStorableObject> T findOne(ObjectBox<T> pBox, SearchCondition... pConditions) {
        return null;
    }

    @Override
    public <T extends AbstractStorableObject> List<T> find(ObjectBox<T> pBox, SearchCondition... pConditions) {
        return null;
    }

    @Override
    public <T extends AbstractStorableObject> void insert(ObjectBox<T> pBox, T pObject) {

    }

    @Override
    public <T extends AbstractStorableObject> void insert(ObjectBox<T> pBox, Collection<T> pObjects) {

    }

    @Override
    public <T extends AbstractStorableObject> void update(ObjectBox<T> pBox, T pObject, boolean pUpsert, SearchCondition... pConditions) {

    }

    @Override
    public <T extends AbstractStorableObject> void remove(ObjectBox<T> pBox, T pObject) {

    }

    @Override
    public <T extends AbstractStorableObject> void remove(ObjectBox<T> pBox, SearchCondition... pConditions) {

    }

    @Override
    public <T extends AbstractStorableObject> int count(ObjectBox<T> pBox, SearchCondition... pConditions) {
        return 0;
    }

    @Override
    public <T extends AbstractStorableObject> int size(ObjectBox<T> pBox) {
        return 0;
    }

    @Override
    public <T extends AbstractStorableObject> List<T> getBoxAsList(ObjectBox<T> pBox) {
        return null;
    }

    @Override
    public <T extends AbstractStorableObject, FT> List<FT> getSingleFieldValues(ObjectBox<T> pBox, AbstractFieldDescription<FT> pDescription) {
        return null;
    }
}
