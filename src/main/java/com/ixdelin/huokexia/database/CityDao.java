/*
 * Reads city rows from the T_City table through CityDbHelper and maps each one to a City with a
 * name, id and hot key. The database is opened once in the constructor and kept for the life of
 * the object.
 */
package com.ixdelin.huokexia.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdelin.huokexia.bean.City;

import java.util.ArrayList;
import java.util.List;

public class CityDao {
    private Context context;

    private CityDbHelper dbHelper;

    private SQLiteDatabase database;

    public CityDao(Context context) {

        // 设置上下文
        this.context = context;

        // 初始化数据库帮助类
        dbHelper = new CityDbHelper(context);

        // 获取数据库对象
        database = dbHelper.getWritableDatabase();

    }

    /**
     * Returns one City per row, in cursor order. An empty table gives an empty list, and the
     * cursor is closed once the loop ends.
     */
    public List<City> loadCities() {

        // 需要返回的集合对象
        List<City> cities = new ArrayList<City>();

        // 获取数据库游标
        Cursor cursor = queryCities();

        // 遍历游标
        while (cursor.moveToNext()) {

            // 创建数据模型对象
            City city = new City();
            // The column names must match T_City. getColumnIndex returns -1 for a missing column,
            // and reading index -1 fails.
            city.setCityname(cursor.getString(cursor.getColumnIndex("city")));
            city.setCityid(cursor.getString(cursor.getColumnIndex("cityid")));
            city.setHotKey(cursor.getString(cursor.getColumnIndex("hotKey")));


            // 把数据添加到集合中
            cities.add(city);

        }

        // 关闭游标
        cursor.close();

        // 返回集合对象
        return cities;

    }

    /**
     * The caller owns the returned cursor and must close it, as loadCities does.
     */
    public Cursor queryCities() {

        // 定义SQL语句
        String sql = "SELECT * FROM T_City";

        // 执行查询并且返回数据库游标
        return database.rawQuery(sql, null);

    }


}
