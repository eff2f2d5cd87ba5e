package com.telnodor.hidesecrets.db;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * The app's backup agent (the manifest's android:backupAgent). Android runs its backup after
 * MainMenu's BackupManager.dataChanged(); it writes the copy of the database that
 * DbBackUpModule.Restore puts back on the first start after a reinstall.
 */
public class DbBackUpAgent extends BackupAgent {

	@Override
	public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
		DbBackUpModule.Backup(this);
	}

	@Override
	public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) {
		// The start restores from the copy on external storage (DbBackUpModule.Restore).
	}
}
