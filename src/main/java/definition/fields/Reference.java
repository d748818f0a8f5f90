package definition.fields;

import definition.AbstractFieldDescription;
import definition.AbstractStorableObject;
import definition.ObjectBox;

/**
 * Describes a field that refers to a column of the entries
 *  in another box.
 */
public class Reference<T extends AbstractStorableObject, RT> extends AbstractFieldDescription<RT> {

    private ObjectBox<T> relatedBox;
    private String relatedColumn;

    public Reference(ObjectBox<T> pRelatedBox, String pRelatedColumn, Class<RT> pType) {
        super(pType);

        relatedBox = pRelatedBox;
        relatedColumn = pRelatedColumn;
    }

    public ObjectBox<T> getRelatedBox() {
        return relatedBox;
    }

    public String getRelatedColumn() {
        return relatedColumn;
    }
}
