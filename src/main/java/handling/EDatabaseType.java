/*
 * Lists the supported database back ends and creates a new client object for one of them on each
 * call; the caller still has to pass it to DB.
 */
package handling;

import clients.IDatabaseClient;
import clients.mongodb.DBMongoClient;
import clients.mysql.DBMysqlClient;

public enum EDatabaseType {

    MONGO_DB,
    MYSQL;

    public static IDatabaseClient getClientFromType(EDatabaseType pType) {
        switch (pType) {
            case MONGO_DB:
                return new DBMongoClient();
            case MYSQL:
                return new DBMysqlClient();
            default:
                // Not reached by the two current constants, but it keeps a return or throw on
                // every path.
                throw new RuntimeException("Database-Type: " + pType.name() + " not supported.");
        }
    }

}
