/*
 * Each call creates a new description object, so every field constant is a distinct map key.
 */
package definition.fields;

public final class FieldFactory {

    private FieldFactory() {}

    public static IDField idField() {
        return new IDField();
    }

    public static <T> Field<T> field(Class<T> pType) {
        return new Field<>(pType);
    }
}
