/*
 * Request bodies for login and password change, whose fields match the JSON keys userName,
 * password and oldPassword that ServerTest sends.
 */
package util;

public class LoginRequest {

    private String userName;
    private String password;

    public LoginRequest() {}

    public LoginRequest(String pUserName, String pPassword) {
        userName = pUserName;
        password = pPassword;
    }

    public String getUserName() { return userName; }

    public String getPassword() { return password; }

    /**
     * Adds the old password to a login, as sent to setNewPassword.
     */
    public static class PasswordChangeRequest extends LoginRequest {

        private String oldPassword;

        public PasswordChangeRequest() {}

        public PasswordChangeRequest(String pUserName, String pPassword, String pOldPassword) {
            super(pUserName, pPassword);
            oldPassword = pOldPassword;
        }

        public String getOldPassword() { return oldPassword; }
    }
}
