/*
 * Unauthenticated endpoints for admin login and for creating the first admin while none exists;
 * each login attempt is logged with its outcome.
 */
package webservices;

import handling.DB;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import util.AdminUser;
import util.Log;
import util.LoginRequest;

@Path("handling")
public class ServerInterfacePublic {

  @POST
  @Consumes("application/json")
  @Produces("application/json;charset=utf-8")
  @Path("adminLogin")
  public AdminUser adminLogin(LoginRequest loginRequest) {
    AdminUser adminUser = DB.adminLogin(loginRequest);
    Log.log("Admin-Login: user: " + loginRequest.getUserName() + " success: " + (adminUser != null));
    // A failed login returns null.
    return adminUser;
  }

  @GET
  @Produces("text/plain")
  @Path("isInitialized")
  public boolean isInitialized() {
    // True once at least one admin user exists.
    return DB.ADMIN_USER.size() > 0;
  }

  /**
   * Method for setting the first user.
   */
  @PUT
  @Consumes("application/json")
  @Path("initFirstUser")
  public void initFirstUser(LoginRequest loginRequest) {
    // Returns silently when an admin already exists, so only an empty admin list accepts a first
    // user.
    if (isInitialized()) {
      return;
    }
    DB.initFirstUser(loginRequest);
    Log.log("InitFirstUser: " + loginRequest.getUserName());
  }

}
