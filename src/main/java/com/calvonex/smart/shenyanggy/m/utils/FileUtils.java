package com.calvonex.smart.shenyanggy.m.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and directory moves and recursive deletes.
 */
public class FileUtils {

    /**
     * Moves src to dst, replacing an old dst. Renames when it can, else copies and deletes src.
     *
     * @return true when src now lives at dst
     */
    public static boolean moveDirectory(String srcPath, String dstPath) {
        File src = new File(srcPath);
        File dst = new File(dstPath);
        if (!src.exists()) {
            return false;
        }
        deleteFile(dstPath);
        if (src.renameTo(dst)) {
            return true;
        }
        return copy(src, dst) && deleteFile(srcPath);
    }

    /**
     * Deletes a file, or a directory with everything in it.
     *
     * @return true when nothing is left at path
     */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    private static boolean copy(File src, File dst) {
        if (src.isDirectory()) {
            if (!dst.mkdirs() && !dst.isDirectory()) {
                return false;
            }
            File[] children = src.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copy(child, new File(dst, child.getName()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
