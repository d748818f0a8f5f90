/*
 * Fixed constants for the database host, port and name, and for the key that holds object IDs.
 */
package config;

public class InternalConfig {

    public static final String DATABASE_HOST = "localhost";
    public static final int DATABASE_PORT = 27017;

    public static final String DATABASE_NAME = "cmsBase";

    public static final String OBJECT_ID = "_id";
}
