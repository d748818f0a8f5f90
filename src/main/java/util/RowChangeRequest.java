/*
 * Body naming a box, a row id, a key and the new value for it.
 */
package util;

public class RowChangeRequest {

    private String box;
    private String id;
    private String key;
    private Object value;

    public String getBox() { return box; }

    public String getId() { return id; }

    public String getKey() { return key; }

    public Object getValue() { return value; }
}
