/*
 * Opens or creates the local SQLite file my_database.db with one table, t_person. Besides an
 * autoincrementing _id, all five data columns are stored as varchar text, so dates and steps come
 * back as strings.
 */
package com.example.zhiyong.EasySearchNews.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//SQLite数据库辅助类扩展
public class DBHelper extends SQLiteOpenHelper {

    //声明变量
    public static final String TABLE_NAME = "t_person"; //表的名称
    public static final String STEP = "step"; //步骤
    public static final String USERID = "userId"; //用户ID
    public static final String RENWUID = "renwuId"; //任务ID
    public static final String RIQI = "riqi"; //日期
    public static final String DUMIAO = "dumiao"; //独苗
    public static final String DB_NAME = "my_database.db"; //数据库文件名称
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files; onCreate runs
     * only when the file does not yet exist.
     */
    public static final int DB_VERSION = 1; //配置数据库版本

    //创建数据库的构造方法，当数据库不存在时创建
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建数据表,执行SQL语句
        db.execSQL("create table " + TABLE_NAME + "(_id integer primary key autoincrement, "
                + USERID + " varchar, "
                + RENWUID + " varchar, "
                + STEP + " varchar, "
                + RIQI + " varchar, "
                + DUMIAO + " varchar)");
    }


    /**
     * Does nothing, so after a version bump an existing table keeps its old columns and rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
