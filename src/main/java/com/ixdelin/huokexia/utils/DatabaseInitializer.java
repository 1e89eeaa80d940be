/*
 * Copies a prebuilt SQLite database from a raw resource into the app's database directory so it
 * can be opened by file name. The constructor fixes the shared static directory path.
 * isDatabaseReady tries to open the file read-only, and copyDatabase is the step to run when that
 * check returns false.
 */
package com.ixdelin.huokexia.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixdelin.huokexia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 数据库初始化
 */

public class DatabaseInitializer {
    // 软件包路径
    private static String databasePath;
    public static String DB_NAME = "ixdelin.db";

    private Context context;

    public DatabaseInitializer(Context context){
        this.context = context;
        // The path is the parent of the platform's path for DB_NAME plus a slash, so file paths
        // are built by appending the name. It is static, so the most recently constructed instance
        // sets it.
        databasePath = context.getDatabasePath(DB_NAME).getParent() + "/";
    }


    /**
     * 检查数据库是否存在
     */
    public boolean isDatabaseReady(){
        boolean result = true;
        SQLiteDatabase myDatabase = null;
        try {
            String dbPath = databasePath + DB_NAME;
            // A missing or unreadable file throws SQLiteException and leaves myDatabase null,
            // which makes the result false; a successful open is closed straight away.
            myDatabase = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        if (myDatabase != null) {
            myDatabase.close();
        }
        if (myDatabase == null) {
            result = false;
        }
        return result;
    }

    /**
     * 复制数据库
     */
    public void copyDatabase(){

        String dbPath = databasePath + DB_NAME;
        File dir = new File(databasePath);
        // mkdir creates only the last directory level, so the parent must already exist.
        if (!dir.exists()) {
            // 文件夹未创建
            dir.mkdir();
        }
        // Both streams are closed on success and on failure.
        try (FileOutputStream fos = new FileOutputStream(dbPath);
             InputStream is = context.getResources().openRawResource(R.raw.ixdelin)) {
            byte[] b = new byte[8192];
            int count = 0;
            // The loop ends when read returns -1 at end of stream, and also on a zero-length read.
            while ((count = is.read(b)) > 0) {
                fos.write(b, 0, count);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A half-written copy is removed, so the next launch copies the database again.
            new File(dbPath).delete();
        }
    }
}
