package definition;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

import util.DatabaseUtil;

/**
 * Provides a standard blueprint for future handled objects.
 * <p>
 *     This allows the approach to work with a high granulate
 *      structure of design.
 * </p>
 *
 * @see DatabaseUtil to get the relating class-description.
 */
public abstract class AbstractStorableObject {

	//Required to store the User-Defined Object ID to Database Object ID and vice versa.
	private Map<AbstractFieldDescription, String> keyMap = new LinkedHashMap<>();
	private Map<AbstractFieldDescription, Object> valueMap = new LinkedHashMap<>();
	
	public AbstractStorableObject() {
		_computeMaps();
	}

	public Set<AbstractFieldDescription> getFieldDescriptions() { return keyMap.keySet(); }

	public String getKey(AbstractFieldDescription pDescription) {
		return keyMap.get(pDescription);
	}

	@SuppressWarnings("rawtypes")
	@Nullable
	public AbstractFieldDescription getDescriptionFromKey(String pKey) {
	    return DatabaseUtil.getDescriptionFromKey(keyMap, pKey);
    }

	@SuppressWarnings("unchecked")
	public <T> T getValue(AbstractFieldDescription<T> pDescription) {
		return (T) valueMap.get(pDescription);
	}
	
	public <T> void setValue(AbstractFieldDescription<T> pDescription, T pValue) {
		valueMap.put(pDescription, pValue);
	}

	public Map<String, Object> asMap() {
		Map<String, Object> map = new LinkedHashMap<>();

		for (AbstractFieldDescription description : keyMap.keySet()) {
			map.put(keyMap.get(description), valueMap.get(description));
		}

		return map;
	}

	private void _computeMaps() {
		keyMap = DatabaseUtil.getDescriptionKeyMap(getClass());

		for (AbstractFieldDescription description : getFieldDescriptions()) {
			valueMap.put(description, null);
		}
	}

}
