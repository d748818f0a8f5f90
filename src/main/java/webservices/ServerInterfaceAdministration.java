package webservices;

import handling.DB;

import javax.ws.rs.Consumes;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;

import util.AdminUser;
import util.LoginRequest;
import util.MailUtil;
import util.RowChangeRequest;
import util.RowDeleteRequest;
import util.SecurityUtil;

@Path("admin")
public class ServerInterfaceAdministration {

  @PUT
  @Consumes("application/json")
  @Path("setRowValue")
  public void setRowValue(RowChangeRequest changeRequest) {
  }

  @PUT
  @Consumes("application/json")
  @Path("deleteRow")
  public void deleteRow(RowDeleteRequest deleteRequest) {
  }

  @PUT
  @Consumes("application/json")
  @Path("setNewPassword")
  public void setNewPassword(LoginRequest.PasswordChangeRequest changeRequest) {
    DB.setNewPassword(changeRequest);
  }

  @PUT
  @Consumes("text/plain")
  @Path("resetPassword")
  public void resetPassword(String user) {
    _createNewPassword(user, false);
  }

  @PUT
  @Consumes("text/plain")
  @Path("newPassword")
  public void newPassword(String user) {
    _createNewPassword(user, true);
  }

  private void _createNewPassword(String user, boolean newUser) {
    String password = SecurityUtil.generatePassword();
    String hashedPassword = SecurityUtil.hashPassword(password);
    AdminUser admin = DB.findAdmin(user);
    DB.setNewPassword(new LoginRequest.PasswordChangeRequest(user, hashedPassword, admin.getPassword()));
    MailUtil.resetPassword(user, password, newUser);
  }
}
