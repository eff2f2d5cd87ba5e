/*
 * Stores the app's hidden data in SQLite and reads it back: SMS messages, call logs, a hide list
 * of contacts, notes, bank, credit card and email records, hidden file entries, locked app
 * packages and a list of running packages. Most methods work on the db handle inherited from
 * DBAdapterDeclaration, so open() must succeed before they are called, and callers own and close
 * any Cursor returned. Several readers instead fetch a handle from DBhelper and close it before
 * returning. Inserts into the hide list and the notes, bank, credit card, email, files and
 * app-locker tables first pass through addCredits and return Constants.CREDIT_OVER when it refuses
 * them; SMS inserts are capped by a counter row in sms_counter instead. Hide-list lookups accept a
 * number that equals a stored one ignoring case or that PhoneNumberUtils.compare treats as the
 * same.
 */
package com.telnodor.hidesecrets.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.ContactStoreModel;
import com.telnodor.hidesecrets.db.models.FilesDataModel;
import com.telnodor.hidesecrets.main.Constants;
import com.telnodor.hidesecrets.security.Security;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Adds one group of CRUD methods for each table on top of DBAdapterDeclaration, which supplies the
 * context, db and DBhelper members used here.
 */
public class DBAdapter extends DBAdapterDeclaration {

    public DBAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Narrows the return type to DBAdapter so a caller can open and use the adapter in one chain;
     * an SQLiteException from the superclass propagates unchanged.
     */
    @Override
    public DBAdapter open() throws SQLiteException {
        super.open();
        return this;
    }

    @Override
    public boolean isOpen() {
        return super.isOpen();
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Charges value credits for one operation and returns true when the operation must be refused,
     * false when it may go ahead. The charge is recorded only when it is allowed, so a refused
     * call leaves the stored score unchanged.
     */
    private boolean addCredits(int value) {
        boolean restricted = false;
        SharedPreferences app_Prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        // When the closecreditscheme preference is true, nothing is charged or checked and the
        // method returns false.
        if (!app_Prefs.getBoolean(context.getString(R.string.closecreditscheme),
                false)) {
            long creditused = app_Prefs.getLong(
                    context.getString(R.string.creditscore), 0)
                    + value;

            long totalused = app_Prefs.getLong(
                    context.getString(R.string.totalcredits),
                    Constants.TOTAL_OPERATION);

            SharedPreferences.Editor edit = app_Prefs.edit();

            // The limit is inclusive. With a score of 95, a total of 100 and a value of 5, the new
            // score is 100, which is not above 100, so 100 is stored. With a value of 10 the new
            // score is 105, which is refused, and 95 is kept.
            if (creditused > totalused) {
                restricted = true;
            } else {
                edit.putLong(context.getString(R.string.creditscore), creditused);
                // commit writes synchronously, so the next addCredits call reads the updated
                // score.
                edit.commit();
            }

        }
        return restricted;
    }

    /***
     * database CRUD operations SMS table
     */

    public long insertRecordintoSMStable(Context context, String number,
                                         String body, String date, int type_int, int smsstatus) {
        // Saves one SMS row. Without the full-version flag the row is refused once the counter in
        // sms_counter reaches 100. Returns the new row id, or Constants.CREDIT_OVER when the row
        // is refused.
        ContentValues initialValues = new ContentValues();

        initialValues.put("body", body);
        initialValues.put("date", date);
        initialValues.put("type", type_int);
        initialValues.put("smsstatus", smsstatus);
        initialValues.put("number", number);
        long id;
        SharedPreferences appPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        // The flag is read under the key that Security.encrypt produces from these two fixed
        // strings. A missing flag reads as false, which means limited mode.
        String prefKey = new Security().encrypt("isFullVersion",
                "tagHideSecrets");
        boolean fullVession = appPrefs.getBoolean(prefKey, false);

        // In limited mode a counter of 99 still inserts and becomes 100, and every later call
        // returns CREDIT_OVER without touching the table. In full-version mode the counter is
        // reset to 0 and then raised to 1, so it stays at 1 however many rows are added.
        if (!fullVession && getSmsCount() >= 100) {
            id = Constants.CREDIT_OVER;
        } else {
            if (fullVession) {
                setSmsCount(0);
            }
            setSmsCount(getSmsCount() + 1);
            // Unlike the db.insert calls elsewhere, insertOrThrow throws on failure instead of
            // returning -1. Because the counter was raised first, it stays raised when the insert
            // throws.
            id = db.insertOrThrow("sms", null,
                    initialValues);
        }

        return id;
    }

    /**
     * Moves every message stored under oldnumber to number and returns how many rows changed.
     * updateRecordintoHideListtable calls this when a contact's number is edited.
     */
    public int updateRecordintoSMStable(String number, String oldnumber) {
        ContentValues initialValues = new ContentValues();

        initialValues.put("number", number);

        return db.update("sms", initialValues, "number=?",
                new String[]{String.valueOf(oldnumber)});
    }

    public int deleteRecordfromSMStable(String number) {
        return db.delete("sms", "number=?",
                new String[]{String.valueOf(number)});
    }

    /**
     * Removes the messages whose number and date both match exactly. The date is compared as the
     * string the caller passes, so it must match the stored text.
     */
    public int deleteRecordfromSMStable(String number, String date) {
        return db.delete("sms", "number=? AND date=?",
                new String[]{String.valueOf(number), String.valueOf(date)});
    }


    /**
     * Counts rows with smsstatus 1, the value that changeUnreadMessagesToRead clears to 0. The
     * cursor is only used for its row count and is closed before the method returns.
     */
    public int unreadMessageCount(){
        Cursor c = db.rawQuery("select smsstatus from sms where smsstatus=1",null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Returns one number's conversation with body, date and type columns, oldest first. The caller
     * closes the cursor.
     */
    public Cursor getRecordsWithNumberfromSMStable(String number) {

        return db.query("sms", new String[]{"body",
                "date", "type"}, "number=?",
                new String[]{String.valueOf(number)}, null, null, "date ASC");
    }

    public Cursor getAllUniqueRecordsfromSMStable() {
        // Grouping by number yields one row per number; with max(date) SQLite takes the other
        // columns from the newest message of the group. Groups are ordered by date descending.
        return db.query("sms", new String[]{
               "_id", "number", "body", "date", "type", "smsstatus", "max(date)"}, null, null, "number",
                null, "date DESC");
    }

    /**
     * Sets smsstatus from 1 to 0 for one number and returns how many rows changed, which is 0 when
     * nothing was unread.
     */
    public int changeUnreadMessagesToRead(String number){
        ContentValues initialValues = new ContentValues();

        initialValues.put("smsstatus", 0);

        return db.update("sms", initialValues, "smsstatus = 1 AND number=?",
                new String[]{String.valueOf(number)});
    }
    /***
     * database CRUD operations call log table
     */

    public long insertRecordintoCallLogtable(String number, int type,
                                             String date, String duration) {
        // Adds one call-log row without any credit check. Returns the row id, or -1 when db.insert
        // fails.
        ContentValues initialValues = new ContentValues();

        initialValues.put("number", number);
        initialValues.put("calltype", type);
        initialValues.put("date", date);
        initialValues.put("duration", duration);

        return db.insert("calllog", null, initialValues);
    }

    /**
     * Moves every call-log row stored under oldnumber to number. This is the call-log half of a
     * hide-list number edit.
     */
    public int updateRecordintoCallLogtable(String number, String oldnumber) {
        ContentValues initialValues = new ContentValues();

        initialValues.put("number", number);

        return db.update("calllog", initialValues, "number=?",
                new String[]{String.valueOf(oldnumber)});
    }

    public int deleteRecordfromCallLogtable(String number) {
        return db.delete("calllog", "number=?",
                new String[]{String.valueOf(number)});
    }

    /**
     * Empties the calllog table and returns the number of rows deleted.
     */
    public int deleteAllRecordsfromCallLogtable() {
        return db.delete("calllog", null, null);
    }

    /**
     * Builds one ContactStoreModel per call-log row, newest date first. The context is cast to
     * Activity, so passing any other Context throws ClassCastException.
     */
    public ArrayList<ContactStoreModel> getAllRecordsfromCallLogtable(
            Context context, Handler handler) {
        // Replaces the shared db with a readable handle and closes it before returning, so the
        // adapter has to be opened again before the other db-based methods are used.
        db = DBhelper.getReadableDatabase();
        Cursor cursor = db.query("calllog", new String[]{
                "_id", "number", "calltype", "date"},
                null, null, null, null, "date DESC");

        ArrayList<ContactStoreModel> allCallLogRecordList = new ArrayList<ContactStoreModel>();
        ContactStoreModel contactModel;
        // The time is shown on a 12-hour clock with an AM/PM marker, and the day as two-digit day,
        // short month name and two-digit year. Both use the device's default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat checkDateFormat = new SimpleDateFormat("dd-MMM-yy");

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {

                    // The date column holds epoch milliseconds as text. Long.valueOf throws
                    // NumberFormatException for a non-numeric value and aborts the whole list.
                    Date date = new Date(Long.valueOf(cursor.getString(3)));
                    String thisDate = checkDateFormat.format(date);
                    String thisTime = dateFormat.format(date);
                    contactModel = new ContactStoreModel((Activity) context,
                            cursor.getString(1), thisDate, thisTime,
                            cursor.getInt(2), handler);

                    allCallLogRecordList.add(contactModel);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }

        // This close also handles an empty result, where the loop and its close were skipped.
        if (cursor != null) {
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }

        return allCallLogRecordList;
    }

    /**
     * Returns one number's call history ordered by _id descending, so the newest inserted row
     * comes first whatever its date value.
     */
    public Cursor getRecordsWithNumberfromCallLogtable(String number) {
        String[] columns = new String[]{"calltype", "date",
                "duration"};
        return db.query("calllog", columns,
                "number=?", new String[]{String.valueOf(number)}, null, null,
                "_id DESC");
    }

    /**
     * Same as the previous query, narrowed to one call type. The int type is placed into the
     * clause text, while the number is bound as an argument.
     */
    public Cursor getRecordsWithNumberTypefromCallLogtable(String number,
                                                           int type) {
        String[] columns = new String[]{"calltype", "date",
                "duration"};
        return db.query("calllog", columns,
                "number=? AND calltype=" + type,
                new String[]{String.valueOf(number)}, null, null, "_id DESC");
    }

    /***
     * database CRUD operations Hide list table
     */

    public long insertRecordintoHideListtable(String name, String number) {

        // A null name is stored as "Unknown". No duplicate check is made here, so the same number
        // can be inserted twice. Returns the row id, -1 on insert failure, or CREDIT_OVER.
        ContentValues initialValues = new ContentValues();

        if (name == null) {
            name = "Unknown";
        }
        initialValues.put("name", name);
        String finalnumber = number;
        initialValues.put("number", finalnumber);
        long value = -1;

        // Adding a contact costs Constants.CONTACT_OPERATION credits.
        if (addCredits(Constants.CONTACT_OPERATION)) {
            value = Constants.CREDIT_OVER;
        } else {
            value = db.insert("hidelist", null, initialValues);
        }
        return value;
    }

    /**
     * Edits a hide-list entry and carries the number change into the sms and calllog tables so
     * that the contact's history follows the new number. Returns false when credits are refused or
     * when no row has this rowid.
     */
    public boolean updateRecordintoHideListtable(int rowid, String name,
                                                 String number, String oldnumber) {
        ContentValues initialValues = new ContentValues();

        initialValues.put("name", name);

        boolean b = false;

        // An edit is charged the same credits as an insert. A refusal leaves the row and both
        // history tables unchanged.
        if (addCredits(Constants.CONTACT_OPERATION)) {
            b = false;
        } else {
            String finalnumber = number;
            initialValues.put("number", finalnumber);

            int i = db.update("hidelist", initialValues,
                    "_id = " + rowid, null);
            // The history is renamed only when the hide-list row really changed. The counts those
            // two updates return are not checked.
            if (i > 0) {
                // update in sms and calllog tables
                updateRecordintoSMStable(finalnumber, oldnumber);
                updateRecordintoCallLogtable(finalnumber, oldnumber);
                b = true;
            }
        }
        return b;
    }

    /**
     * Deletes hide-list rows whose number matches exactly. The messages and call logs stored under
     * that number are left in place.
     */
    public int deleteRecordfromHideListtable(String number) {
        return db.delete("hidelist", "number=?",
                new String[]{String.valueOf(number)});
    }

    /**
     * The column order _id, name, number is relied on by the lookups below, which read the number
     * at index 2 and the id at index 0.
     */
    public Cursor getAllRecordsfromHideList() {
        String[] columns = new String[]{"_id", "name",
                "number"};
        return db.query("hidelist", columns, null, null,
                null, null, "name ASC");
    }

    /**
     * Prefix search by name. SQLite's LIKE ignores case for ASCII letters, and any % or _ inside
     * startsWith acts as a wildcard.
     */
    public Cursor getAllRecordsfromHideList(String startsWith) {
        String[] columns = new String[]{"_id", "name",
                "number"};
        return db.query("hidelist", columns,
                "name like ?", new String[]{startsWith + "%"},
                null, null, "name ASC");
    }

    private Cursor getRecordsWithNumber(String number) {
        return db.query("hidelist", new String[]{
                "name", "number"}, "number=?",
                new String[]{String.valueOf(number)}, null, null, null);
    }

    /**
     * Scans the whole hide list and keeps the name and number of a matching row. When several rows
     * match, each match overwrites the previous one, so the last match wins. The map is empty when
     * nothing matches.
     */
    private HashMap<String, String> getRecordsWithNumberByHash(String number) {
        HashMap<String, String> data = new HashMap<String, String>();

        Cursor cursor = db.query("hidelist", new String[]{
                "name", "number"}, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                try {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        String listNumber = cursor.getString(1);
                        // The first test is an exact match that ignores case.
                        int index = number.compareToIgnoreCase(listNumber);
                        if (index == 0) {
                            data.put("name", cursor.getString(0));
                            data.put("number", cursor.getString(1));
                        } else {
                            // The fallback lets numbers written in different formats, such as with
                            // spaces or dashes, count as the same number.
                            if (PhoneNumberUtils.compare(number, listNumber)) {
                                data.put("name", cursor.getString(0));
                                data.put("number", cursor.getString(1));
                            }
                        }
                        cursor.moveToNext();
                    }
                } finally {
                    cursor.close();
                }
            } else {
                cursor.close();
            }
        }

        return data;
    }

    /**
     * Returns null when the number matches no hide-list entry, because the map then has no "name"
     * key.
     */
    public String getContactName(String number) {
        HashMap<String, String> data = getRecordsWithNumberByHash(number);
        return data.get("name");
    }

    /**
     * Returns the number exactly as stored for the first matching entry, or an empty string when
     * none matches. A return inside the try still runs the finally block, so the cursor is closed
     * on every path.
     */
    public String getPresentinHideListNumber(String number) {
        Cursor cursor = getAllRecordsfromHideList();
        String value = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                try {

                    for (int i = 0; i < cursor.getCount(); i++) {
                        String listNumber = cursor.getString(2);
                        int index = number.compareToIgnoreCase(listNumber);
                        if (index == 0) {
                            return listNumber;
                        } else {
                            if (PhoneNumberUtils.compare(number, listNumber)) {
                                return listNumber;
                            }
                        }
                        cursor.moveToNext();
                    }
                } finally {
                    cursor.close();
                }
            } else {
                cursor.close();
            }
        }

        return value;
    }

    /**
     * Returns true at the first entry that matches exactly or loosely; the finally block closes
     * the cursor on that early return too.
     */
    public boolean isPresentinHideListCheck(String number) {

        Cursor cursor = getAllRecordsfromHideList();
        boolean b = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                try {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        String listNumber = cursor.getString(2);
                        int index = number.compareToIgnoreCase(listNumber);
                        if (index == 0) {
                            b = true;
                            return b;
                        } else {
                            if (PhoneNumberUtils.compare(number, listNumber)) {
                                b = true;
                                return b;
                            }
                        }
                        cursor.moveToNext();
                    }
                } finally {
                    cursor.close();
                }
            } else {
                cursor.close();
            }
        }

        return b;
    }


    // is present in the hide list
    public boolean isPresentinHideList(String number, int rowId) {
        // Like isPresentinHideListCheck, but the row with id rowId is skipped, so an edited
        // contact is not reported as a duplicate of itself. An id that no row has makes every row
        // count.
        boolean b = false;

        Cursor cursor = getAllRecordsfromHideList();

        cursor.moveToFirst();
        try {
            for (int i = 0; i < cursor.getCount(); i++) {
                String listNumber = cursor.getString(2);
                // Column 0 is _id in getAllRecordsfromHideList's column order.
                if (cursor.getInt(0) != rowId) {
                    int index = number.compareToIgnoreCase(listNumber);
                    if (index == 0) {
                        b = true;
                        return b;
                    } else {
                        if (PhoneNumberUtils.compare(number, listNumber)) {
                            b = true;
                            return b;
                        }
                    }
                }
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return b;
    }

    /**
     * Maps a number to the form in which it is stored in the hide list, using the same
     * exact-then-loose matching as the checks above.
     */
    public String getRealHideListNumber(String number) {
        Cursor cursor = getAllRecordsfromHideList();

        cursor.moveToFirst();
        try {
            for (int i = 0; i < cursor.getCount(); i++) {
                String listNumber = cursor.getString(2);
                int index = number.compareToIgnoreCase(listNumber);
                if (index == 0) {
                    return listNumber;
                } else {
                    if (PhoneNumberUtils.compare(number, listNumber)) {
                        return listNumber;
                    }
                }
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        // When nothing matches, the input is returned unchanged, whereas
        // getPresentinHideListNumber returns an empty string.
        return number;
    }

    /***
     * database CRUD operations Notes table
     */

    public long insertintoNotesTable(String title, String desc) {
        // Title and description are trimmed before storing. A null argument throws
        // NullPointerException on trim. Each note costs Constants.NOTE_OPERATION credits.
        ContentValues initialValues = new ContentValues();
        initialValues.put("title", title.trim());
        initialValues.put("desc", desc.trim());
        long value = -1;
        if (addCredits(Constants.NOTE_OPERATION)) {
            value = Constants.CREDIT_OVER;
        } else {
            value = db.insert("notes", null, initialValues);
        }

        return value;
    }

    /**
     * Updates by id without any credit charge and returns the number of rows changed, which is 0
     * for an unknown id.
     */
    public int updateNotesTable(int rowID, String title, String desc) {
        ContentValues initialValues = new ContentValues();

        initialValues.put("title", title.trim());
        initialValues.put("desc", desc.trim());

        return db.update("notes", initialValues,
                "_id = " + rowID, null);
    }

    public Cursor getAllRecordsFromNotesTable() {
        return db.query("notes", new String[]{
                "title", "desc", "_id"}, null, null,
                null, null, null);
    }

    /**
     * Reads one note through its own handle, which is closed before return. Gives an empty map
     * when the id does not exist; otherwise the keys are title, desc and _id.
     */
    public HashMap<String, String> getOneRecordsFromNotesTable(int rowId) {
        HashMap<String, String> hash = new HashMap<String, String>();

        SQLiteDatabase db = DBhelper.getWritableDatabase();
        Cursor c = db.query("notes", new String[]{"title",
                "desc", "_id"}, "_id=" + rowId,
                null, null, null, null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                hash.put("title", c.getString(0));
                hash.put("desc", c.getString(1));
                hash.put("_id", c.getString(2));
            }
            c.close();
        }

        db.close();

        return hash;
    }

    public Cursor getRecordsFromNotesTable(int rowid) {
        return db.query("notes", new String[]{
                "title", "desc"}, "_id = "
                + rowid, null, null, null, null);
    }

    /**
     * Searches names for a substring, ordered by UPPER(name), so the order ignores case.
     */
    public Cursor getRecordsFromHideListTable(String SearchValue) {
        String where = null;

        // Length is checked before trimming. An empty string gives a null where clause and returns
        // all rows, while "  " trims to '%%', which matches every non-null name. Single quotes are
        // doubled so that O'Neil becomes name like '%O''Neil%'.
        if (SearchValue.length() > 0) {
            where = "'%" + SearchValue.trim().replace("'", "''") + "%'";
            where = "name like " + where;
        }

        return db.query("hidelist", new String[]{
                        "_id", "name", "number"},
                where, null, null, null, "UPPER(name)");
    }

    /**
     * Deletes one note by id and returns 1, or 0 when no row has that id.
     */
    public int deleteRecordFromNotesTable(int rowid) {
        return db.delete("notes", "_id = " + rowid,
                null);
    }

    /***
     * database CRUD operations Bank table
     */

    public long insertintoBankTable(String title, String bankname,
                                    String acc, String type, String pin, String balance,
                                    String phone, String opendate) {

        // Every value is trimmed and icon is fixed at 1. The phone number goes into the number
        // column and the opening date into date.
        ContentValues initialValues = new ContentValues();
        initialValues.put("title", title.trim());
        initialValues.put("bank", bankname.trim());
        initialValues.put("account", acc.trim());
        initialValues.put("type", type.trim());
        initialValues.put("pin", pin.trim());
        initialValues.put("balance", balance.trim());
        initialValues.put("number", phone.trim());
        initialValues.put("date", opendate.trim());
        initialValues.put("icon", 1);

        long value = -1;
        // A bank record is charged the same Constants.NOTE_OPERATION cost as a note.
        if (addCredits(Constants.NOTE_OPERATION)) {
            value = Constants.CREDIT_OVER;
        } else {
            value = db.insert("bank", null, initialValues);
        }

        return value;
    }

    /**
     * Rewrites every column of one bank row, including icon 1, without charging credits.
     */
    public int updateBankTable(int rowID, String title, String bankname,
                               String acc, String type, String pin, String balance,
                               String phone, String opendate) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("title", title.trim());
        initialValues.put("bank", bankname.trim());
        initialValues.put("account", acc.trim());
        initialValues.put("type", type.trim());
        initialValues.put("pin", pin.trim());
        initialValues.put("balance", balance.trim());
        initialValues.put("number", phone.trim());
        initialValues.put("date", opendate.trim());
        initialValues.put("icon", 1);

        return db.update("bank", initialValues, "_id = " + rowID, null);
    }

    public int deleteFromBankTable(int rowID) {
        return db.delete("bank", "_id = " + rowID,
                null);
    }

    /**
     * Deletes by id from whichever table is named, using its own handle that is closed afterwards.
     * The table name is inserted verbatim, so it must name a table that has an _id column.
     */
    public int deleteRecordFromTable(String table_name, int rowID) {
        SQLiteDatabase db = DBhelper.getWritableDatabase();
        int deleteId = db.delete(table_name, "_id = " + rowID, null);
        db.close();
        return deleteId;
    }

    /**
     * _id is the last column, at index 8, after the eight data columns.
     */
    public Cursor getAllRecordsFromBankTable() {
        return db.query("bank", new String[]{"title",
                        "bank", "account", "type", "pin",
                        "balance", "number", "date", "_id"},
                null, null, null, null, null);
    }

    /**
     * Returns an empty map for an unknown id; otherwise there is one key per column, all values
     * read as strings.
     */
    public HashMap<String, String> getOneRecordFromBankTable(int rowId) {
        HashMap<String, String> hash = new HashMap<String, String>();

        SQLiteDatabase db = DBhelper.getWritableDatabase();
        Cursor c = db.query("bank", new String[]{"title",
                        "bank", "account", "type", "pin",
                        "balance", "number", "date", "_id"},
                "_id=" + rowId, null, null, null, null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                hash.put("title", c.getString(0));

                hash.put("bank", c.getString(1));

                hash.put("account", c.getString(2));

                hash.put("type", c.getString(3));

                hash.put("pin", c.getString(4));
                hash.put("balance", c.getString(5));
                hash.put("number", c.getString(6));
                hash.put("date", c.getString(7));
                hash.put("_id", c.getString(8));
            }
            c.close();
        }

        db.close();

        return hash;
    }

    /**
     * Returns id, title, bank and account for every bank row, so a picker can show them.
     */
    public ArrayList<HashMap<String, String>> getAllBankAccountRecordNameArrayList() {
        ArrayList<HashMap<String, String>> banknames = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = DBhelper.getWritableDatabase();
        Cursor c = db.query("bank", new String[]{"_id",
                        "title", "bank", "account"}, null,
                null, null, null, null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                // The do-while is reached only after the count check, so an empty table gives an
                // empty list instead of reading from an empty cursor.
                do {
                    HashMap<String, String> hash = new HashMap<String, String>();
                    hash.put("_id", c.getString(0));
                    hash.put("title", c.getString(1));
                    hash.put("bank", c.getString(2));
                    hash.put("account", c.getString(3));
                    banknames.add(hash);
                } while (c.moveToNext());
            }
            c.close();
        }

        db.close();

        return banknames;
    }

    /**
     * The same summary list for credit cards, with cardnumber in place of account.
     */
    public ArrayList<HashMap<String, String>> getAllCreditCardRecordNameArrayList() {
        ArrayList<HashMap<String, String>> banknames = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = DBhelper.getWritableDatabase();
        Cursor c = db.query("creditcard", new String[]{
                        "_id", "title", "bank",
                        "cardnumber"}, null, null, null, null, null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                do {
                    HashMap<String, String> hash = new HashMap<String, String>();
                    hash.put("_id", c.getString(0));
                    hash.put("title", c.getString(1));
                    hash.put("bank", c.getString(2));
                    hash.put("cardnumber", c.getString(3));
                    banknames.add(hash);
                } while (c.moveToNext());
                
            }
            c.close();
        }

        db.close();

        return banknames;
    }

    /**
     * A summary list of every note with id, title and description, read through its own handle.
     */
    public ArrayList<HashMap<String, String>> getAllNotesRecordNameArrayList() {
        ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = DBhelper.getWritableDatabase();
        Cursor c = db.query("notes", new String[]{"_id",
                        "title", "desc"}, null, null, null, null,
                null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                do {
                    HashMap<String, String> hash = new HashMap<String, String>();
                    hash.put("_id", c.getString(0));
                    hash.put("title", c.getString(1));
                    hash.put("desc", c.getString(2));
                    notes.add(hash);
                } while (c.moveToNext());
                
            }
            c.close();
        }

        db.close();

        return notes;
    }

    /**
     * Reads one bank row by id without the _id column, so the eight columns start at index 0 with
     * title.
     */
    public Cursor getRecordFromBankTable(int rowID) {
        return db.query("bank", new String[]{
                        "title", "bank", "account", "type",
                        "pin", "balance", "number", "date"},
                "_id = " + rowID, null, null, null, null);
    }

    /***
     * database CRUD operations Credit card table
     */

    public long insertintoCreditCardTable(String title, String bankname,
                                          String cardnumber, String securitycode, String pin,
                                          String validfrom, String validto, String phone,
                                          String website, String notes) {

        // All text is trimmed and icon is fixed at 1. The phone goes into number and notes into
        // desc. A card is charged Constants.NOTE_OPERATION credits.
        ContentValues initialValues = new ContentValues();
        initialValues.put("title", title.trim());
        initialValues.put("bank", bankname.trim());
        initialValues.put("cardnumber", cardnumber.trim());
        initialValues.put("securitycode", securitycode.trim());
        initialValues.put("pin", pin.trim());
        initialValues.put("validfrom", validfrom.trim());
        initialValues.put("validto", validto.trim());
        initialValues.put("number", phone.trim());
        initialValues.put("website", website.trim());
        // Notes are stored in the desc column, the same column name the notes and email tables
        // use.
        initialValues.put("desc", notes.trim());
        initialValues.put("icon", 1);

        long value = -1;
        if (addCredits(Constants.NOTE_OPERATION)) {
            value = Constants.CREDIT_OVER;
        } else {
            value = db.insert("creditcard", null, initialValues);
        }

        return value;

    }

    /**
     * Rewrites every column of one card row without charging credits.
     */
    public int updateCreditCardTable(int rowID, String title, String bankname,
                                     String cardnumber, String securitycode, String pin,
                                     String validfrom, String validto, String phone,
                                     String website, String notes) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("title", title.trim());
        initialValues.put("bank", bankname.trim());
        initialValues.put("cardnumber", cardnumber.trim());
        initialValues.put("securitycode", securitycode.trim());
        initialValues.put("pin", pin.trim());
        initialValues.put("validfrom", validfrom.trim());
        initialValues.put("validto", validto.trim());
        initialValues.put("number", phone.trim());
        initialValues.put("website", website.trim());
        initialValues.put("desc", notes.trim());
        initialValues.put("icon", 1);

        return db.update("creditcard", initialValues,
                "_id = " + rowID, null);
    }

    public int deleteFromCreditCardTable(int rowID) {
        return db.delete("creditcard", "_id = "
                + rowID, null);
    }

    /**
     * _id is last, at index 10, after the ten card columns.
     */
    public Cursor getAllRecordsFromCreditCardTable() {
        return db.query("creditcard", new String[]{
                        "title", "bank",
                        "cardnumber", "securitycode",
                        "pin", "validfrom",
                        "validto", "number",
                        "website", "desc", "_id"},
                null, null, null, null, null);
    }

    /**
     * Returns an empty map for an unknown id; otherwise the keys mirror the column names, with
     * notes under desc.
     */
    public HashMap<String, String> getOneRecordFromCreditCardTable(int rowId) {
        HashMap<String, String> hash = new HashMap<String, String>();

        SQLiteDatabase db = DBhelper.getWritableDatabase();
        Cursor c = db.query("creditcard", new String[]{
                        "title", "bank",
                        "cardnumber", "securitycode",
                        "pin", "validfrom",
                        "validto", "number",
                        "website", "desc", "_id"},
                "_id=" + rowId, null, null, null, null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                hash.put("title", c.getString(0));

                hash.put("bank", c.getString(1));

                hash.put("cardnumber", c.getString(2));
                hash.put("securitycode", c.getString(3));
                hash.put("pin", c.getString(4));
                hash.put("validfrom", c.getString(5));
                hash.put("validto", c.getString(6));
                hash.put("number", c.getString(7));
                hash.put("website", c.getString(8));
                hash.put("desc", c.getString(9));
                hash.put("_id", c.getString(10));
            }
            c.close();
        }

        db.close();

        return hash;
    }

    /**
     * Reads one card by id without _id, so title is at index 0 and desc at index 9.
     */
    public Cursor getRecordFromCreditCardTable(int rowID) {
        return db.query("creditcard", new String[]{
                        "title", "bank",
                        "cardnumber", "securitycode",
                        "pin", "validfrom",
                        "validto", "number",
                        "website", "desc"},
                "_id = " + rowID, null, null, null, null);
    }

    /***
     * database CRUD operations Email table
     */

    public long insertintoEmailTable(String title, String username,
                                     String password, String website, String notes) {

        // Trims each value, stores notes under desc and icon as 1, and charges
        // Constants.NOTE_OPERATION credits.
        ContentValues initialValues = new ContentValues();
        initialValues.put("title", title.trim());
        initialValues.put("username", username.trim());
        initialValues.put("password", password.trim());
        initialValues.put("website", website.trim());
        initialValues.put("desc", notes.trim());
        initialValues.put("icon", 1);

        long value = -1;
        if (addCredits(Constants.NOTE_OPERATION)) {
            value = Constants.CREDIT_OVER;
        } else {
            value = db.insert("email", null, initialValues);
        }

        return value;

    }

    /**
     * Rewrites one email row by id with no credit charge.
     */
    public int updateEmailTable(int rowID, String title, String username,
                                String password, String website, String notes) {

        ContentValues initialValues = new ContentValues();
        initialValues.put("title", title.trim());
        initialValues.put("username", username.trim());
        initialValues.put("password", password.trim());
        initialValues.put("website", website.trim());
        initialValues.put("desc", notes.trim());
        initialValues.put("icon", 1);

        return db.update("email", initialValues,
                "_id = " + rowID, null);

    }

    public int deleteFromEmailTable(int rowID) {
        return db.delete("email", "_id = " + rowID,
                null);
    }

    public Cursor getAllRecordsFromEmailTable() {
        return db.query("email", new String[]{
                "title", "username", "password",
                "website", "desc", "_id"}, null, null,
                null, null, null);
    }

    public HashMap<String, String> getOneRecordsFromEmailTable(int rowId) {
        HashMap<String, String> hash = new HashMap<String, String>();

        SQLiteDatabase db = DBhelper.getWritableDatabase();
        Cursor c = db
                .query("email", new String[]{"title",
                                "username", "password", "website",
                                "desc", "_id"}, "_id=" + rowId, null, null,
                        null, null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                hash.put("title", c.getString(0));

                hash.put("username", c.getString(1));

                hash.put("password", c.getString(2));
                hash.put("website", c.getString(3));
                hash.put("desc", c.getString(4));
                hash.put("_id", c.getString(5));
            }
            c.close();
        }

        db.close();

        return hash;
    }

    /**
     * This query puts title first and _id second, a different order from
     * getAllRecordsFromEmailTable. The map keys hide that difference from callers.
     */
    public ArrayList<HashMap<String, String>> getAllRecordsFromEmailTableArraylist() {
        ArrayList<HashMap<String, String>> emailArraylist = new ArrayList<HashMap<String, String>>();

        SQLiteDatabase db = DBhelper.getWritableDatabase();
        Cursor c = db.query("email", new String[]{"title",
                        "_id", "website", "username"}, null,
                null, null, null, null);

        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();

                do {
                    HashMap<String, String> hash = new HashMap<String, String>();
                    hash.put("title", c.getString(0));
                    hash.put("_id", c.getString(1));
                    hash.put("website", c.getString(2));
                    hash.put("username", c.getString(3));
                    emailArraylist.add(hash);
                } while (c.moveToNext());
            }
            c.close();
        }

        db.close();

        return emailArraylist;
    }

    /**
     * Reads one email row by id without _id, so title is at index 0.
     */
    public Cursor getRecordFromEmailTable(int rowID) {
        return db.query("email", new String[]{
                        "title", "username", "password",
                        "website", "desc"}, "_id = " + rowID,
                null, null, null, null);
    }

    /***
     * database CRUD operations Files table
     */

    public long insertintoFilesTable(FilesDataModel filesDataModel) {

        // Single quotes in the name are turned into spaces and the name is then trimmed, so
        // it's.jpg is stored as it s.jpg. deleteFromFilesTable and getFilePath apply the same
        // change before placing the name inside a quoted literal, so lookups match stored rows.
        // Each file costs Constants.FILE_OPERATION credits.
        ContentValues initialValues = new ContentValues();
        initialValues.put("name", filesDataModel.getFileName()
                .replaceAll("'", " ").trim());
        initialValues.put("path",
                filesDataModel.getFilePath().trim());
        initialValues.put("mode", filesDataModel.getMode());

        long value = -1;
        if (addCredits(Constants.FILE_OPERATION)) {
            value = Constants.CREDIT_OVER;
        } else {
            value = db.insert("files", null, initialValues);
        }

        return value;

    }

    /**
     * Deletes the rows with the changed name in one mode, so the same name in another mode is
     * kept.
     */
    public int deleteFromFilesTable(FilesDataModel filesDataModel) {
        return db.delete("files",
                "name='"
                        + filesDataModel.getFileName().replaceAll("'", " ").trim()
                        + "' AND mode="
                        + filesDataModel.getMode(), null);
    }

    /**
     * Maps each trimmed file name in one mode to a model carrying its name and path. The model's
     * mode is not set. When two rows share a name, the later row replaces the earlier one.
     */
    public HashMap<String, FilesDataModel> getAllFiles(int mode) {
        HashMap<String, FilesDataModel> allFilesWithPath = new HashMap<String, FilesDataModel>();
        Cursor cursor = db.query("files", new String[]{
                "name", "path", "mode"},
                "mode = " + mode, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String name = cursor.getString(0).toString().trim();
                    FilesDataModel filesDataModel = new FilesDataModel();
                    filesDataModel.setFileName(name);
                    filesDataModel.setFilePath(cursor.getString(1).toString()
                            .trim());
                    // Names are trimmed again when read, so the map key equals the stored name
                    // without surrounding spaces.
                    allFilesWithPath.put(name, filesDataModel);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        return allFilesWithPath;

    }

    /**
     * Returns the file names in one mode in query order. Duplicates are kept, unlike the map built
     * by getAllFiles.
     */
    public ArrayList<String> getAllFileNames(int mode) {
        ArrayList<String> allFileNames = new ArrayList<String>();

        Cursor cursor = db.query("files", new String[]{
                "name", "path", "mode"},
                "mode = " + mode, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String name = cursor.getString(0).toString().trim();
                    allFileNames.add(name);
                } while (cursor.moveToNext());
            }
        }

        cursor.close();

        return allFileNames;
    }

    /**
     * Returns the path of the first row with this name and mode, or null when none exists.
     */
    public String getFilePath(String filename, int mode) {
        String path = null;
        Cursor cursor = db.query("files", new String[]{
                        "name", "path", "mode"},
                "name='"
                        + filename.replaceAll("'", " ").trim() + "'" + " AND "
                        + "mode = " + mode, null, null, null, null);
        cursor.moveToFirst();
        try {
            if (cursor.getCount() > 0) {
                path = cursor.getString(1);
            }
        } finally {
            cursor.close();
        }

        return path;
    }

    /***
     * database CRUD operations App Locker table
     */

    public long insertintoAppLockerTable(String packageName, String appName) {

        // The package name is trimmed but the app name is stored as given. Each locked app costs
        // Constants.APP_OPERATION credits.
        ContentValues initialValues = new ContentValues();
        initialValues.put("package", packageName.trim());
        initialValues.put("appname", appName);

        long value = -1;
        if (addCredits(Constants.APP_OPERATION)) {
            value = Constants.CREDIT_OVER;
        } else {
            value = db.insert("applocker", null, initialValues);
        }

        return value;

    }

    public int deleteFromAppLockerTable(String packageName) {
        return db.delete("applocker", "package=?",
                new String[]{String.valueOf(packageName)});
    }

    /**
     * Returns null when db is null or when the query throws IllegalStateException, so callers must
     * check for null before using the cursor.
     */
    public Cursor getAllRecordsFromAppLockerTable() {

        Cursor cursor = null;
        try {
            if (db != null)
                cursor = db.query("applocker",
                        new String[]{"package"}, null, null, null,
                        null, null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Reads through its own readable handle. Returns null after an IllegalStateException.
     */
    public ArrayList<String> getAllRecordsFromAppLockerTableByArrayList() {
        ArrayList<String> apps = new ArrayList<String>();

        try {
            SQLiteDatabase sqdb = DBhelper.getReadableDatabase();
            Cursor cursor = sqdb.query("applocker",
                    new String[]{"package"}, null, null, null,
                    null, null);
            int size = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < size; i++) {
                apps.add(cursor.getString(0));
                cursor.moveToNext();
            }

            cursor.close();
            sqdb.close();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
            apps = null;
        } catch (SQLiteDiskIOException sdqe) {

            // After a disk I/O error the packages gathered so far are returned, which may be an
            // empty or partial list.
            sdqe.printStackTrace();
        }
        return apps;
    }

    private Cursor getRecordFromAppLockerTable(String packageName) {
        return db.query("applocker",
                new String[]{"package"}, "package=?",
                new String[]{String.valueOf(packageName)}, null, null, null);
    }

    /**
     * Reads the second column of the first sms_counter row as text and parses it as an int. An
     * empty table or non-numeric text throws.
     */
    public int getSmsCount() {
        Cursor c = db.rawQuery("select * from sms_counter", null);
        c.moveToFirst();

        String count = c.getString(1);

        c.close();
        return Integer.parseInt(count);
    }

    /**
     * Writes current_count on the row with _id 1 only. When that row is missing, nothing changes.
     */
    public void setSmsCount(int count) {
        ContentValues cv = new ContentValues();
        cv.put("current_count", count);
        db.update("sms_counter", cv, "_id=" + 1, null);
    }

    /**
     * True when at least one applocker row has exactly this package name. The match is
     * case-sensitive because it uses SQL equality.
     */
    public boolean isAppLocked(String packageName) {
        Cursor cursor = getRecordFromAppLockerTable(packageName);
        cursor.moveToFirst();
        try {
            if (cursor.getCount() != 0) {
                cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Records a running package and reopens the adapter first if db was closed. The same package
     * can be added more than once.
     */
    public void runningAppAdd(String packageName) {
        ContentValues cv = new ContentValues();
        cv.put("package_name", packageName);

        // The open check covers calls made after a method such as getAllRecordsfromCallLogtable
        // has closed the shared handle.
        if (!db.isOpen()) {
            open();
        }
        db.insert("running", null, cv);

    }


    /**
     * Lists the stored running packages, reopening the adapter first if it was closed. The list is
     * empty when the table has no rows.
     */
    public ArrayList<String> getRunningApps() {
        if (!db.isOpen()) {
            open();
        }

        Cursor c = db.query("running", null, null, null, null, null, null);
        ArrayList<String> running = new ArrayList<String>();
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    // All columns are selected, and the package name is read from index 1.
                    String name = c.getString(1);
                    running.add(name);
                } while (c.moveToNext());
            }

            c.close();
        }

        return running;
    }

    /**
     * Clears the whole running list, reopening first if needed.
     */
    public void removeRunningApps() {
        if (!db.isOpen()) {
            open();
        }

        db.delete("running", null, null);
    }


    /**
     * Reports whether a table with this name exists. With openDb false, the current db must
     * already be open.
     */
    public boolean isTableExists(String tableName, boolean openDb) {
        if(openDb) {
            if(db == null || !db.isOpen())
            {
                db = DBhelper.getReadableDatabase();
            }

            // A writable handle is closed and replaced by a readable one, so after this call the
            // shared db is the readable handle.
            if(!db.isReadOnly())
            {
                db.close();
                db = DBhelper.getReadableDatabase();
            }
        }

        // Looks the name up in sqlite_master as a bound argument. Any returned row means the table
        // exists.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{String.valueOf(tableName)});
        if(cursor!=null)
        {
            if(cursor.getCount()>0)
            {
                cursor.close();
                return true;
            }
           cursor.close();
        }
        return false;
    }
}
