/*
 * Plain field description for any value type that adds nothing to its base class.
 */
package definition.fields;

import definition.AbstractFieldDescription;

public class Field<T> extends AbstractFieldDescription<T> {

    public Field(Class<T> pType) {
        super(pType);
    }
    
}
