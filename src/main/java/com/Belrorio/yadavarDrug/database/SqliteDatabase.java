/*
 * Keeps alarms in one SQLite table whose columns mirror the fields of Alarm, and provides insert,
 * read, update and delete operations on it. SQLiteOpenHelper builds the table the first time the
 * database is opened. When the version number rises, the table is dropped and rebuilt, so stored
 * alarms are lost. listAlarm reads rows by column position, so it depends on the column order in
 * onCreate. updateAlarm finds rows by alarm_id, while updateActive, deleteAlarm and rowIdExists
 * find them by _id.
 */
package com.Belrorio.yadavarDrug.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Belrorio.yadavarDrug.Alarm;

import java.util.ArrayList;

public class SqliteDatabase extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
     * database, which wipes every stored alarm.
     */
    private static final int DATABASE_VERSION = 5;
    /**
     * This is the name of the database file; the table below happens to use the same string.
     */
    private static final String DATABASE_NAME = "alarm";
    private static final String TABLE_ALARM = "alarm";

    /**
     * _id is declared INTEGER PRIMARY KEY, so SQLite fills it with the rowid when an insert leaves
     * it out, as addAlarm does.
     */
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_REPEAT = "repeat";
    private static final String COLUMN_REPORT = "report";
    private static final String COLUMN_ALARM_ID = "alarm_id";
    private static final String COLUMN_ACTIVE = "active";

    public SqliteDatabase(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


// عملیات های جدید برای ساختن جدول
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the positions 0 to 7 that listAlarm reads by index; the tab
        // between CREATE and TABLE is plain whitespace to SQL.
        String CREATE_ALARM_TB = "CREATE\tTABLE "+TABLE_ALARM + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY,"
                +COLUMN_TITLE + " TEXT,"
                +COLUMN_DATE + " TEXT,"
                +COLUMN_TIME + " TEXT,"
                +COLUMN_REPEAT + " TEXT,"
                +COLUMN_REPORT + " TEXT,"
                +COLUMN_ALARM_ID +" INTEGER,"
                +COLUMN_ACTIVE+" INTEGER)";
        db.execSQL(CREATE_ALARM_TB);

    }

    // دریافت همه ی آلارم ها و برگرداندن یک ارایه ای از آن ها
    public ArrayList<Alarm> listAlarm() {
    String sql = "select * from " + TABLE_ALARM;
    SQLiteDatabase db = this.getReadableDatabase();
    ArrayList<Alarm> storeAlarms = new ArrayList<>();

    // On an empty table moveToFirst returns false, so the loop is skipped and an empty list is
    // returned.
    Cursor cursor = db.rawQuery(sql, null);
    if (cursor.moveToFirst()) {
        do {
        // _id is the rowid and cannot be null, so the string read here always parses as an
        // integer.
        int id = Integer.parseInt(cursor.getString(0));
        String title = cursor.getString(1);
        String date = cursor.getString(2);
        String time = cursor.getString(3);
        String repeat = cursor.getString(4);
        String report = cursor.getString(5);
        int alarm_id= cursor.getInt(6);
        int active= cursor.getInt(7);
        storeAlarms.add(new Alarm(id, title, date, time,repeat,report,alarm_id,active)); }
        while (cursor.moveToNext());
    }
    // Only the cursor is closed; the helper keeps the database open for later calls.
    cursor.close();
    return storeAlarms;
    }

     @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {
        // The table is dropped whatever the old and new version numbers are, so all rows are
        // discarded before onCreate rebuilds it.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_ALARM);
        onCreate(db);
     }


    // اضافه کردن آبجکت به جدول
    public void addAlarm(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE,alarm.getTitle());
        values.put(COLUMN_DATE, alarm.getDate());
        values.put(COLUMN_TIME, alarm.getTime());
        values.put(COLUMN_REPEAT,alarm.getRepeat());
        values.put(COLUMN_REPORT,alarm.getReport());
        values.put(COLUMN_ALARM_ID,alarm.getAlarm_id());
        values.put(COLUMN_ACTIVE,alarm.getActive());
        SQLiteDatabase db= this.getWritableDatabase();
        // No _id is put in values, so SQLite assigns the next rowid to the new alarm.
        db.insert(TABLE_ALARM,null,values);
    }


    // آپدیت کردن
    public void updateAlarm(Alarm alarm){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, alarm.getTitle());
        values.put(COLUMN_DATE, alarm.getDate());
        values.put(COLUMN_TIME, alarm.getTime());
        values.put(COLUMN_REPEAT, alarm.getRepeat());
        values.put(COLUMN_REPORT, alarm.getReport());
        values.put(COLUMN_ALARM_ID,alarm.getAlarm_id());
        values.put(COLUMN_ACTIVE,alarm.getActive());
        // Rows are matched on alarm_id, not _id, so every row sharing that alarm_id gets these
        // values; each row keeps its own _id.
        db.update(TABLE_ALARM,values,"alarm_id\t= ?",new String[] {String.valueOf(alarm.getAlarm_id())});
    }


    // آپدیت کردن فقط ستون active
    public void updateActive(final boolean state, final int id) {
        final SQLiteDatabase db = this.getWritableDatabase();
        // The boolean is stored in the INTEGER column as 1 or 0, the same form listAlarm reads
        // back with getInt.
        final int active = (state) ? 1 : 0;

        ContentValues values = new ContentValues();
        values.put(COLUMN_ACTIVE, active);
        // If no row has this _id, zero rows are updated and nothing signals it.
        db.update(TABLE_ALARM, values, "_id = ? ", new String[]{String.valueOf(id)});
    }

    // حذف کردن
    public void deleteAlarm(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting an _id that is not present removes nothing and raises no error.
        db.delete(TABLE_ALARM,"_id\t= ?",new String []{String.valueOf(id)});
    }

    // محک زدن وجود یا عدم وجودش
    public boolean rowIdExists(String strId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The text argument is compared with an INTEGER column, so SQLite converts a numeric
        // string such as "7" and it matches row 7.
        Cursor cursor = db.rawQuery("select _id from " + TABLE_ALARM + " where _id=?", new String[] {strId});
        // _id is the primary key, so the count can only be 0 or 1.
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
}
