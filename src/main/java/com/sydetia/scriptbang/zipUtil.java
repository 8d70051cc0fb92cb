/*
 * Extracts a zip archive into a directory: unzip walks the entries in order, creates directories
 * for directory entries and parent folders for file entries, and streams each file's bytes to disk
 * through extractFile, which reads from the same ZipInputStream until the current entry ends.
 */
package com.sydetia.scriptbang;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class zipUtil {
    /**
     * Size of the copy buffer in bytes; each read moves at most this much.
     */
    private static final int BUFFER_SIZE = 4096;

    public void unzip(String zipFilePath, String destDirectory) throws IOException {
        File destDir = new File(destDirectory);
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        // The trailing separator makes the prefix test below match only paths inside the
        // directory, not a sibling such as out2 next to out.
        String destPath = destDir.getCanonicalPath() + File.separator;

        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
            ZipEntry entry = zipIn.getNextEntry();

            while (entry != null) {
                String filePath = destDirectory + File.separator + entry.getName();
                // Entries that would land outside the destination directory are skipped
                if (new File(filePath).getCanonicalPath().startsWith(destPath)) {
                    if (!entry.isDirectory()) {
                        // An archive need not list a file's folders as entries of their own
                        new File(filePath).getParentFile().mkdirs();
                        extractFile(zipIn, filePath);
                    } else {
                        File dir = new File(filePath);
                        dir.mkdirs();
                    }
                }
                zipIn.closeEntry();
                entry = zipIn.getNextEntry();
            }
        } finally {
            zipIn.close();
        }
    }

    private void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
        byte[] bytesIn = new byte[BUFFER_SIZE];
        int read;

        try {
            // read returns -1 at the end of the current entry, not of the whole archive, so this
            // loop copies exactly one file.
            while ((read = zipIn.read(bytesIn)) != -1) {
                bos.write(bytesIn, 0, read);
            }
        } finally {
            bos.close();
        }
    }

}
