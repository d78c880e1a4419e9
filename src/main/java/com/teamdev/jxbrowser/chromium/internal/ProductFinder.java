/*
 * Collects product entries for one product name from every classpath resource at a fixed path
 * ending in a configurable suffix. getItems gets the resources from findResources, and each
 * ProductResource reads its text in fixed-size blocks of lines. It keeps the blocks whose product
 * property equals the name, and each match is wrapped with the URL it came from. The suffix is
 * read once, at class load, and accept checks file paths against it.
 */
package com.teamdev.jxbrowser.chromium.internal;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

/**
 * This class provides the product entries which match a particular product name.
 */
final class ProductFinder implements com.teamdev.jxbrowser.chromium.ListProvider, FileFilter {

  /**
   * Read once at class load; when the system property is unset, the key itself is used as the
   * suffix.
   */
  private static final String fileSuffix = getSystemProperty();

  private final String productName;

  ProductFinder(final String productName) {
    this.productName = productName;
  }

  /**
   * {@inheritDoc}
   */
  public final List getItems() {
    final List items = new LinkedList();
    // A failed lookup yields no resources and an unreadable resource yields no entries, so the
    // caller gets an empty list rather than an exception.
    for (final ProductResource resource : findResources(fileSuffix)) {
      final Collection<com.teamdev.jxbrowser.chromium.ProductEntry> entries = new LinkedList<com.teamdev.jxbrowser.chromium.ProductEntry>();

      for (final com.teamdev.jxbrowser.chromium.ProductInfo entry : resource.readEntries()) {
        entries.add(new com.teamdev.jxbrowser.chromium.ProductEntry(entry, resource.urlString));
      }
      items.addAll(entries);
    }
    return items;
  }

  /**
   * Only the path is lowercased before comparing, not the suffix.
   */
  public final boolean accept(final File pathname) {
    final String secretKeyResourcePath = pathname.getAbsolutePath();
    return secretKeyResourcePath.toLowerCase().endsWith(fileSuffix);
  }

  private Collection<ProductResource> findResources(final String postfix) {
    final Collection<ProductResource> productResources = new LinkedList<ProductResource>();
    String keyInfoResourcePostfix = com.teamdev.jxbrowser.chromium.ProductInfo.decode("-asu0f8zb2yey");

    final StringBuilder resourcePostfix = new StringBuilder(keyInfoResourcePostfix);
    resourcePostfix.append('/');
    resourcePostfix.append(postfix);

    try {
      final ClassLoader classLoader = this.getClass().getClassLoader();
      // getResources returns every match on the classpath, so each jar holding this path adds its
      // own ProductResource.
      final Enumeration<URL> infoResources = classLoader.getResources(resourcePostfix.toString());
      while (infoResources.hasMoreElements()) {
        final URL url = infoResources.nextElement();
        productResources.add(new ProductResource(productName, url));
      }
      return productResources;
    } catch (IOException e) {
      // ignore
    }
    return productResources;
  }

  private static String getSystemProperty() {
    String prop = "-3pfdgyy7iw30e180852lch6dp";
    prop = com.teamdev.jxbrowser.chromium.ProductInfo.decode(prop);
    try {
      // The key doubles as the default value, and a security exception lands in the catch and also
      // yields the key.
      return System.getProperty(prop, prop);
    } catch (Exception e) {
      // fall back to the default value
    }
    return prop;
  }

  private static final class ProductResource {

    private final URL url;
    private final String urlString;
    private final String productName;

    private ProductResource(final String productName, final URL url) {
      if (productName == null) {
        throw new IllegalArgumentException("Product Name cannot be null.");
      }
      if (url == null) {
        throw new IllegalArgumentException("URL cannot be null.");
      }
      this.url = url;
      this.productName = productName;
      this.urlString = url.toString();
    }

    /**
     * Splits the text into records of 11 lines, or 13 when a line in the record starts with the
     * second marker. Only records with a line starting with the first marker are parsed, and only
     * those whose decoded property equals productName are kept. Any IOException discards every
     * record found so far.
     */
    private List<com.teamdev.jxbrowser.chromium.ProductInfo> readEntries() {
      final List<com.teamdev.jxbrowser.chromium.ProductInfo> groups = new LinkedList<com.teamdev.jxbrowser.chromium.ProductInfo>();
      try {
        final InputStream stream = url.openStream();
        final InputStreamReader streamReader = new InputStreamReader(stream);
        final BufferedReader reader = new BufferedReader(streamReader);
        boolean end = false;

        do {
          boolean isEntry = false;
          boolean skipNextLine = true;
          int stringCount = 11;
          final StringBuilder stringBuilder = new StringBuilder();
          for (int i = 0; i < stringCount; i++) {
            final String line = reader.readLine();
            // A record cut short by end of input is dropped, because the parse below runs only
            // while end is false.
            if (line == null) {
              end = true;
              break;
            }
            if (line.startsWith(com.teamdev.jxbrowser.chromium.ProductInfo.decode("2s9ygje"))) {
              isEntry = true;
            }
            if (line.startsWith(com.teamdev.jxbrowser.chromium.ProductInfo.decode("-1klba9o9enzdhkxsqlsitm8cm"))) {
              stringCount += 2;
            }
            stringBuilder.append(line).append('\n');
          }
          // After an 11-line record the next line is peeked: if it starts with the second marker,
          // it and one more line join the record, and if it is empty it counts as the separator,
          // so no further line is skipped.
          if (stringCount == 11) {
            final String nextLine = reader.readLine();
            if (nextLine != null) {
              skipNextLine = nextLine.length() != 0;
              if (nextLine.startsWith(com.teamdev.jxbrowser.chromium.ProductInfo.decode("-1klba9o9enzdhkxsqlsitm8cm"))) {
                stringBuilder.append(nextLine).append('\n');
                stringBuilder.append(reader.readLine()).append('\n');
              }
            }
          }

          if (!end) {
            if (isEntry) {
              final String content = stringBuilder.toString();
              final InputStream is = new ByteArrayInputStream(content.getBytes());
              final com.teamdev.jxbrowser.chromium.ProductInfo group = new com.teamdev.jxbrowser.chromium.ProductInfo(is);
              final String pName = group.getProperty(com.teamdev.jxbrowser.chromium.ProductInfo.decode("1q7n272qd84"));
              if (productName.equals(pName)) {
                groups.add(group);
              }
            }
            // Consumes the separator line after a record, so a 13-line record is followed by one
            // skipped line. Hitting end of input here stops the loop after the record has been
            // kept.
            if (skipNextLine) {
              end = reader.readLine() == null;
            }
          }
        } while (!end);

        return groups;
      } catch (IOException e) {
        return new ArrayList<com.teamdev.jxbrowser.chromium.ProductInfo>();
      }

    }

  }
}
