/*
 * Wraps java.io.File calls for listing, reading and deleting. listFileNames drops dot-files and
 * sorts the names descending, and listTextFileNames filters that same list in place. For every
 * lister, a null return means the folder couldn't be listed. The lists are raw types: listFiles
 * holds File elements and the others hold String.
 */
package com.taobao.appboard.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Files of the board's folders. A missing folder lists as null; names are sorted newest first
 * (they start with a timestamp), and dot-files such as ".info" are left out.
 */
public class FileListUtil {

    public static boolean createDir(String path) {
        File dir = new File(path);
        // True when the folder already exists or was made along with its parents; false when a
        // plain file sits at the path or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The entries of the folder as java.io.File. */
    public static List listFiles(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        // Copied into an ArrayList so callers can add or remove; the order is whatever
        // File.listFiles returns, unsorted.
        return files == null ? null : new ArrayList<>(Arrays.asList(files));
    }

    /** A mutable list of the entry names, without dot-files. */
    public static List listFileNames(String dirPath) {
        String[] names = new File(dirPath).list();
        if (names == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (String name : names) {
            if (!name.startsWith(".")) {
                result.add(name);
            }
        }
        // This is plain descending character order, not numeric, so "9.log" sorts before "10.log".
        Collections.sort(result, Collections.reverseOrder());
        return result;
    }

    /** As listFileNames, keeping only plain text files (xml, txt, log, csv, json). */
    public static List listTextFileNames(String dirPath) {
        List names = listFileNames(dirPath);
        if (names != null) {
            // Walking backwards keeps the remaining indices valid while removing.
            for (int i = names.size() - 1; i >= 0; i--) {
                String name = (String) names.get(i);
                // matches needs the whole name to fit and is case-sensitive, so "a.csv.bak" and
                // "A.TXT" are both dropped; a folder with a text-like name is dropped by isFile.
                if (!name.matches(".*\\.(xml|txt|log|csv|json)") || !new File(dirPath, name).isFile()) {
                    names.remove(i);
                }
            }
        }
        return names;
    }

    /** The length in bytes, 0 for a missing file. */
    public static long fileLength(String path) {
        // A null path also gives 0.
        return path == null ? 0 : new File(path).length();
    }

    /** Deletes the file or the folder with all it holds. */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles is null for a plain file, which ends the recursion; children go first because
        // File.delete fails on a folder that isn't empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child's failed delete is ignored here, but it leaves the folder non-empty, so
                // the folder's own delete returns false.
                delete(child);
            }
        }
        return file.delete();
    }

    /** The last segment of the path. */
    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }

    /** The whole file as UTF-8 text, or null when it can't be read. */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8 KB chunks until read returns -1, and decodes only at the end so a multibyte
            // character split across chunks stays whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.log("", e);
            return null;
        }
    }
}
