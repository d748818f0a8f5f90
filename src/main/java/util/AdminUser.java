/*
 * A storable admin account whose name and password are read and written through the static
 * descriptions name and password.
 */
package util;

import definition.AbstractUniqueStorableObject;
import definition.fields.Field;
import definition.fields.FieldFactory;

public class AdminUser extends AbstractUniqueStorableObject {

    /**
     * DatabaseUtil.getDescriptionKeyMap finds these public static fields by reflection and uses
     * their names, name and password, as the stored keys.
     */
    public static final Field<String> name = FieldFactory.field(String.class);
    public static final Field<String> password = FieldFactory.field(String.class);

    public AdminUser() {
        super();
    }

    public AdminUser(String pName, String pPassword) {
        super();
        setValue(name, pName);
        setValue(password, pPassword);
    }

    public String getName() {
        return getValue(name);
    }

    public String getPassword() {
        return getValue(password);
    }

    public void setPassword(String pPassword) {
        setValue(password, pPassword);
    }
}
