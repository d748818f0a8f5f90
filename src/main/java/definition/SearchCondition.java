/*
 * Pairs a value with the field it applies to, given as a field description, as a raw storage key,
 * or as both. A condition built from a description has no key until ObjectBox fills it in. getKey
 * and getFieldDescription throw NullPointerException when their part is absent, so
 * hasFieldDescription should be checked first.
 */
package definition;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchCondition<T> {

    @Nullable
    private AbstractFieldDescription description;
    @Nullable
    private String key;

    private T value;

    @SuppressWarnings("unchecked")
    public SearchCondition(@NotNull AbstractFieldDescription pDescription, T pValue) {
        this(pDescription, null, pValue);
    }

    public SearchCondition(@NotNull String pKey, T pValue) {
        this(null, pKey, pValue);
    }

    public SearchCondition(@Nullable AbstractFieldDescription pDescription, @Nullable String pKey, T pValue) {
        description = pDescription;
        key = pKey;
        value = pValue;
    }


    @SuppressWarnings("rawtypes")
    @NotNull
    public AbstractFieldDescription getFieldDescription() {
        Objects.requireNonNull(description);
        return description;
    }

    public boolean hasFieldDescription() {
        return description != null;
    }

    @NotNull
    public String getKey() {
        Objects.requireNonNull(key);
        return key;
    }

    /**
     * Called by ObjectBox to fill in the key mapped from the description.
     */
    public void setKey(@NotNull String pKey) {
        this.key = pKey;
    }

    public T getValue() {
        return value;
    }
}
