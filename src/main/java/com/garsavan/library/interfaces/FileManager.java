/*
 * Resolves storage roots and keeps user-chosen directories. Two getters pick internal or external
 * file and cache roots from the Context. Five getter and setter pairs (document, media, download,
 * log and data) store their paths in the private preferences file named by SP. Each setter first
 * creates the directory with the inherited createPath and then saves the path with a synchronous
 * commit. A getter returns an empty string until its setter has run.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.os.Environment;

/**
 * 应用文件目录管理
 */
public class FileManager extends FileUtils {
    //文件管理默认参数
    public static final String SP = "file";


    /**
     * 获取应用根目录
     * true为外部存储器
     * false为内部存储器
     * @param type
     * @param mContext
     * @return
     */
    public String getAppDirectory(Context mContext, boolean type) {
       // false always picks the internal files directory.
       if(!type){
           return mContext.getFilesDir().getAbsolutePath();
       }else{
           // External storage is used when it is mounted or is built in (not removable); otherwise
           // this falls back to the internal files directory. The empty type string asks for the
           // root of the external files directory.
           return  Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                   !Environment.isExternalStorageRemovable() ? mContext.getExternalFilesDir("").getAbsolutePath() : mContext.getFilesDir().getAbsolutePath();

       }
    }


    /**
     * 获取文档保存路径
     *
     * @param mContext
     * @return
     */
    public String getDocDirectory(Context mContext) {
        // Reads the key that setDocDirectory writes; the result is "" until a path has been
        // stored.
        return getSharedPreferences(mContext, SP).getString("docDirectory", "");
    }


    /**
     * 设置文档的保存路径
     * @param docDirectory
     * @param mContext
     */
    public void setDocDirectory(String docDirectory, Context mContext) {
        // The directory is created before the path is saved.
        createPath(docDirectory);
        // commit writes synchronously on the calling thread.
        getEdit(mContext, SP).putString("docDirectory", docDirectory).commit();
    }


    /**
     * 获取多媒体文件保存路径
     * @param mContext
     * @return
     */
    public String getMediaDirectory(Context mContext) {
        // Reads the key that setMediaDirectory writes, and defaults to "".
        return getSharedPreferences(mContext, SP).getString("mediaDirectory", "");
    }


    /**
     * 设置多媒体文件保存路径
     * @param mediaDirectory
     * @param mContext
     */
    public void setMediaDirectory(String mediaDirectory, Context mContext) {
        // The media directory is created first, then its path is saved under the key the getter
        // reads.
        createPath(mediaDirectory);
        getEdit(mContext, SP).putString("mediaDirectory", mediaDirectory).commit();
    }



    /**
     * 获取下载文件目录
     *
     * @return
     */
    public String getDownloadDirectory(Context mContext) {
        // Returns "" until setDownloadDirectory has stored a path.
        return getSharedPreferences(mContext, SP).getString("downloadDirectory", "");
    }

    /**
     * 设置下载文件目录
     *
     * @param downloadDirectory
     */
    public void setDownloadDirectory(String downloadDirectory, Context mContext) {
        // Creates the directory, then commits its path under downloadDirectory.
        createPath(downloadDirectory);
        getEdit(mContext, SP).putString("downloadDirectory", downloadDirectory).commit();
    }




    /**
     * 获取应用本地缓存路径
     *
     * true为外部存储器
     * false为内部存储器
     * @param type
     * @param mContext
     * @return
     */
    public String getCacheDirectory(Context mContext, boolean type) {
        if(!type){
            // false always picks the internal cache directory.
            return mContext.getCacheDir().getAbsolutePath();
        }else{
              // Same mounted-or-built-in test as getAppDirectory, choosing between the external
              // and internal cache directories.
              return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                    !Environment.isExternalStorageRemovable() ? mContext.getExternalCacheDir().getAbsolutePath() : mContext.getCacheDir().getAbsolutePath();

        }
    }


    /**
     * 获取日志目录
     * @param mContext
     * @return
     */
    public String getLogDirectory(Context mContext) {
        // Reads the key that setLogDirectoryy writes, and defaults to "".
        return getSharedPreferences(mContext, SP).getString("logDirectory", "");
    }

    /**
     * 设置日志文件保存路径
     *
     * @param logDirectory
     */
    public void setLogDirectoryy(String logDirectory, Context mContext) {
        // Creates the log directory, then saves its path under the key getLogDirectory reads.
        createPath(logDirectory);
        getEdit(mContext, SP).putString("logDirectory", logDirectory).commit();
    }




    /**
     * 获取数据保存目录
     * @param mContext
     * @return
     */
    public String getDataDirectory(Context mContext) {
        // Returns "" until setDataDirectory has stored a path.
        return getSharedPreferences(mContext, SP).getString("dataDirectory", "");
    }

    /**
     * 设置数据保存目录
     * @param dataDirectory
     * @param mContext
     */
    public void setDataDirectory(String dataDirectory, Context mContext) {
        // Creates the data directory before committing its path.
        createPath(dataDirectory);
        getEdit(mContext, SP).putString("dataDirectory", dataDirectory).commit();
    }
}
