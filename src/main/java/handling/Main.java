/*
 * Starts the application: it registers the box types, builds and connects the client named by
 * database.type, then runs a Jetty server whose Jersey servlet serves the public and
 * administration resources. connect registers the client with DB before connecting. serve returns
 * the already started server, so main can block on join while tests can stop it.
 */
package handling;

import clients.IDatabaseClient;

import config.Config;

import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;

import util.AdminUser;
import util.Log;
import webservices.RestAuthenticationFilter;
import webservices.ServerInterfaceAdministration;
import webservices.ServerInterfacePublic;

/**
 * Starts the server on the database that config.properties names.
 */
public final class Main {

    private Main() {}

    public static void main(String[] pArgs) throws Exception {
        Config.setClassLoader(Main.class);
        DB.setBoxTypes(List.of(AdminUser.class));
        // valueOf throws IllegalArgumentException unless database.type is exactly the name of an
        // EDatabaseType constant.
        connect(EDatabaseType.valueOf(Config.get("database.type")));
        serve().join();
    }

    /**
     * Creates the client of the type, starts its embedded database where it provides one, and connects.
     */
    public static IDatabaseClient connect(EDatabaseType pType) {
        IDatabaseClient client = EDatabaseType.getClientFromType(pType);
        // Registered before connecting, so DB holds this client even when connect then fails.
        DB.setClient(client);

        if (client.providesEmbedded())
            client.startEmbedded();
        if (!client.connect())
            throw new IllegalStateException("Could not connect to the database " + pType);

        return client;
    }

    /**
     * Serves handling/... to everyone and admin/... to stored admins on the configured port.
     */
    public static Server serve() throws Exception {
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new ServletContainer(
                new ResourceConfig(ServerInterfacePublic.class, ServerInterfaceAdministration.class))), "/*");
        // Only request dispatches under /admin/ pass the filter, so handling/ paths are reached
        // without credentials.
        context.addFilter(RestAuthenticationFilter.class, "/admin/*", EnumSet.of(DispatcherType.REQUEST));

        Server server = new Server(Integer.parseInt(Config.get("server.port")));
        server.setHandler(context);
        server.start();
        Log.log("Server started on port " + Config.get("server.port"));
        return server;
    }
}
