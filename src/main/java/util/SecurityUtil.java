/*
 * Creates random passwords and computes the SHA-256 hex form in which passwords are handled.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;

public final class SecurityUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private SecurityUtil() {}

    public static String generatePassword() {
        // Nine random bytes encode to exactly 12 URL-safe Base64 characters with no padding, since
        // 9 is a multiple of 3.
        byte[] bytes = new byte[9];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    /**
     * SHA-256 of the password as hex, the form in which passwords are sent and stored.
     */
    public static String hashPassword(String pPassword) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Hashes the UTF-8 bytes, giving 64 lowercase hex characters.
            return HexFormat.of().formatHex(digest.digest(pPassword.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
