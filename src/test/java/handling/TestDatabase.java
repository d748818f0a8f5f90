package handling;

import clients.IDatabaseClient;

import config.Config;

import definition.ObjectBoxTest;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import util.AdminUser;

/**
 * Connects each database type once, as the start does, and makes it the one in use.
 */
public final class TestDatabase {

    public static final EDatabaseType[] TYPES = { EDatabaseType.MONGO_DB, EDatabaseType.MYSQL };

    private static final Map<EDatabaseType, IDatabaseClient> CLIENTS = new EnumMap<>(EDatabaseType.class);

    private TestDatabase() {}

    public static void use(EDatabaseType pType) {
        Config.setClassLoader(Main.class);
        DB.setBoxTypes(List.of(AdminUser.class, ObjectBoxTest.Item.class));
        DB.setClient(CLIENTS.computeIfAbsent(pType, Main::connect));
    }
}
