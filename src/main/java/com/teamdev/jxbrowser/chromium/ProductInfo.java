package com.teamdev.jxbrowser.chromium;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The properties of one product entry, read from a properties stream.
 */
public class ProductInfo {
    private final Properties properties = new Properties();

    /**
     * Reads the stream once; the caller still owns and closes it, and a read error is passed on.
     */
    public ProductInfo(InputStream in) throws IOException {
        properties.load(in);
    }

    /**
     * @return the value of the key, or null when it is absent.
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Returns its argument unchanged: no decoding is done here.
     */
    public static String decode(String text) {
        return text;
    }
}
