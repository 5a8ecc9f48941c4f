/*
 * Reads a small text file and returns its trimmed content as a String, int or long. Each reader
 * makes a single read call into a fixed buffer, so only the first characters of the file are seen.
 */
package com.renbevex.android;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class RbDebugUtils
{
    public static String readStringValue(String file)
    {
        String res = null;
        try
        {
            char[] buf = new char[1024];
            int frb = readFile(file, buf);
            // read returns -1 for an empty file, so the result stays null.
            if (frb >= 0)
            {
                res = String.valueOf(buf, 0, frb).trim();
            }
        } catch (IOException e )
        {
            // unreadable file yields null
        }

        return res;
    }

    public static int readIntValue(String file) throws IOException
    {
        char[] buf = new char[32];
        int frb = readFile(file, buf);
        // Parse errors and read failures propagate to the caller, unlike readStringValue.
        return Integer.parseInt(String.valueOf(buf, 0, frb).trim());
    }



    public static long readLongValue(String file) throws IOException
    {
        char[] buf = new char[32];
        int frb = readFile(file, buf);
        return Long.parseLong(String.valueOf(buf, 0, frb).trim());
    }

    private static int readFile(String file, char[] buf) throws IOException
    {
        FileInputStream fin = new FileInputStream(file);
        InputStreamReader in = new InputStreamReader(fin);
        try
        {
            int frb = in.read(buf);
            return frb;
        } finally
        {
            // Closing the reader also closes the underlying FileInputStream.
            in.close();
        }
    }
}
