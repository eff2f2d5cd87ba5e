package com.telnodor.hidesecrets.db;

import android.content.Context;

import com.telnodor.hidesecrets.main.MainUtility;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Keeps a copy of the database on external storage (<ext>/Android/SystemData/Backup/hidesecrets.db)
 * and puts it back from there, e.g. after the app was reinstalled.
 */
public class DbBackUpModule {

	private static Context appContext;

	/** Called by the app's activities so that Restore can find the database. */
	public static void setContext(Context context) {
		appContext = context.getApplicationContext();
	}

	private static File getBackupFile() {
		return new File(MainUtility.getExternalStoragePath() + "/Android/SystemData/Backup/", DBAdapterDeclaration.DATABASE_NAME);
	}

	/** Writes the copy that Restore reads, when the database exists. */
	public static void Backup(Context context) throws IOException {
		File database = context.getDatabasePath(DBAdapterDeclaration.DATABASE_NAME);
		if (database.exists()) {
			FileUtils.copyFile(database, getBackupFile());
		}
	}

	/**
	 * Copies the backup in place when there is no database yet; returns whether the database is in
	 * place.
	 */
	public static boolean Restore() {
		if (appContext == null) {
			return false;
		}
		File database = appContext.getDatabasePath(DBAdapterDeclaration.DATABASE_NAME);
		File backup = getBackupFile();
		if (!database.exists() && backup.isFile()) {
			try {
				FileUtils.copyFile(backup, database);
			} catch (IOException e) {
				e.printStackTrace();
				FileUtils.deleteQuietly(database);
			}
		}
		return database.exists();
	}
}
