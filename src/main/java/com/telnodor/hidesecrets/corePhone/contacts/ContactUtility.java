/*
 * Builds a dialog of six option checkboxes for a list of contact numbers and, when OK is pressed,
 * broadcasts those numbers with the six choices to receivers in this app. Also builds first-letter
 * index maps from either a contacts cursor or a list of stored contacts. The static option flags
 * are shared across calls; each new dialog resets them, and pressing OK overwrites them.
 */
package com.telnodor.hidesecrets.corePhone.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.ContactStoreModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactUtility {

	/**
	 * Between a dialog's creation and its OK press these are false; afterwards they hold the last
	 * confirmed choices.
	 */
	private static boolean opt1 = false;
	private static boolean opt2 = false;
	private static boolean opt3 = false;
	private static boolean opt4 = false;
	private static boolean opt5 = false;
	private static boolean opt6 = false;

	public static Dialog createInsertContactDialog(final Activity activity,
			final ArrayList<String> tempNumbers) {
		// Clears choices left from any earlier dialog.
		opt1 = opt2 = opt3 = opt4 = opt5 = opt6 = false;
		LayoutInflater dialoginflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = dialoginflater.inflate(R.layout.contact_option_dialog,
				null);
		MaterialDialog.Builder dialog = new MaterialDialog.Builder(activity);

		dialog.title(activity.getString(R.string.contact_option_title));
		dialog.customView(view);

		dialog.positiveText(R.string.ok);
		dialog.negativeText(R.string.cancel);
		dialog.autoDismiss(true);
		dialog.cancelable(false);

		final CheckBox cb1 = (CheckBox) view.findViewById(R.id.cb1ContactOption);
		final CheckBox cb2 = (CheckBox) view.findViewById(R.id.cb2ContactOption);
		final CheckBox cb3 = (CheckBox) view.findViewById(R.id.cb3ContactOption);
		final CheckBox cb4 = (CheckBox) view.findViewById(R.id.cb4ContactOption);
		final CheckBox cb5 = (CheckBox) view.findViewById(R.id.cb5ContactOption);
		final CheckBox cb6 = (CheckBox) view.findViewById(R.id.cb6ContactOption);
		
		LinearLayout ll4=(LinearLayout) view.findViewById(R.id.ll4ContactOption);
		
		// Every option starts checked, so pressing OK without changes sends six true flags.
		cb1.setChecked(true);
		cb2.setChecked(true);
		cb3.setChecked(true);
		cb4.setChecked(true);
		cb5.setChecked(true);
		cb6.setChecked(true);
		// With the fourth checkbox and its row hidden, the user cannot uncheck it, so opt4 is sent
		// as true.
		cb4.setVisibility(View.GONE);
		ll4.setVisibility(View.GONE);
		
		
		setCheckboxMargin(activity,cb1);
		setCheckboxMargin(activity,cb2);
		setCheckboxMargin(activity,cb3);
		setCheckboxMargin(activity,cb4);
		setCheckboxMargin(activity,cb5);
		setCheckboxMargin(activity,cb6);

		dialog.callback(new MaterialDialog.Callback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				// Checkbox states are read only when OK is pressed; cancelling leaves all flags
				// false.
				opt1 = cb1.isChecked();
				opt2 = cb2.isChecked();
				opt3 = cb3.isChecked();
				opt4 = cb4.isChecked();
				opt5 = cb5.isChecked();
				opt6 = cb6.isChecked();
				System.out.println("opt1 :: " + opt1);
				System.out.println("opt2 :: " + opt2);
				System.out.println("opt3 :: " + opt3);
				System.out.println("opt4 :: " + opt4);
				System.out.println("opt5 :: " + opt5);
				System.out.println("opt6 :: " + opt6);
				// The same intent is broadcast twice, first with this action and then with
				// SECRET_CONTACTS_ACTIVITY_RESULT. Receivers of either action in this app get the list
				// and all six flags.
				Intent intent = new Intent(
						"com.telnodor.corePhone.contacts.ImportFromHideListActivity");
				intent.setPackage(activity.getPackageName());
				intent.putStringArrayListExtra("list", tempNumbers);
				intent.putExtra(ContactsConstants.EXTRA_CONTACT_OPT_1, opt1);
				intent.putExtra(ContactsConstants.EXTRA_CONTACT_OPT_2, opt2);
				intent.putExtra(ContactsConstants.EXTRA_CONTACT_OPT_3, opt3);
				intent.putExtra(ContactsConstants.EXTRA_CONTACT_OPT_4, opt4);
				intent.putExtra(ContactsConstants.EXTRA_CONTACT_OPT_5, opt5);
				intent.putExtra(ContactsConstants.EXTRA_CONTACT_OPT_6, opt6);

				activity.sendBroadcast(intent);
				intent.setAction(SecretContactsActivity.SECRET_CONTACTS_ACTIVITY_RESULT);
				activity.sendBroadcast(intent);
			}

			@Override
			public void onNegative(MaterialDialog dialog) {

			}
		});
		// This later call overrides cancelable(false) above, so the built dialog can be cancelled.
		dialog.cancelable(true);
		return dialog.build();
	}
	
	/**
	 * Sets the left margin from the dialog frame dimension and the right margin from the
	 * list-control dimension. A negative top margin equal to the top padding pulls the box up. It
	 * then adds 10dp of left padding, rounded: at density 2.0 this gives 10*2+0.5=20.5, stored as
	 * 20 px.
	 */
	private static void setCheckboxMargin(Activity activity,CheckBox cb) {
		
		final float scale = activity.getResources().getDisplayMetrics().density;
		int marginLeft = (int) activity.getResources().getDimension(R.dimen.md_dialog_frame_margin);
		int marginRight = (int) activity.getResources().getDimension(R.dimen.md_listitem_control_margin);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(marginLeft, -cb.getPaddingTop(), marginRight, 0);
		cb.setGravity(Gravity.TOP);
		cb.setLayoutParams(params);
		cb.setPadding(cb.getPaddingLeft() + (int) (10.0f * scale + 0.5f), cb.getPaddingTop(), cb.getPaddingRight(), cb.getPaddingBottom());
		
	}
	
	/**
	 * Maps the lowercased first letter of each name in column 1 to its row index. put overwrites,
	 * so each key keeps the last row with that letter; for example, Anna, Adam, Bob gives a→1 and
	 * b→2. A null name maps under "0" and an empty name under "".
	 */
	public static HashMap<String, Integer> getAlphaIndexerFromCursor(Cursor cursor) {

		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		// The result is not checked; an empty cursor runs the loop zero times. The cursor is left
		// past the last row, so callers must reposition it.
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			String name = cursor.getString(1);
			String charc;
			if (name != null) {
				if (name.length() > 0) {
					charc = name.substring(0, 1).toLowerCase();
				} else {
					charc = name;
				}
			} else {
				charc = "0";
			}
			alphaIndexer.put(charc, i);
			cursor.moveToNext();
		}
		return alphaIndexer;
	}
	
	/**
	 * Same indexing as the cursor version, over the list's getName values, with no cursor
	 * movement.
	 */
	public static HashMap<String, Integer> getAlphaIndexerFromContactsStores(ArrayList<ContactStoreModel> contactStores) {

		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		int size=contactStores.size();
		for (int i = 0; i < size; i++) {
			String name = contactStores.get(i).getName();
			String charc;
			if (name != null) {
				if (name.length() > 0) {
					charc = name.substring(0, 1).toLowerCase();
				} else {
					charc = name;
				}
			} else {
				charc = "0";

			}
			alphaIndexer.put(charc, i);
		}
		return alphaIndexer;
	}

	
}
