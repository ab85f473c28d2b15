package com.norvodex.preshithacmi.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Database Handler Class
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "contactsManager";

    // Contacts table name
    private static final String TABLE_PRIEST = "Priest";

    // Contacts Table Columns names
    private static final String KEY_UID = "uid";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_DESC = "desc";
    private static final String KEY_DOB = "dob";
    private static final String KEY_PHONE = "phone";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // name is the primary key. A second insert with an existing name fails inside insert(),
        // which returns -1 without throwing, so later duplicates are silently dropped.
        String CREATE_PRIEST_TABLE = "CREATE TABLE " + TABLE_PRIEST + "("
                + KEY_NAME + " TEXT PRIMARY KEY,"
                + KEY_EMAIL + " TEXT,"
                + KEY_DESC + " TEXT,"
                + KEY_DOB + " TEXT,"
                + KEY_PHONE + " TEXT" + ")";
        db.execSQL(CREATE_PRIEST_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRIEST);

        // Create tables again
        onCreate(db);
    }

    // Adding new contact
    void addPriest(Priest priest) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, priest.getName()); // Contact Name
        values.put(KEY_DESC, priest.getDesc()); // Contact desc
        values.put(KEY_PHONE, priest.getPhone()); // Contact Phone
        values.put(KEY_DOB, priest.getDob()); // Date of Birth
        values.put(KEY_EMAIL, priest.getEmail()); // Email

        // Inserting Row
        db.insert(TABLE_PRIEST, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * This reuses the Priest table for event details. The time is stored in the name (key) column,
     * the date in phone and the title in email, so two events with the same time collide on the
     * primary key.
     */
    void addFamilyGroups(WEventDetails eventDetails) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, eventDetails.getTime());
        values.put(KEY_DESC, eventDetails.getDesc());
        values.put(KEY_PHONE, eventDetails.getDate());
        values.put(KEY_DOB, "");
        values.put(KEY_EMAIL, eventDetails.getTitle());

        // Inserting Row
        db.insert(TABLE_PRIEST, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }


    // Getting the names of all stored rows
    public HashMap<String,Boolean> getAllRecords() {
        List<Priest> contactList = new ArrayList<Priest>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PRIEST;
        HashMap<String,Boolean> hashMap = new HashMap<>();

        // The cursor is not closed here. The database stays open, unlike the add and delete
        // methods, which close it.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to map
        if (cursor.moveToFirst()) {
            do {
                hashMap.put(cursor.getString(0),true);
            } while (cursor.moveToNext());
        }

        // return name map
        return hashMap;
    }

    // Deleting single contact
    public void deleteContact(Priest contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        // getName() is passed through String.valueOf, so a null name matches the literal text
        // "null" and not a SQL NULL.
        db.delete(TABLE_PRIEST, KEY_NAME + " = ?",
                new String[] { String.valueOf(contact.getName()) });
        db.close();
    }


    // Getting contacts Count
    public int getContactsCount() {
        // Counts rows by loading the whole table into a cursor. Cost grows with the number of
        // rows.
        String countQuery = "SELECT  * FROM " + TABLE_PRIEST;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

}
