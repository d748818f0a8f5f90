package definition.fields;

import definition.AbstractFieldDescription;

/**
 * Field description fixed to String, used for the user-defined ID.
 */
public class IDField extends AbstractFieldDescription<String> {

    public IDField() {
        super(String.class);
    }
}
