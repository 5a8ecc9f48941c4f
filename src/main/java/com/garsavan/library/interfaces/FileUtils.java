/*
 * Opens private SharedPreferences by file name and creates a directory when its path is missing.
 */
package com.garsavan.library.interfaces;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class FileUtils {

    public SharedPreferences.Editor getEdit(Context mContext, String SP) {
        // Each call returns a new Editor, whose changes take effect only after commit or apply.
        return mContext.getSharedPreferences(SP, Context.MODE_PRIVATE).edit();
    }

    public SharedPreferences getSharedPreferences(Context mContext, String SP) {
        return mContext.getSharedPreferences(SP, Context.MODE_PRIVATE);
    }


    /**
     * 创建文件路径
     *
     * @param path
     */
    public void createPath(String path) {
        File docFile = new File(path);
        // 判断文件路径是否存在，不存在就生成文件路径
        if (!docFile.exists()) {
            // mkdir makes only the last path element, so parent directories must already exist.
            docFile.mkdir();
        }
    }
}
