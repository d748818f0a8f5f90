/*
 * Admin-only REST endpoints for editing rows of the object boxes declared as public fields of DB
 * and for managing admin passwords. Row endpoints resolve a box by name through _findBox, then
 * insert, update or remove by object id, honouring the box's insertion and deletion flags.
 * Password endpoints either forward a change request to DB or generate a random password, store
 * its hash and mail the plain one to the user.
 */
package webservices;

import config.InternalConfig;

import definition.AbstractStorableObject;
import definition.AbstractUniqueStorableObject;
import definition.ObjectBox;

import handling.DB;

import java.lang.reflect.Field;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.ForbiddenException;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;

import util.AdminUser;
import util.DatabaseUtil;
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
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public void setRowValue(RowChangeRequest changeRequest) {
    ObjectBox box = _findBox(changeRequest.getBox());
    AbstractStorableObject row = box.findOne(AbstractUniqueStorableObject.id.asSearch(changeRequest.getId()));
    // A missing id becomes a new object of the box's class holding only that id, but only when the
    // box allows insertion; otherwise the request fails with 403.
    if (row == null) {
      if (!box.isInsertionAllowed())
        throw new ForbiddenException("Insertion is not allowed in " + box.getName());
      row = DatabaseUtil.fromMap(box.getObjectClass(), Map.of(InternalConfig.OBJECT_ID, changeRequest.getId()));
    }
    // The key selects a field description of the row, which receives the new value.
    row.setValue(row.getDescriptionFromKey(changeRequest.getKey()), changeRequest.getValue());
    // The same id search used for the lookup targets the write, for both an existing row and a
    // newly built one.
    box.update(row, true, AbstractUniqueStorableObject.id.asSearch(changeRequest.getId()));
  }

  @PUT
  @Consumes("application/json")
  @Path("deleteRow")
  public void deleteRow(RowDeleteRequest deleteRequest) {
    ObjectBox box = _findBox(deleteRequest.getBox());
    // The deletion flag is checked before any removal; a refused request fails with 403.
    if (!box.isDeletionAllowed())
      throw new ForbiddenException("Deletion is not allowed in " + box.getName());
    box.remove(AbstractUniqueStorableObject.id.asSearch(deleteRequest.getId()));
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
    // resetPassword and newPassword differ only in the flag passed on to MailUtil.resetPassword.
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
    // The admin's stored password is sent as the old value, so the reset needs no knowledge of the
    // current password.
    DB.setNewPassword(new LoginRequest.PasswordChangeRequest(user, hashedPassword, admin.getPassword()));
    // The plain password is mailed only after the hash has been stored.
    MailUtil.resetPassword(user, password, newUser);
  }

  /**
   * The box that DB declares under the given name.
   */
  private ObjectBox _findBox(String pName) {
    // Reads every public field of DB statically and returns the first box whose name equals pName;
    // no match ends in 404 via NotFoundException, and an unreadable field becomes an
    // IllegalStateException.
    for (Field field : DB.class.getFields()) {
      try {
        Object value = field.get(null);
        if (value instanceof ObjectBox && ((ObjectBox) value).getName().equals(pName))
          return (ObjectBox) value;
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    throw new NotFoundException("No box named " + pName);
  }
}
