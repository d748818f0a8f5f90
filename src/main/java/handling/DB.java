/*
 * Holds process-wide database state: the active client, the list of stored types, and the
 * admin-user box. ObjectBox reaches the client through client(), so setClient must run before any
 * box operation. setBoxTypes must run before the MySQL client's connect, which iterates that list.
 * The admin helpers look up users by name in ADMIN_USER and compare passwords by equality on the
 * stored values.
 */
package handling;

import clients.IDatabaseClient;

import definition.AbstractStorableObject;
import definition.ObjectBox;
import definition.SearchCondition;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

import util.AdminUser;
import util.LoginRequest;

public final class DB {

    //Objects
    public static final ObjectBox<AdminUser> ADMIN_USER = new ObjectBox<>("AdminUser", AdminUser.class, true, true);

    /**
     * Null until setClient is called, and client() returns it unchecked.
     */
    private static IDatabaseClient client;
    private static List<Class<? extends AbstractStorableObject>> boxTypes;


    private DB() {}


    public static void setClient(IDatabaseClient pClient) {
        client = pClient;
    }

    public static IDatabaseClient client() {
        return client;
    }

    public static void setBoxTypes(List<Class<? extends AbstractStorableObject>> pTypes) { boxTypes = pTypes; }

    public static List<Class<? extends AbstractStorableObject>> getBoxTypes() { return boxTypes; }


    /**
     * Checks the credentials of the login request against the stored
     *  admin user and returns that user, or null if they do not match.
     */
    @Nullable
    public static AdminUser adminLogin(LoginRequest pLoginRequest) {
        // findAdmin returns the first user with that name, or null if there is none.
        AdminUser admin = findAdmin(pLoginRequest.getUserName());

        return admin == null ||
                !admin.getPassword().equals(pLoginRequest.getPassword()) ?
                null : admin;
    }

    /**
     * Replaces an existing password of an admin user with a new one.
     */
    public static void setNewPassword(LoginRequest.PasswordChangeRequest pChangeRequest) {
        AdminUser user = findAdmin(pChangeRequest.getUserName());

        // Objects.equals also treats a null stored password and a null old password as a match.
        if (user == null || !Objects.equals(user.getPassword(), pChangeRequest.getOldPassword()))
            throw new IllegalArgumentException("The old password is not matching the user's password");

        user.setPassword(pChangeRequest.getPassword());

        // Upsert is false, so if no user with that name exists, nothing is inserted.
        ADMIN_USER.update(user, false,
                AdminUser.name.asSearch(pChangeRequest.getUserName()));
    }

    public static void initFirstUser(LoginRequest pLoginRequest) {
        // Allowed only while the box is empty, so this can create the first admin only.
        if (ADMIN_USER.size() > 0)
            throw new RuntimeException("Not allowed to access while user count > 0");

        AdminUser adminUser = new AdminUser(pLoginRequest.getUserName(), pLoginRequest.getPassword());
        ADMIN_USER.insert(adminUser);
    }

    public static AdminUser findAdmin(String pName) {
        return ADMIN_USER.findOne(AdminUser.name.asSearch(pName));
    }
}
