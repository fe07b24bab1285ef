/*
 * Stand-in for LitePal's org.litepal.tablemanager.Connector (LitePal is not served by Maven Central):
 * opens the app's SQLite database ("litepal.db"); DataSupport creates the tables it needs.
 */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

public class Connector {

	private static SQLiteDatabase db;
	private static Context dbContext;

	public static synchronized SQLiteDatabase getDatabase() {
		Context context = LitePalApplication.getContext();
		if (db == null || !db.isOpen() || dbContext != context) {
			db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
			dbContext = context;
		}
		return db;
	}
}
