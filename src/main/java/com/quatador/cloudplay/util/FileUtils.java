/*
 * Reads and writes whole text files as UTF-8, closing the stream in every case, including when an
 * IOException is thrown.
 */
package com.quatador.cloudplay.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static String readTextFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is sized from the file's length at the moment it is opened.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read() may return fewer bytes than asked for, so this loops until the buffer is
            // full; -1 means the file ended early, and only the bytes read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } finally {
            in.close();
        }
    }

    public static void writeTextFile(File file, String content) throws IOException {
        // Opening without append truncates an existing file, so content replaces it.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
