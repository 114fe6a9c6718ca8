package com.belvenor.jqgamesdk.fusionadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvenor.jqgamesdk.bean.AccountInfo;
import com.belvenor.jqgamesdk.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved after each login, one row per uid, in SQLite under AppContext.getContext(),
 * so AppContext.init must have run. Saving a uid again replaces its row and makes it the newest.
 */
public class AccountDatabase {

    private static final String DATABASE_NAME = "jq_account.db";
    private static final String TABLE = "account";

    static final String COLUMN_UID = "uid";
    static final String COLUMN_ACCOUNT = "account";
    static final String COLUMN_PWD = "pwd";
    static final String COLUMN_TOKEN = "token";
    static final String COLUMN_LOGIN_TYPE = "login_type";
    static final String COLUMN_PHONE = "phone";

    private static SQLiteDatabase database;

    /**
     * Opens the database again after close().
     */
    private static SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = new OpenHelper(AppContext.getContext()).getWritableDatabase();
        }
        return database;
    }

    /**
     * The password is stored as the login sent it, so a password login can send it again.
     */
    public static void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_UID, uid);
        values.put(COLUMN_ACCOUNT, account);
        values.put(COLUMN_PWD, pwd);
        values.put(COLUMN_TOKEN, token);
        values.put(COLUMN_LOGIN_TYPE, loginType);
        values.put(COLUMN_PHONE, phone);
        getDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Rows come newest first; selection uses "?" placeholders filled from selectionArgs.
     */
    public static Cursor query(String selection, String[] selectionArgs) {
        return getDatabase().query(TABLE, null, selection, selectionArgs, null, null, "rowid DESC");
    }

    public static void delete(String uid) {
        getDatabase().delete(TABLE, COLUMN_UID + " = ?", new String[]{uid});
    }

    public static List<AccountInfo> loadAll() {
        List<AccountInfo> accounts = new ArrayList<>();
        AccountCursor cursor = new AccountCursor(query(null, null));
        while (cursor.moveToNext()) {
            accounts.add(cursor.toAccountInfo());
        }
        cursor.close();
        return accounts;
    }

    public static void close() {
        if (database != null) {
            database.close();
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_UID + " TEXT PRIMARY KEY, "
                    + COLUMN_ACCOUNT + " TEXT, " + COLUMN_PWD + " TEXT, " + COLUMN_TOKEN + " TEXT, "
                    + COLUMN_LOGIN_TYPE + " TEXT, " + COLUMN_PHONE + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
