/*
 * Unpacks a ZIP archive that ships as a class-path resource into a directory. extract finds the
 * resource and turns an OSGi bundle URL into a usual URL by calling Eclipse's FileLocator or
 * Platform through reflection. It accepts only a jar URL and copies the archive into a file of the
 * same name inside the target directory. It then unpacks every entry beside that file and finally
 * deletes the copy. IOExceptions are rethrown wrapped in RuntimeException.
 */
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.LoggerProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZIPExtractor {

  private static final Logger logger = LoggerProvider.getBrowserLogger();

  public void extract(File targetDirectory, String archiveFileName) {
    // Checking if a non-directory file with the same name already exists
    if (targetDirectory.exists() && !targetDirectory.isDirectory()) {
      throw new IllegalArgumentException(
          "Cannot create directory to extract Chromium. File with the same name already exists: " +
          targetDirectory.getAbsolutePath()
      );
    }

    // Obtaining a URL of compressed file containing a Chromium
    URL resource = ZIPExtractor.class.getResource(archiveFileName);
    // A name without a leading slash is looked up relative to this class's package, and a leading
    // slash makes it absolute.
    logger.info("The '" + archiveFileName + "' JAR resource URL is " + resource);

    // Resolving the URL if OSGi bundle container is used
    if (resource != null && resource.getProtocol().startsWith("bundleresource")) {
      // When resolution fails, resource becomes null and the call ends in the
      // IllegalArgumentException below.
      resource = resolveOsgiUrl(resource);
      logger.info("Converting OSGi bundle URL to usual URL: " + resource);
    }

    // Only jar URLs are unpacked. A resource found as a plain file on the class path also leads to
    // the IllegalArgumentException.
    if (resource != null && resource.getProtocol().startsWith("jar")) {
      // Extracting the file containing a Chromium
      FileUtil.createDirs(targetDirectory);
      File chromiumZip = new File(targetDirectory, archiveFileName);

      try {
        // Creating empty ZIP file
        if (!chromiumZip.createNewFile()) {
          throw new RuntimeException("Cannot create file: " + chromiumZip.getAbsolutePath());
        }

        // Copying from JAR stream to normal file
        InputStream in = resource.openStream();
        // The copy is written through a FileChannel so that transferStream can use transferFrom.
        FileChannel out = new FileOutputStream(chromiumZip).getChannel();
        try {
          transferStream(in, out);
        } finally {
          in.close();
          out.close();
        }

        // Extracting the file into the file system directory
        ZipFile zipFile = new ZipFile(chromiumZip);
        extractZipFile(zipFile, targetDirectory);

        zipFile.close();
      } catch (IOException e) {
        throw new RuntimeException(e);
      } finally {
        // The copied archive is deleted whether extraction succeeded or threw. Files already
        // extracted stay in place.
        FileUtil.deleteFile(chromiumZip);
      }
    } else {
      throw new IllegalArgumentException(
          "The " + archiveFileName + " resource cannot be found in JAR files.");
    }
  }

  private static URL resolveOsgiUrl(final URL bundleUrl) {
    try {
      // Reflection keeps the Eclipse classes optional at compile time. FileLocator.resolve is
      // tried first and Platform.resolve second, both as static methods invoked with a null
      // receiver.
      Class clazz = Class.forName("org.eclipse.core.runtime.FileLocator");
      Method method = clazz.getMethod("resolve", URL.class);
      return (URL) method.invoke(null, bundleUrl);
    } catch (Exception e1) {
      logger.log(Level.SEVERE, "Cannot resolve OSGi Bundle URL with " +
                               "org.eclipse.core.runtime.FileLocator.", e1);
      try {
        Class clazz = Class.forName("org.eclipse.core.runtime.Platform");
        Method method = clazz.getMethod("resolve", URL.class);
        return (URL) method.invoke(null, bundleUrl);
      } catch (Exception e2) {
        logger.log(Level.SEVERE, "Cannot resolve OSGi Bundle URL with " +
                                 "org.eclipse.core.runtime.Platform.", e2);
      }
    }

    // Null is returned only when both lookups fail.
    return null;
  }

  private static void extractZipFile(ZipFile zipFile, File targetDirectory) throws IOException {
    Enumeration<? extends ZipEntry> entries = zipFile.entries();
    while (entries.hasMoreElements()) {
      ZipEntry zipEntry = entries.nextElement();
      // Entry names are resolved against the target directory. A file entry is written with
      // FileOutputStream, which needs its parent directory to exist, so directory entries must
      // come before the files inside them.
      File entry = new File(targetDirectory, zipEntry.getName());

      if (zipEntry.isDirectory()) {
        FileUtil.createDirs(entry);
      } else {
        FileChannel out = new FileOutputStream(entry).getChannel();
        InputStream in = zipFile.getInputStream(zipEntry);

        try {
          try {
            transferStream(in, out);
          } finally {
            in.close();
            out.close();
          }
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
    }
  }

  private static void transferStream(InputStream in, FileChannel out) throws IOException {
    ReadableByteChannel inputChannel = Channels.newChannel(in);
    // The byte count passed is whatever in.available() reports at this moment. Writing starts at
    // position 0 of the output file.
    out.transferFrom(inputChannel, 0, in.available());
  }
}
