/*
 * Copies bytes between files, between streams, and from the app's bundled assets into its private
 * files directory. The file and asset variants open the streams, hand them to the stream copy, and
 * close them afterwards.
 */
package com.renbevex.android;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RbFileUtils
{
    /**
     * Returns false if opening, copying or closing fails; the destination is truncated rather than
     * appended to.
     */
    public static boolean copyFile(java.io.File in, java.io.File out)
    {
        boolean bRet = true;
        BufferedInputStream src = null;
        BufferedOutputStream dest = null;
        try
        {
            src = new BufferedInputStream(new FileInputStream(in));
            dest = new BufferedOutputStream(new FileOutputStream(out, false));
            if(!copyFile(src, dest))
                bRet = false;
        } catch (IOException e)
        {
            bRet = false;
        }
        finally
        {
            if ( src != null)
            {
                try
                {
                    src.close();
                } catch (IOException e)
                {
                    // A return inside finally replaces bRet, so a close failure reports false even
                    // after a good copy.
                    return false;
                }
            }
            if(dest != null)
            {
                try
                {
                    dest.close();
                } catch (IOException e)
                {
                    return false;
                }
            }

        }

        return bRet;
    }

    /**
     * Returns false only for a null stream; it neither flushes nor closes, so the caller owns both
     * streams.
     */
    public static boolean copyFile(InputStream src, OutputStream dest) throws IOException
    {
        if(src == null || dest == null)
            return false;


        byte[] buf = new byte[1024];
        int length;
        while ((length = src.read(buf)) != -1)
        {
            dest.write(buf,0, length);
        }

        return true;
    }

    public static boolean copyFileFromAssets(Context context, String source, boolean replace) throws IOException
    {
        // Resolves the asset name to a file of the same name under the app's private files
        // directory.
        File dest = context.getFileStreamPath(source);
        // When replace is false and the file already exists, nothing is copied, yet the method
        // still returns true.
        if(replace || !dest.exists())
        {
            InputStream in = context.getAssets().open(source);
            OutputStream out = null;
            try
            {
                out = new FileOutputStream(dest);
                copyFile(in, out);
            }
            finally
            {
                // The nested finally still closes the output stream when closing the asset stream
                // throws.
                try
                {
                    if(in != null)
                    {
                        in.close();
                    }
                }
                finally
                {
                    if(out != null)
                    {
                        out.close();
                    }
                }
            }
        }
        return true;
    }
}
