/*
 * Copies the download records kept in the GreenDao store into the user_down table through
 * UserDownDao, then sets a "yet_move" flag in private preferences. Records with a course id below
 * 1 are skipped. Existing rows are not duplicated, because saveUserDown inserts only when no row
 * with the same user and course exists.
 */
package com.belrefen.db.downloadnew.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.UserDownload;

import java.util.List;

public class MoveGUserDownloadToNewDatabase {

    private static final String PREFERENCE_NAME = "move_new_db";

    public void moveToNewDatabase(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // the flag is read but not used to skip the migration
        sharedPreferences.getBoolean("yet_move", false);
            List<UserDownload> list = GreenDaoUtils.getUserDownloadDao(context).queryBuilder().list();
            // A null or empty query result returns before the flag is written, so the flag stays
            // unset.
            if (list == null || list.size() < 1) {
                return;
            }
            UserDownDao userDownDao = new UserDownDao(context);
            for (UserDownload data : list) {
                if (data.getCourseId() < 1) {
                    continue ;
                }
                userDownDao.saveUserDown(data);
            }
            // apply() writes the flag to disk asynchronously.
            sharedPreferences.edit().putBoolean("yet_move", true).apply();
    }
}
