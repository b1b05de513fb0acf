/*
 * Streams a zip archive entry by entry into a target directory, reusing one buffer for every file.
 */
package com.calvonex.smart.shenyanggy.m.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the downloaded resource archives.
 */
public class ZipUtil {

    /**
     * Extracts every entry of zipFile under outDir, creating directories as needed. An entry whose
     * path would land outside outDir fails the whole extraction.
     */
    public static void unZipFolder(String zipFile, String outDir) throws Exception {
        // Every entry's canonical path must start with this prefix. With root /data/res, the entry
        // ../x resolves to /data/x and fails. The trailing separator also rejects a sibling such
        // as /data/res2/x.
        File root = new File(outDir).getCanonicalFile();
        String rootPrefix = root.getPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(root, entry.getName()).getCanonicalFile();
                if (!file.getPath().startsWith(rootPrefix)) throw new IOException("Bad zip entry: " + entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created here because an archive may list a file without, or before,
                // its directory entry.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int len;
                    // read returns -1 at the end of the current entry, so this copies one file.
                    while ((len = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
