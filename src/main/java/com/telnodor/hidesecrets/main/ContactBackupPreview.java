/*
 * Backs up every device contact into one vCard file, and restores by handing a chosen vCard file
 * to another app. Tapping backup runs exportContact on a worker thread. exportContact reads each
 * contact's vCard through the contacts provider, appends it to a timestamped .vcf file, and posts
 * progress to a ProgressDialog on the UI thread. Tapping restore opens a file chooser on the same
 * backup folder, and the picked file is sent out as a view Intent. Long-pressing the header
 * finishes with RESULT_OK, and each resume reveals two hint views after a one-second delay.
 */
package com.telnodor.hidesecrets.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telnodor.hidesecrets.R;
import com.tagworld.filechooser.FileChooserDialog;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ContactBackupPreview extends Activity implements View.OnClickListener {
	private LinearLayout llBackup;
	private LinearLayout llRestore;

	private LinearLayout llContactBackupHeader;

	private LinearLayout llHintPopup;
	private LinearLayout llHintPopupWithArrow;

	/**
	 * contactIndex is exportContact's loop counter, held as a field so that the progress runnables
	 * posted to the UI thread can read it.
	 */
	int contactIndex, mLastProgress;
	/**
	 * isActive is true between onResume and onPause.
	 */
	boolean isActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_backup);
		getWidgetReferences();
		bindEventHandler();
	}

	private void getWidgetReferences() {
		llBackup = (LinearLayout) findViewById(R.id.llBackup);
		llRestore = (LinearLayout) findViewById(R.id.llRestore);
		llContactBackupHeader = (LinearLayout) findViewById(R.id.llContactBackupHeader);
		
		llHintPopup = (LinearLayout) findViewById(R.id.popMessage);
		llHintPopupWithArrow = (LinearLayout) findViewById(R.id.popMessageWithArrow);

	}

	private void bindEventHandler() {
		llBackup.setOnClickListener(this);
		llRestore.setOnClickListener(this);
		llContactBackupHeader.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				setResult(RESULT_OK);
				finish();
				return false;
			}
		});
	}

	@Override
	protected void onPause() {
		isActive = false;
		super.onPause();
	}



	@Override
	protected void onResume() {
		// A worker thread waits one second and then shows both hint views on the UI thread; this
		// happens on every resume, not only the first.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				ContactBackupPreview.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						 llHintPopup.setVisibility(View.VISIBLE);
						 llHintPopupWithArrow.setVisibility(View.VISIBLE);
					}
				});
			}
		}).start();
		
		
		super.onResume();
		isActive = true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.llBackup) {

			// The backup folder is created before either action, so export can write into it and
			// the chooser can open it even on first use.
			File f = new File(MainUtility.getExternalStoragePath()
					+ "/ContactSmsBackup/Contact");
			if (!f.exists())
				f.mkdirs();

			new Thread(new Runnable() {

				@Override
				public void run() {
					// This runnable and the later progress runnables are all posted from this one
					// worker thread to the UI queue, so progDialog is created before any of them
					// touches it.
					ContactBackupPreview.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							prepareProgressDialog("Backup");
							progDialog.setProgress(0);
						}
					});

					// exportContact runs here, off the UI thread, because it does a provider query
					// and a file write for every contact.
					final boolean isBackedUp = exportContact(MainUtility.getExternalStoragePath()
							+ "/ContactSmsBackup/Contact");
					ContactBackupPreview.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Forced to 100 because the per-contact updates can stop short of it;
							// for example, index 4 of 5 contacts gives 80.
							progDialog.setProgress(100);
							progDialog.dismiss();
							if (!isBackedUp)
								Toast.makeText(ContactBackupPreview.this, "Some contacts could not be backed up", Toast.LENGTH_LONG).show();
						}
					});
				}
			}).start();
		} else if (v.getId() == R.id.llRestore) {
			File f = new File(MainUtility.getExternalStoragePath()
					+ "/ContactSmsBackup/Contact");
			if (!f.exists())
				f.mkdirs();

			// The chooser opens on the backup folder and reports the pick to
			// onFileSelectedListener.
			FileChooserDialog dialog = new FileChooserDialog(this);
			dialog.addListener(onFileSelectedListener);
			dialog.loadFolder(MainUtility.getExternalStoragePath()
					+ "/ContactSmsBackup/Contact");

			dialog.show();
		}
	}

	// Opens the chosen vCard file for import.
	private FileChooserDialog.OnFileSelectedListener onFileSelectedListener = new FileChooserDialog.OnFileSelectedListener() {
		public void onFileSelected(Dialog source, File file) {
			source.dismiss();

			Toast toast = Toast.makeText(ContactBackupPreview.this, "File selected: " + file.getAbsolutePath(), Toast.LENGTH_LONG);


				// ACTION_VIEW with the vCard MIME type leaves the actual import to another
				// installed app; this screen writes no contacts itself.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "text/x-vcard");
				startActivity(intent);

			toast.show();
		}

		// The overload taking a folder and a name only closes the chooser.
		public void onFileSelected(Dialog source, File folder, String name) {
			source.dismiss();
		}
	};

	/**
	 * Created by prepareProgressDialog on the UI thread and updated from exportContact through
	 * runOnUiThread, so it must exist before those updates run.
	 */
	private ProgressDialog progDialog;

	/**
	 * Must be called on the UI thread. It replaces progDialog with a new determinate,
	 * non-cancelable horizontal dialog, so the user cannot dismiss it while a backup runs.
	 */
	public void prepareProgressDialog(String title) {

		progDialog = new ProgressDialog(ContactBackupPreview.this);
		progDialog.setTitle(title);
		progDialog.setMessage("please wait...");
		progDialog.setIndeterminate(false);
		progDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progDialog.setCancelable(false);

		progDialog.show();

	}

	/** Returns whether every contact was written. */
	public boolean exportContact(String path) {
		// The millisecond timestamp gives each backup run its own file; within one run, every
		// contact is appended to this same file.
		String vfile = path + "/" + "Contacts" + "_" + System.currentTimeMillis() + ".vcf";
		final Cursor cursor = getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				null,
				null,
				null,
				null);

		int writtenCount = 0;
		// A null cursor or zero rows skips the loop and falls through to return true, so an empty
		// contact list counts as a complete backup.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			// One row per contact, so each contact is written once.
			for (contactIndex = 0; contactIndex < cursor.getCount(); contactIndex++) {

				// The lookup key is appended to Contacts.CONTENT_VCARD_URI to address this one
				// contact's vCard.
				String lookupKey = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

				Uri uri = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
				try {

					// Reading contact in Byte
					AssetFileDescriptor fd = getContentResolver()
							.openAssetFileDescriptor(uri, "r");
					if (fd != null)
						fd.close();

					// The whole stream is read, whatever length the descriptor declares.
					fd = getContentResolver().openAssetFileDescriptor(uri, "r");
					FileInputStream fis = fd.createInputStream();
					byte[] buf = IOUtils.toByteArray(fis);
					fis.close();
					String vCardbuf = new String(buf);
					// Opening in append mode is what joins the contacts into one file; the stream
					// is opened and closed again for each contact.
					FileOutputStream mFileOutputStream = new FileOutputStream(
							vfile, true);
					mFileOutputStream.write(vCardbuf.toString().getBytes());
					mFileOutputStream.close();
					writtenCount++;

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The shared field contactIndex is read when the runnable runs, not
							// when it was posted, so the bar shows wherever the loop has reached
							// by then; for example, index 3 of 10 gives 30.
							int mProgress = (contactIndex * 100)
									/ (cursor.getCount());
							// set progress value here...
							progDialog.setProgress(mProgress);

						}
					});



				} catch (Exception e1) {
					// A failure on one contact is logged, and the loop still moves to the next
					// row; the result then tells that the backup is incomplete.
					e1.printStackTrace();
				}
				Log.d("TAG", "Contact " + contactIndex + "VcF String is");

				// The cursor is advanced outside the try, so a contact that fails still moves the
				// loop to the next row.
				cursor.moveToNext();
			}
			// For example, 10 rows with one failure leave writtenCount at 9, so the method returns
			// false and onClick shows the warning toast.
			return writtenCount == cursor.getCount();
		} else {
			Log.d("TAG", "No Contacts in Your Phone");
		}
		return true;
	}
}
