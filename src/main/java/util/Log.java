/*
 * Writes messages to standard output and errors to standard error.
 */
package util;

public final class Log {

    private Log() {}

    public static void log(String pMessage) {
        System.out.println(pMessage);
    }

    public static void error(String pMessage) {
        System.err.println(pMessage);
    }
}
