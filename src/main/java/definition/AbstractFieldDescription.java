package definition;

/**
 * Describes a proposal of a Database-Entry: Name, Type, ...
 * Abstracting this leads to a flexible and simple approach to
 *  easily switch the connected Databases without the need of
 *  huge code changes.
 */
public abstract class AbstractFieldDescription<T> {

    private Class<T> type;

    public AbstractFieldDescription(Class<T> pType) {
        type = pType;
    }

    public Class<T> getType() { return type; }

    /**
     * Creates a search condition for this field, using the
     *  object's key and its current value of this field.
     */
    public SearchCondition<T> asSearch(AbstractStorableObject pObject) {
       return new SearchCondition<T>(this, pObject.getKey(this), pObject.getValue(this));
    }

    /**
     * Creates a search condition for this field, using the
     *  object's key and the given value.
     */
    public SearchCondition<T> asSearch(AbstractStorableObject pObject, T pValue) {
        return new SearchCondition<T>(this, pObject.getKey(this), pValue);
    }


    public SearchCondition<T> asSearch(T pValue) {
        return new SearchCondition<T>(this, pValue);
    }
}
