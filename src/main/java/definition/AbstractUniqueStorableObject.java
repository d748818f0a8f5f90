package definition;

import definition.fields.FieldFactory;
import definition.fields.IDField;

/**
 * Provides a standard-ID must be present by extending this class.
 *
 */
public abstract class AbstractUniqueStorableObject extends AbstractStorableObject {
    //User-Defined ID
    public static final IDField id = FieldFactory.idField();

    public AbstractUniqueStorableObject() {
        super();
    }

    public String getID() {
        return getValue(id);
    }

    public void setID(String pID) {
        setValue(id, pID);
    }
}
