/*
 * Binds rows of id, name and number to checkable list items and keeps the selection in three
 * places: checklist of ids, numbers of dash-free phone numbers, and the shared static
 * NewMessage.selectedContacts. Tapping the row or the checkbox toggles all three together, and
 * rebound rows take their checked state from checklist. With the checkbox hidden, tapping a row
 * instead stores the contact in SecretContactsActivity's static fields and opens an options dialog
 * that reports to the given handler. The owning fragment moves checklist and numbers between
 * adapter instances through the getters and setters.
 */
package com.telnodor.hidesecrets.corePhone.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.sms.NewMessage;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.ArrayList;
import java.util.Iterator;

public class MyCursorAdapter extends CursorAdapter {

	private Context mContext;

	/**
	 * Contact ids as strings; bindView restores each checkbox from it, so it must change together
	 * with numbers.
	 */
	public ArrayList<String> checklist = new ArrayList<String>();
	/**
	 * Numbers with "-" removed, one entry added per check; unchecking removes only the first equal
	 * entry.
	 */
	public ArrayList<String> numbers = new ArrayList<String>();
	private ViewHolder viewHolder;
	/**
	 * True means rows toggle selection; false means a row tap opens the options dialog.
	 */
	private boolean showCheckbox;
	/**
	 * Set only by the second constructor and passed to the options dialog; it stays null when the
	 * first constructor is used.
	 */
	private Handler handler;

	public MyCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
			ContentResolver co, boolean showCheckBox) {
		// Flags 0 registers no content observer, so the rows change only when a new cursor is
		// given to a new adapter.
		super(context, c, 0);
		mContext = context;
		this.showCheckbox = showCheckBox;
		checklist.clear();
	}

	public MyCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
			ContentResolver co, Handler handler, boolean showCheckBox) {
		super(context, c, 0);
		this.mContext = context;
		this.showCheckbox = showCheckBox;
		this.handler = handler;
		checklist.clear();
	}

	private class ViewHolder {
		private CustomTextView tv_Names;
		private CustomTextView tv_Number;
		private CheckBox cb_SelectNumbers;
		private LinearLayout ll_HideListView, ll_Line, ll_HideListLayout;
		private TextView tvContactFirstLatter;
		private LinearLayout llFirstLatterBG, llSmallLine;
		private ImageView iv_main_single_layout;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Columns are read by index, so every cursor given here must have id, name and number at
		// positions 0, 1 and 2.
		final int id = cursor.getInt(0);
		// For example "555-123-4567" is stored and shown as "5551234567", which is the form
		// matched against selectedContacts.
		final String number = cursor.getString(2).replace("-", "");
		final String name = cursor.getString(1);

		viewHolder = new ViewHolder();
		viewHolder.tv_Names = (CustomTextView) view.findViewById(R.id.tv_hidenames);
		viewHolder.tv_Number = (CustomTextView) view.findViewById(R.id.tv_hidenamesnumber);
		viewHolder.tvContactFirstLatter = (TextView) view.findViewById(R.id.tv_contact_latter);
		viewHolder.llFirstLatterBG = (LinearLayout) view.findViewById(R.id.llContactLatterBackground);
		viewHolder.ll_HideListView = (LinearLayout) view.findViewById(R.id.ll_checkboxlayout);
		viewHolder.ll_HideListLayout = (LinearLayout) view.findViewById(R.id.ll_hidelistlayout);
		viewHolder.llSmallLine = (LinearLayout) view.findViewById(R.id.llSmallLine);
		viewHolder.cb_SelectNumbers = (CheckBox) view.findViewById(R.id.cb_selectnumbers);
		viewHolder.iv_main_single_layout = (ImageView) view.findViewById(R.id.iv_main_single_layout);
		int currentPosition = cursor.getPosition();
		// Cycles through nine colors by row position; row 10 gets color 1.
		int colorNo = (currentPosition % 9);
		MainUtility.setImageViewColorFilter(viewHolder.iv_main_single_layout, colorNo);
		MainUtility.setLinearLayoutColorBg(viewHolder.llSmallLine, colorNo);
		if (viewHolder.tv_Names != null) {
			viewHolder.tv_Names.setText(name);
			if (name != null && name.length() > 0) {
				// Shows the first letter upper-cased; a null or empty name gives a blank letter.
				if (viewHolder.tvContactFirstLatter != null)
					viewHolder.tvContactFirstLatter.setText(name.substring(0, 1).toUpperCase());
			} else if (viewHolder.tvContactFirstLatter != null) {
				viewHolder.tvContactFirstLatter.setText("");
			}
			viewHolder.tv_Number.setText(number);
			if (showCheckbox) {
				viewHolder.cb_SelectNumbers.setVisibility(View.VISIBLE);
			} else {
				viewHolder.cb_SelectNumbers.setVisibility(View.GONE);
			}

			// The listener is on the whole row, and v is that row, so the checkbox is looked up
			// inside it and toggled by hand.
			viewHolder.ll_HideListLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (showCheckbox) {
						CheckBox cb = (CheckBox) v.findViewById(R.id.cb_selectnumbers);

						if (cb.isChecked() == false) {
							checklist.add(String.valueOf(id));
							if (NewMessage.selectedContacts != null) {
								// Duplicates are matched by number, so a contact already selected
								// under any id is not added again, though this id still enters
								// checklist.
								boolean exsiste = false;
								for (Iterator<ContactModel> itr = NewMessage.selectedContacts
										.iterator(); itr.hasNext();) {
									ContactModel cm = itr.next();
									if (cm.getTvNumber().equals(number)) {
										exsiste = true;
									}
								}
								if (!exsiste) {
									NewMessage.selectedContacts.add(new ContactModel(String
											.valueOf(id), name, number, true));
								}
							}
							numbers.add(number);
							cb.setChecked(true);
						} else {
							// Unchecking matches selectedContacts by id, not number, so only
							// entries added under this id are removed.
							numbers.remove(number);
							checklist.remove(String.valueOf(id));
							cb.setChecked(false);
							for (Iterator<ContactModel> itr = NewMessage.selectedContacts.iterator(); itr
									.hasNext();) {
								ContactModel cm = itr.next();
								if (cm.getId().equals(String.valueOf(id))) {
									itr.remove();
								}
							}
						}
					} else {
						// These static fields hand the tapped contact to the code that handles the
						// dialog's choice.
						SecretContactsActivity.rowid = id;
						SecretContactsActivity.hidelistname = name;
						SecretContactsActivity.hidelistnumber = number;
						Resources res = context.getResources();
						String itemsArray[] = res
								.getStringArray(R.array.hide_contact_options);
						String iconArray[] = { res.getString(R.string.icon_phone),
								res.getString(R.string.icon_sms),
								res.getString(R.string.icon_exchange),
								res.getString(R.string.icon_edit),
								res.getString(R.string.icon_plus),
								res.getString(R.string.icon_arrow_right),
								res.getString(R.string.icon_remove) };

						MainUtility.showCustomSelectItemAlertDialog(context, name, handler, 2,
								itemsArray, iconArray, null);

					}
				}
			});
			// Views are rebound for other rows, so the checked state is always set from checklist,
			// never left from an earlier row.
			if (checklist.contains(String.valueOf(id))) {
				viewHolder.cb_SelectNumbers.setChecked(true);

			} else {
				viewHolder.cb_SelectNumbers.setChecked(false);
			}
			viewHolder.cb_SelectNumbers.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					CheckBox cb = (CheckBox) v;
					// The platform has already toggled the checkbox when onClick runs, so true
					// here means it has just become checked.
					if (cb.isChecked()) {
						checklist.add(String.valueOf(id));
						if (NewMessage.selectedContacts != null) {
							boolean exsiste = false;
							for (Iterator<ContactModel> itr = NewMessage.selectedContacts
									.iterator(); itr.hasNext();) {
								ContactModel cm = itr.next();
								if (cm.getTvNumber().equals(number)) {
									exsiste = true;
								}
							}
							if (!exsiste) {
								NewMessage.selectedContacts.add(new ContactModel(String.valueOf(id),
										name, number, true));
							}
						}
						numbers.add(number);
						cb.setChecked(true);
					} else {
						numbers.remove(number);
						checklist.remove(String.valueOf(id));
						cb.setChecked(false);
						for (Iterator<ContactModel> itr = NewMessage.selectedContacts.iterator(); itr
								.hasNext();) {
							ContactModel cm = itr.next();
							if (cm.getId().equals(String.valueOf(id))) {
								itr.remove();
							}
						}
					}

				}
			});
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Rows are inflated from mContext, the constructor's context, not from the one passed to
		// this call.
		View v = LayoutInflater.from(mContext).inflate(R.layout.mymainsinglelayout, parent, false);
		bindView(v, mContext, cursor);
		return v;
	}

	public ArrayList<String> getNumbers() {
		return numbers;
	}

	/**
	 * Keeps the caller's list object without copying, so a later check here also changes the list
	 * the fragment saved.
	 */
	public void setNumbers(ArrayList<String> numbers) {
		this.numbers = numbers;
	}

	public ArrayList<String> getCheckedList() {
		return checklist;
	}

	public void setCheckedList(ArrayList<String> checklist) {
		this.checklist = checklist;
	}

	/**
	 * Returns the shared static list itself, so changes by the caller change the selection.
	 */
	public ArrayList<ContactModel> getSelectedContacts() {
		return NewMessage.selectedContacts;
	}
}
