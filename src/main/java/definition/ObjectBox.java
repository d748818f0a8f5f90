/*
 * Represents one named collection of objects of a single class and forwards each operation to the
 * client currently held by DB. Before forwarding, the search-based operations pass their
 * conditions through _evaluateFieldIDs, which sets each condition's storage key from its field
 * description so that clients work only with keys. The insertion and deletion flags are stored at
 * construction and exposed through their getters.
 */
package definition;

import handling.DB;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import util.DatabaseUtil;

public class ObjectBox<T extends AbstractStorableObject> {

    private String name;
    private Class<T> objectClass;

    private boolean allowInsertion;
    private boolean allowDeletion;

    public ObjectBox(String pName, Class<T> pObjectClass, boolean pAllowInsertion, boolean pAllowDeletion) {
        name = pName;
        objectClass = pObjectClass;

        allowInsertion = pAllowInsertion;
        allowDeletion = pAllowDeletion;
    }

    public String getName() {
        return name;
    }

    public Class<T> getObjectClass() {
        return objectClass;
    }

    public boolean isInsertionAllowed() { return allowInsertion; }

    public boolean isDeletionAllowed() { return allowDeletion; }


    public T findOne(SearchCondition... pConditions) {
        return DB.client().findOne(this, _evaluateFieldIDs(pConditions));
    }

    public Collection<T> find(SearchCondition... pConditions) {
        return DB.client().find(this, _evaluateFieldIDs(pConditions));
    }

    public void insert(T pObject) {
        DB.client().insert(this, pObject);
    }

    public void insert(Collection<T> pObjects) {
        DB.client().insert(this, pObjects);
    }

    public void update(T pObject, SearchCondition... pConditions) {
        // Defaults to upsert; the conditions are evaluated here and again in the called overload,
        // which just sets the same keys a second time.
        update(pObject, true,_evaluateFieldIDs(pConditions));
    }

    public void update(T pObject, boolean pInsertIfNotExisting, SearchCondition... pConditions) {
        DB.client().update(this, pObject, pInsertIfNotExisting, _evaluateFieldIDs(pConditions));
    }

    public void remove(T pObject) {
        // No conditions are passed; the client builds them from the object itself.
        DB.client().remove(this, pObject);
    }

    public void remove(SearchCondition... pConditions) {
        DB.client().remove(this, _evaluateFieldIDs(pConditions));
    }

    public int count(SearchCondition... pConditions) {
        return DB.client().count(this, _evaluateFieldIDs(pConditions));
    }

    public int size() {
        return DB.client().size(this);
    }

    public List<T> asList() {
        return DB.client().getBoxAsList(this);
    }

    public <FT> List<FT> getSingleFieldValues(AbstractFieldDescription<FT> pField) {
        return DB.client().getSingleFieldValues(this, pField);
    }


    @SuppressWarnings({ "unchecked", "rawtypes" })
    private SearchCondition[] _evaluateFieldIDs(SearchCondition[] pConditions) {
        // Per-class map from each field description to the key under which it is stored.
        Map<AbstractFieldDescription, String> keyMap = DatabaseUtil.getDescriptionKeyMap(objectClass);

        for (SearchCondition condition : pConditions) {
            // Conditions built from a plain key have no description and keep their key; the others
            // get their mapped key, replacing any earlier one. A description not in keyMap sets
            // the key to null, so a later getKey throws. The caller's array is changed in place
            // and returned.
            if (condition.hasFieldDescription())
                condition.setKey(keyMap.get(condition.getFieldDescription()));
        }

        return pConditions;
    }

}
