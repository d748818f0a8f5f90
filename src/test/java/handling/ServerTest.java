/*
 * Tests the REST endpoints end to end over HTTP, against a Jetty server started once per class and
 * a GreenMail SMTP server that catches outgoing mail. For each database type, setUp switches DB to
 * that type, removes all admins, clears the mailboxes, checks that the server reports it is not
 * initialized, and creates ADMIN with password pw1. Admin calls send HTTP Basic credentials.
 * Mailed passwords are hashed with SecurityUtil.hashPassword before they are used to log in.
 */
package handling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import config.Config;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import util.SecurityUtil;

/**
 * The REST jobs through the started server, with GreenMail as the mail server.
 */
@RunWith(Parameterized.class)
public class ServerTest {

    private static final String ADMIN = "admin@cms.test";

    /**
     * Shared by every parameter run, so one server and one mail server serve both database types.
     */
    private static Server server;
    private static GreenMail greenMail;

    @Parameterized.Parameter
    public EDatabaseType type;

    @Parameterized.Parameters(name = "{0}")
    public static Object[] types() {
        return TestDatabase.TYPES;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        Config.setClassLoader(Main.class);
        // Listens on the port that MailUtil reads from mail.port.
        greenMail = new GreenMail(new ServerSetup(Integer.parseInt(Config.get("mail.port")), "localhost", "smtp"));
        greenMail.start();
        // serve only starts Jetty; each test picks the database in setUp through TestDatabase.use.
        server = Main.serve();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
        greenMail.stop();
    }

    @Before
    public void setUp() throws Exception {
        TestDatabase.use(type);
        DB.ADMIN_USER.remove();
        greenMail.purgeEmailFromAllMailboxes();
        assertEquals("false", _send("GET", "handling/isInitialized", null, null).body());
        _send("PUT", "handling/initFirstUser", _login(ADMIN, "pw1"), null);
    }

    private static HttpResponse<String> _send(String pMethod, String pPath, String pBody, String pAuth) throws Exception {
        // Bodies starting with a brace go as application/json, others such as a bare user name as
        // text/plain; a null body sends no body.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + Config.get("server.port") + "/" + pPath))
                .method(pMethod, pBody == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(pBody))
                .header("Content-Type", pBody != null && pBody.startsWith("{") ? "application/json" : "text/plain");
        if (pAuth != null)
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(pAuth.getBytes()));
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String _login(String pUser, String pPassword) {
        return "{\"userName\":\"" + pUser + "\",\"password\":\"" + pPassword + "\"}";
    }

    private static boolean _logsIn(String pUser, String pPassword) throws Exception {
        // Counts as a login when the response body contains the user name; a failed login returns
        // an empty body.
        return _send("POST", "handling/adminLogin", _login(pUser, pPassword), null).body().contains(pUser);
    }

    private static String _mailedPassword(int pIndex) {
        // Keeps the body text after the last "Password: ", trims it and hashes it.
        return SecurityUtil.hashPassword(GreenMailUtil.getBody(greenMail.getReceivedMessages()[pIndex]).replaceAll("(?s).*Password: ", "").trim());
    }

    @Test
    public void initializesOnlyTheFirstUser() throws Exception {
        assertEquals("true", _send("GET", "handling/isInitialized", null, null).body());
        // A second initFirstUser is ignored once an admin exists, so there is still one admin.
        _send("PUT", "handling/initFirstUser", _login("other@cms.test", "pw2"), null);
        assertEquals(1, DB.ADMIN_USER.size());
        assertTrue(_logsIn(ADMIN, "pw1"));
        assertEquals("", _send("POST", "handling/adminLogin", _login(ADMIN, "wrong"), null).body());
    }

    @Test
    public void changesPasswordOnlyWithCredentialsAndOldPassword() throws Exception {
        String change = "{\"userName\":\"" + ADMIN + "\",\"password\":\"pw2\",\"oldPassword\":\"pw1\"}";
        assertEquals(401, _send("PUT", "admin/setNewPassword", change, null).statusCode());
        assertEquals(401, _send("PUT", "admin/setNewPassword", change, ADMIN + ":wrong").statusCode());
        // A wrong old password is rejected with a status of 400 or above, and pw1 still works.
        assertTrue(_send("PUT", "admin/setNewPassword", change.replace("\"pw1", "\"wrong"), ADMIN + ":pw1").statusCode() >= 400);
        assertTrue(_logsIn(ADMIN, "pw1"));

        assertEquals(204, _send("PUT", "admin/setNewPassword", change, ADMIN + ":pw1").statusCode());
        assertTrue(_logsIn(ADMIN, "pw2"));
        assertFalse(_logsIn(ADMIN, "pw1"));
    }

    @Test
    public void mailsResetAndNewPasswords() throws Exception {
        _send("PUT", "admin/resetPassword", ADMIN, ADMIN + ":pw1");
        assertTrue(_logsIn(ADMIN, _mailedPassword(0)));

        // Authenticates with the password mailed by the reset; the second mail must go to ADMIN
        // under a different subject.
        _send("PUT", "admin/newPassword", ADMIN, ADMIN + ":" + _mailedPassword(0));
        assertEquals(ADMIN, greenMail.getReceivedMessages()[1].getAllRecipients()[0].toString());
        assertNotEquals(greenMail.getReceivedMessages()[0].getSubject(), greenMail.getReceivedMessages()[1].getSubject());
        assertTrue(_logsIn(ADMIN, _mailedPassword(1)));
    }

    @Test
    public void changesAndDeletesRows() throws Exception {
        String row = "{\"box\":\"AdminUser\",\"id\":\"" + DB.findAdmin(ADMIN).getID() + "\"";
        // Setting the password key through setRowValue lets pw3 log in directly, without hashing.
        _send("PUT", "admin/setRowValue", row + ",\"key\":\"password\",\"value\":\"pw3\"}", ADMIN + ":pw1");
        assertTrue(_logsIn(ADMIN, "pw3"));

        // An id with no stored row creates a new admin with that name, which then gets a password
        // by mail.
        _send("PUT", "admin/setRowValue", "{\"box\":\"AdminUser\",\"id\":\"new\",\"key\":\"name\",\"value\":\"new@cms.test\"}", ADMIN + ":pw3");
        _send("PUT", "admin/newPassword", "new@cms.test", ADMIN + ":pw3");
        assertTrue(_logsIn("new@cms.test", _mailedPassword(0)));

        // Deleting by id removes the new admin and leaves only ADMIN.
        _send("PUT", "admin/deleteRow", "{\"box\":\"AdminUser\",\"id\":\"new\"}", ADMIN + ":pw3");
        assertNull(DB.findAdmin("new@cms.test"));
        assertEquals(1, DB.ADMIN_USER.size());
    }
}
