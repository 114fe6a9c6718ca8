/*
 * Wraps a cursor over the saved-account table and turns its current row into an AccountInfo.
 */
package com.belvenor.jqgamesdk.fusionadapter;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.belvenor.jqgamesdk.bean.AccountInfo;

/**
 * Reads the rows of AccountDatabase as AccountInfo.
 */
public class AccountCursor extends CursorWrapper {

    public AccountCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads only the current row, so the cursor must already be on one, as the moveToNext loop in
     * loadAll ensures. Columns are found by name, so their table order does not matter.
     */
    public AccountInfo toAccountInfo() {
        return new AccountInfo(getString(getColumnIndex(AccountDatabase.COLUMN_UID)),
                getString(getColumnIndex(AccountDatabase.COLUMN_ACCOUNT)),
                getString(getColumnIndex(AccountDatabase.COLUMN_PWD)),
                getString(getColumnIndex(AccountDatabase.COLUMN_TOKEN)),
                getString(getColumnIndex(AccountDatabase.COLUMN_LOGIN_TYPE)),
                getString(getColumnIndex(AccountDatabase.COLUMN_PHONE)));
    }
}
