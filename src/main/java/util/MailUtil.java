/*
 * Sends account mails through the SMTP host and port from the configuration, with the user name
 * and the clear-text password in the body.
 */
package util;

import config.Config;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public final class MailUtil {

    private MailUtil() {}

    /**
     * Mails the new clear-text password to the user, whose name is the e-mail address.
     */
    public static void resetPassword(String pUser, String pPassword, boolean pNewUser) {
        Properties properties = new Properties();
        // Only host and port are set, so the mail server is reached without a login.
        properties.put("mail.smtp.host", Config.get("mail.host"));
        properties.put("mail.smtp.port", Config.get("mail.port"));

        try {
            Message message = new MimeMessage(Session.getInstance(properties));
            message.setFrom(new InternetAddress(Config.get("mail.from")));
            // An invalid user name throws AddressException, a MessagingException, which ends as
            // IllegalStateException.
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(pUser));
            // pNewUser picks both the subject and the opening line; ServerTest tells the two mails
            // apart by subject.
            message.setSubject(pNewUser ? "Your new account" : "Your password was reset");
            message.setText((pNewUser ? "An account was created for you." : "Your password was reset.")
                    + "\nUser: " + pUser + "\nPassword: " + pPassword);
            Transport.send(message);
        } catch (MessagingException e) {
            throw new IllegalStateException(e);
        }
    }
}
