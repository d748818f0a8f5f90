/*
 * Body naming the box and the id of the row to delete.
 */
package util;

public class RowDeleteRequest {

    private String box;
    private String id;

    public String getBox() { return box; }

    public String getId() { return id; }
}
