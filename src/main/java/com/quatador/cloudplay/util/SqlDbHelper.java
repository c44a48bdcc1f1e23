/*
 * Opens the SQLite database and creates the "magneto" table of file name, size, magnet and URL.
 * `onCreate` runs only when the database is first created and shows a toast. `onUpgrade` is empty,
 * so raising the version keeps the existing schema.
 */
package com.quatador.cloudplay.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class SqlDbHelper extends SQLiteOpenHelper {
    private Context mContext;

    /**
     * `fileUrl` is unique, so a second row with the same URL violates the constraint.
     */
    private final String sql = "create table if not exists magneto (" +
            "id integer primary key autoincrement, " +
            "fileName text, " +
            "fileSize text, " +
            "fileMagnet text, " +
            "fileUrl text unique)";

    public SqlDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sql);
        Toast.makeText(mContext, "数据库创建成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
