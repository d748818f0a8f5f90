/*
 * Holds the application's settings in static state. setClassLoader records a class loader and
 * loads config.properties through it, and the single-argument get reads from that cached copy. The
 * two-argument get reloads the named resource on every call. setClassLoader must run first, or
 * either get fails.
 */
package config;

import java.io.InputStream;
import java.util.Properties;

import org.jetbrains.annotations.Nullable;

import util.Log;

public class Config {

    private static final String DEFAULT_PATH = "config.properties";

    private static Properties properties = null;
    private static ClassLoader classLoader = null;

    public static void setClassLoader(Class pClass) {
        classLoader = pClass.getClassLoader();
        properties = _load(DEFAULT_PATH);
    }


    @Nullable
    public static String get(String pProperty) {
        if (classLoader == null)
            throw new RuntimeException("Config-Classloader must not be null");

        return properties.getProperty(pProperty);
    }

    @Nullable
    public static String get(String pProperty, String pResourcePath) {
        // classLoader is not checked here; if it is still null, _load's resource line fails, and
        // that failure is logged and rethrown as a RuntimeException.
        return _load(pResourcePath).getProperty(pProperty);
    }

    private static Properties _load(String pPath) {
        // A missing resource makes getResourceAsStream return null, so props.load throws; this is
        // logged with the path and rethrown as a RuntimeException.
        try (InputStream stream = classLoader.getResourceAsStream(pPath)) {
            Properties props = new Properties();
            props.load(stream);
            return props;
        } catch (Exception e) {
            Log.error("Config-file could not be loaded. Path: " + pPath);
            throw new RuntimeException(e);
        }
    }
}
