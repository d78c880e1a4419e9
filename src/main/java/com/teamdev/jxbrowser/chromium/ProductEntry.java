package com.teamdev.jxbrowser.chromium;

/**
 * A product entry together with the URL of the resource it was read from.
 */
public class ProductEntry {
    private final ProductInfo info;
    private final String urlString;

    /**
     * The URL is kept as a plain string; it is not parsed or checked.
     */
    public ProductEntry(ProductInfo info, String urlString) {
        this.info = info;
        this.urlString = urlString;
    }
}
