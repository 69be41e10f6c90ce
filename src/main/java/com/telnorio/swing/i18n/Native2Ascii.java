package com.telnorio.swing.i18n;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Turns native text into ASCII as a properties file needs it: every character above '~' is
 * written as a \\uXXXX escape; line breaks and existing escapes are kept.
 */
public class Native2Ascii {

    private Native2Ascii() {
    }

    /**
     * Reads the file in the platform's default encoding and returns its escaped text.
     */
    public static String nativeToAscii(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        Reader reader = new InputStreamReader(new FileInputStream(file));
        try {
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
        } finally {
            reader.close();
        }
        return nativeToAscii(sb.toString());
    }

    public static String nativeToAscii(String string) {
        StringBuilder sb = new StringBuilder(string.length());
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c > '~') {
                sb.append(String.format("\\u%04X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
