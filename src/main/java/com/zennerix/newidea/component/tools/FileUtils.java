package com.zennerix.newidea.component.tools;

import java.io.File;
import java.net.URISyntaxException;

/**
 * File path helpers.
 */
public class FileUtils {

    /**
     * Returns the class-path root folder, without a trailing separator. Throws IllegalStateException if
     * the class-path root is not a folder path.
     */
    public static String getClassRootPath() {
        try {
            // toURI turns escapes such as %20 back into characters, so the path works with File.
            return new File(FileUtils.class.getClassLoader().getResource("").toURI()).getPath();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Returns the part of the path after the last / or \, the whole path if it has neither.
     */
    public static String getFileName(String path) {
        // Uses whichever separator comes last, so "a/b\\c.txt" gives "c.txt". With neither, max is
        // -1 and the +1 makes it 0, which keeps the whole path.
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /**
     * Returns the part of the file name after the last dot, "" if it has none.
     */
    public static String getFilextension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // "a.tar.gz" gives "gz", ".txt" gives "txt" and "a." gives "".
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
