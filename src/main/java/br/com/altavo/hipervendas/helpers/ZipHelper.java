/*
 * Extracts every entry of a zip file into a destination folder, creating the folder and any parent
 * directories as needed. Before writing, each entry's path is resolved and checked against the
 * folder's canonical path. An entry that would land outside the folder stops the whole extraction
 * with an IOException, and files already written stay on disk.
 */
package br.com.altavo.hipervendas.helpers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper {

  private static int BUFFER_SIZE = 8 * 1024; // 8 kb

  public static void unzip(String zipFilePath, String destinyFolderPath) throws IOException {

    byte[] buffer = new byte[BUFFER_SIZE];

    // The trailing slash lets an entry name be appended straight on, as in "out/" + "a/b.txt".
    if (!destinyFolderPath.endsWith("/")) {
      destinyFolderPath = destinyFolderPath + "/";
    }

    File dir = new File(destinyFolderPath);
    if (!dir.isDirectory()) dir.mkdirs();

    // The prefix ends in a separator so that a sibling such as "/data/out2" does not pass a
    // startsWith check for "/data/out".
    String canonicalDirPath = dir.getCanonicalPath();
    String canonicalDirPrefix = canonicalDirPath.endsWith(File.separator)
        ? canonicalDirPath
        : canonicalDirPath + File.separator;

    ZipInputStream zis = new ZipInputStream(
        new BufferedInputStream(
            new FileInputStream(zipFilePath), BUFFER_SIZE));
    try {
      ZipEntry ze;
      while ((ze = zis.getNextEntry()) != null) {

        // Resolving the joined path canonically collapses ".." and symbolic links. For example, an
        // entry "../x.txt" under "/data/out/" becomes "/data/x.txt", which fails both tests below.
        String path = destinyFolderPath + ze.getName();
        File unzipFile = new File(path);

        String canonicalFilePath = unzipFile.getCanonicalPath();
        // A path equal to the folder itself is allowed, as for an entry named "./".
        if (!canonicalFilePath.equals(canonicalDirPath)
            && !canonicalFilePath.startsWith(canonicalDirPrefix)) {
          throw new IOException("Entrada fora da pasta de destino: " + ze.getName());
        }

        if (ze.isDirectory()) {
          if (!unzipFile.isDirectory()) {
            unzipFile.mkdirs();
          }
        } else {

          // check for and create parent directories if they don't exist
          File parentDir = unzipFile.getParentFile();
          if (null != parentDir) {
            if (!parentDir.isDirectory()) {
              parentDir.mkdirs();
            }
          }

          // unzip the file
          FileOutputStream out = new FileOutputStream(unzipFile, false);
          BufferedOutputStream fout = new BufferedOutputStream(out, BUFFER_SIZE);
          try {
            int read = 0;
            // Reading stops at -1, which ZipInputStream returns at the end of the current entry,
            // not the end of the archive.
            while ((read = zis.read(buffer, 0, BUFFER_SIZE)) != -1) {
              fout.write(buffer, 0, read);
            }

            zis.closeEntry();
          } finally {
            // The nested finally closes the output even if flush throws.
            try {
              fout.flush();
            } finally {
              fout.close();
            }
          }
        }

      }
    } finally {
      // Closing here also releases the underlying file stream when an entry fails the path check
      // or a read fails.
      zis.close();
    }
  }
}
