package com.telnodor.hidesecrets.notes;

import static com.telnodor.hidesecrets.ViewTree.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the notes page of MainActivity the way MainMenu's notes tile opens it. */
@RunWith(RobolectricTestRunner.class)
public abstract class NotesScreens {
	MainActivity activity;
	DBAdapter db;

	@Before
	public void reset() {
		SplashScreen.isEscapeCodeUsed = false;
		db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void closeDb() {
		db.close();
		SplashScreen.isEscapeCodeUsed = false;
	}

	/** MainMenu's notes tile: MainActivity with menu_category 7 (MainNoteMenu). */
	void openNotes() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("menu_category", 7);
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
	}

	/** The back key: MainActivity asks the screen by broadcast, then pops it. */
	void back() {
		activity.onBackPressed();
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@SuppressWarnings("unchecked")
	<T extends View> T view(int id) {
		return (T) screen().getView().findViewById(id);
	}

	void click(int id) {
		view(id).performClick();
		idle();
	}

	void type(int id, String text) {
		this.<TextView>view(id).setText(text);
	}

	/** Taps a row of the screen's list (the notes menu, a record list) or a cell of the grid. */
	void tapRow(int position) {
		AbsListView list = screen().getView().findViewById(android.R.id.list);
		if (list == null) {
			list = view(R.id.gvNotes);
		}
		shadowOf(list).performItemClick(position);
		idle();
	}

	/** Long-presses a record row, then picks Edit (0) or Delete (1) in the dialog. */
	void longPressAndPick(int position, int item) {
		AbsListView list = view(android.R.id.list);
		list.getChildAt(position).performLongClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		shadowOf(find(dialog.getWindow().getDecorView(), AbsListView.class)).performItemClick(item);
		idle();
	}

	/** Answers the confirmation that MainUtility.showAlertDialog shows. */
	void confirm(boolean yes) {
		com.gc.materialdesign.widgets.Dialog dialog = (com.gc.materialdesign.widgets.Dialog) ShadowDialog
				.getLatestDialog();
		(yes ? dialog.getButtonAccept() : dialog.getButtonCancel()).performClick();
		idle();
	}

	void menu(int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	/** Opens the date picker with its button and sets a date as the user would. */
	void pickDate(int buttonId, int year, int month, int day) {
		click(buttonId);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	String toast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvCustomToast)).getText()
				.toString();
	}

	String title() {
		return String.valueOf(activity.getSupportActionBar().getTitle());
	}

	String text(int id) {
		return this.<TextView>view(id).getText().toString();
	}

	long creditsUsed() {
		return PreferenceManager.getDefaultSharedPreferences(activity).getLong(activity.getString(R.string.creditscore), 0);
	}
}
