/*
 * Reflection helpers that link storable classes with their stored form. They map field
 * descriptions to database keys and back, rebuild objects from key-value maps, fill in missing
 * IDs, and turn an object into equality search conditions. The codec and the Mongo client use them
 * on each read, each insert and each removal by object.
 */
package util;

import config.InternalConfig;

import definition.AbstractFieldDescription;
import definition.AbstractStorableObject;
import definition.SearchCondition;
import definition.fields.IDField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class DatabaseUtil {

    private DatabaseUtil() {}

    /**
     * Maps each public static field description of a storable class, inherited ones included,
     *  to its key in the database: the field's name, or the database's object ID for an IDField.
     */
    public static Map<AbstractFieldDescription, String> getDescriptionKeyMap(Class<?> pClass) {
        Map<AbstractFieldDescription, String> keyMap = new LinkedHashMap<>();

        // getFields returns public fields only, inherited ones included, so a non-public
        // description is never mapped.
        for (Field field : pClass.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && AbstractFieldDescription.class.isAssignableFrom(field.getType())) {
                try {
                    AbstractFieldDescription description = (AbstractFieldDescription) field.get(null);
                    // AdminUser's name gets the key name, while any IDField description gets
                    // InternalConfig.OBJECT_ID whatever its Java name.
                    keyMap.put(description, description instanceof IDField ? InternalConfig.OBJECT_ID : field.getName());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        return keyMap;
    }

    public static AbstractFieldDescription getDescriptionFromKey(Map<AbstractFieldDescription, String> pKeyMap, String pKey) {
        for (Map.Entry<AbstractFieldDescription, String> entry : pKeyMap.entrySet()) {
            // Linear search that returns the first description with that key, or null when none
            // has it.
            if (entry.getValue().equals(pKey))
                return entry.getKey();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends AbstractStorableObject> T fromMap(Class<T> pClass, Map<String, Object> pValues) {
        try {
            // Needs a no-argument constructor that reflection can call; a failure is rethrown as
            // IllegalStateException.
            T object = pClass.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : pValues.entrySet()) {
                AbstractFieldDescription description = object.getDescriptionFromKey(entry.getKey());
                // Keys the class does not know are skipped rather than failing.
                if (description != null)
                    object.setValue(description, entry.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static void assignID(AbstractStorableObject pObject) {
        for (AbstractFieldDescription description : pObject.getFieldDescriptions()) {
            // Only empty ID fields get a fresh UUID string, so an ID already set survives a second
            // insert.
            if (description instanceof IDField && pObject.getValue(description) == null)
                pObject.setValue(description, UUID.randomUUID().toString());
        }
    }

    @SuppressWarnings("unchecked")
    public static SearchCondition[] asSearch(AbstractStorableObject pObject) {
        // Each non-null field becomes one search condition, so a removal by object matches
        // documents equal in all those fields.
        return pObject.getFieldDescriptions().stream()
                .filter(description -> pObject.getValue(description) != null)
                .map(description -> description.asSearch(pObject))
                .toArray(SearchCondition[]::new);
    }
}
