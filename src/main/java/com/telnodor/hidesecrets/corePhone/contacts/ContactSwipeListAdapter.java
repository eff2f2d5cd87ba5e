/*
 * Binds contact rows from a cursor whose column 0 is an integer id, column 1 the name and column 2
 * the number. Each row gets a color picked from its position and a first-letter badge. In checkbox
 * mode a tap toggles selection, which is tracked in three places: the adapter's id list (used to
 * restore check state on rebind), its number list, and the static NewMessage.selectedContacts list
 * shared with other screens. Otherwise a tap stores the row in static fields of
 * SecretContactsActivity and opens an options dialog that reports through the handler. getCount
 * also switches the activity's empty view.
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

public class ContactSwipeListAdapter extends CursorAdapter {
	private Context mContext;
	private SecretContactsActivity newSecretContactInstance;
	/**
	 * Ids are kept as strings. bindView reads this list to set each checkbox, because recycled row
	 * views would otherwise show the previous row's check state.
	 */
	public ArrayList<String> checklist = new ArrayList<String>();
	/**
	 * One entry is added per check, and remove drops only the first equal string, so two rows with
	 * the same number each add and remove their own copy.
	 */
	public ArrayList<String> numbers = new ArrayList<String>();
	private boolean showCheckbox;
	/**
	 * Set only by the first constructor and passed to the options dialog in non-checkbox mode.
	 */
	private Handler handler;
	private ViewHolder viewHolder;

	public ContactSwipeListAdapter(Context context,
			SecretContactsActivity newSecretContact, int layout, Cursor c,
			String[] from, int[] to, ContentResolver co,
			Handler mainActivityHandler, boolean showCheckBox) {
		// Flags 0 means the CursorAdapter neither requeries automatically nor registers a content
		// observer, so the cursor must be swapped by the caller to refresh.
		super(context, c, 0);
		mContext = context;
		newSecretContactInstance = newSecretContact;
		showCheckbox = showCheckBox;
		handler = mainActivityHandler;
		checklist.clear();

	}

	public ContactSwipeListAdapter(Context context,
			SecretContactsActivity newSecretContact, int layout, Cursor c,
			String[] from, int[] to, ContentResolver co, boolean showCheckBox) {
		// Same as the first constructor but without a handler, so the handler field stays null.
		super(context, c, 0);
		mContext = context;
		newSecretContactInstance = newSecretContact;
		showCheckbox = showCheckBox;
		checklist.clear();
	}

	/**
	 * Called whenever the list asks for its size, so the empty view follows the cursor's row
	 * count; the toggle is skipped while either activity view is null.
	 */
	@Override
	public int getCount() {
		if (newSecretContactInstance.lvMainView != null
				&& newSecretContactInstance.llEmptyView != null) {
			if (super.getCount() > 0) {
				newSecretContactInstance.llEmptyView.setVisibility(View.GONE);
			} else {
				newSecretContactInstance.llEmptyView.setVisibility(View.VISIBLE);
			}
		}
		return super.getCount();
	}

	private class ViewHolder
	{
		private TextView tvContactFirstLatter;
		private LinearLayout llFirstLatterBG;
		private LinearLayout ll_HideListView;
		private LinearLayout ll_HideListLayout;
		private LinearLayout ll_Line;
		private LinearLayout llBigLine;
		private CustomTextView tv_Names;
		private CustomTextView tv_Number;
		private CheckBox cb_SelectNumbers;
		private LinearLayout llMainItem;
		private ImageView iv_main_single_layout;
		private LinearLayout llSmallLine;
	}
	
	@Override
	public void bindView(View view, final Context context, Cursor cursor) {

		// The final copies are captured by the click listeners below, so each listener acts on the
		// row values from the bind that created it.
		final int id = cursor.getInt(0);
		final String number = cursor.getString(2);
		final String name = cursor.getString(1);
		
		// A new holder is built on every bind and overwrites the field; it is not attached to the
		// view, so every lookup below runs on each bind.
		viewHolder = new ViewHolder();

		viewHolder.llSmallLine=(LinearLayout) view.findViewById(R.id.llSmallLine);
		viewHolder.llBigLine=(LinearLayout) view.findViewById(R.id.llBigLine);
		viewHolder.tv_Names = (CustomTextView) view
				.findViewById(R.id.tv_hidenames);
		viewHolder.tv_Number = (CustomTextView) view
				.findViewById(R.id.tv_hidenamesnumber);
		viewHolder.tvContactFirstLatter = (TextView) view
				.findViewById(R.id.tv_contact_latter);
		viewHolder.llFirstLatterBG=(LinearLayout) view.findViewById(R.id.llContactLatterBackground);
		
		viewHolder.ll_HideListView = (LinearLayout) view
				.findViewById(R.id.ll_checkboxlayout);
		viewHolder.ll_HideListLayout = (LinearLayout) view
				.findViewById(R.id.ll_hidelistlayout);
		viewHolder.cb_SelectNumbers = (CheckBox) view
				.findViewById(R.id.cb_selectnumbers);
		viewHolder.llMainItem = (LinearLayout) view.findViewById(R.id.front);
		viewHolder.iv_main_single_layout = (ImageView) view
				.findViewById(R.id.iv_main_single_layout);

		int currentPosition=cursor.getPosition(); 	
		// Colors cycle through 0 to 8 by cursor position; for example, position 20 gives 2, so
		// rows 2, 11 and 20 share a color.
		int colorNo=currentPosition%9;
		
		MainUtility.setImageViewColorFilter(viewHolder.iv_main_single_layout, colorNo);
		
		MainUtility.setLinearLayoutColorBg(viewHolder.llSmallLine,colorNo);		

		// All text, checkbox and listener setup depends on the name view being present in the
		// inflated layout.
		if (viewHolder.tv_Names != null) {
			viewHolder.tv_Names.setText(name);
			// For example, "anna" shows "A"; a null or empty name gives an empty badge.
			viewHolder.tvContactFirstLatter.setText(name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
			viewHolder.tv_Number.setText(number);

			if (showCheckbox == true) {
				viewHolder.cb_SelectNumbers.setVisibility(View.VISIBLE);
			} else {
				viewHolder.cb_SelectNumbers.setVisibility(View.GONE);
			}

			// A whole-row tap mirrors the checkbox listener below, but it finds the checkbox
			// inside the tapped view and flips it by hand.
			viewHolder.ll_HideListLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (showCheckbox == true) {
								// set checked
								CheckBox cb = (CheckBox) v
										.findViewById(R.id.cb_selectnumbers);
								// The state is read before toggling, so an unchecked box means
								// this tap selects the row.
								if (!cb.isChecked()) {
									checklist.add(String.valueOf(id));
									if (NewMessage.selectedContacts != null) {
										// Adding matches entries by number while removal below
										// matches by id, so an entry added under another id with
										// the same number stays when this row is unchecked.
										boolean exsiste = false;
										// Skip numbers that are already selected
										Iterator<ContactModel> itr = NewMessage.selectedContacts
												.iterator();
										while (itr.hasNext()) {
											ContactModel cm = itr.next();
											if (cm.getTvNumber().equals(number)) {
												exsiste = true;
											}
										}
										if (exsiste == false) {
											NewMessage.selectedContacts.add(new ContactModel(
													String.valueOf(id), name,
													number, true));
										}
									}
									// The id and number lists are updated even when the shared
									// list is null.
									numbers.add(number);
									cb.setChecked(true);
								} else {
									numbers.remove(number);
									checklist.remove(String.valueOf(id));
									cb.setChecked(false);
									// remove unchecked cm
									if (NewMessage.selectedContacts != null) {
										Iterator<ContactModel> itr = NewMessage.selectedContacts
												.iterator();
										while (itr.hasNext()) {
											ContactModel cm = itr.next();
											// Removing through the iterator drops every entry with
											// this id and avoids the
											// ConcurrentModificationException that a direct list
											// remove inside the loop would throw.
											if (cm.getId().equals(
													String.valueOf(id))) {
												itr.remove();
											}
										}
									}
								}
							} else {
								// These static fields carry the tapped row to whatever handles the
								// chosen dialog option, so they must be set before the dialog
								// opens.
								SecretContactsActivity.rowid = id;
								SecretContactsActivity.hidelistname = name;
								SecretContactsActivity.hidelistnumber = number;

								Resources res = context.getResources();
								String[] itemsArray = res
										.getStringArray(R.array.hide_contact_options);
								
								// Icons pair by index with the hide_contact_options entries, so
								// both must keep the same order and length.
								String[] iconArray = {
										res.getString(R.string.icon_phone),
										res.getString(R.string.icon_sms),
										res.getString(R.string.icon_exchange),
										res.getString(R.string.icon_edit),
										res.getString(R.string.icon_plus),
										res.getString(R.string.icon_arrow_right),
								        res.getString(R.string.icon_remove)};
								
								MainUtility.showCustomSelectItemAlertDialog(context, name,handler, 2,itemsArray,iconArray,null);
							}
						}
					});

			// Restores the check state from the id list, since the view may have been recycled
			// from another row.
			if (checklist.contains(String.valueOf(id))) {

				viewHolder.cb_SelectNumbers.setChecked(true);

			} else {
				viewHolder.cb_SelectNumbers.setChecked(false);

			}
			// A CheckBox toggles itself before its click listener runs, so isChecked here already
			// reports the new state, unlike the row handler above.
			viewHolder.cb_SelectNumbers.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							CheckBox cb = (CheckBox) v;
							if (cb.isChecked()) {
								checklist.add(String.valueOf(id));
								if (NewMessage.selectedContacts != null) {
									boolean exsiste = false;
									// Skip numbers that are already selected
									Iterator<ContactModel> itr = NewMessage.selectedContacts
											.iterator();
									while (itr.hasNext()) {
										ContactModel cm = itr.next();
										if (cm.getTvNumber().equals(number)) {
											exsiste = true;
										}
									}
									if (exsiste == false) {
										NewMessage.selectedContacts.add(new ContactModel(
												String.valueOf(id), name,
												number, true));
									}
								}
								numbers.add(number);
								cb.setChecked(true);
							} else {
								numbers.remove(number);
								checklist.remove(String.valueOf(id));
								cb.setChecked(false);
								// remove unchecked cm
								if (NewMessage.selectedContacts != null) {
									Iterator<ContactModel> itr = NewMessage.selectedContacts
											.iterator();
									while (itr.hasNext()) {
										ContactModel cm = itr.next();
										if (cm.getId().equals(String.valueOf(id))) {
											itr.remove();
										}
									}
								}
							}
						}
					});
		}
	}

	// here we are choosing the layout to implement for this Adapter
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		cursor.getInt(0);
		cursor.getString(2);
		// Inflating against the parent with attachToRoot false gives the row the parent's layout
		// params without adding it.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.hide_contact_swipe_inflater, parent, false);
		// CursorAdapter.getView also calls bindView after newView, so a freshly inflated row is
		// bound twice.
		bindView(v, mContext, cursor);
		return v;
	}

	public ArrayList<String> getNumbers() {
		// Returns the live list, so callers see later checks and unchecks.
		return numbers;
	}

	public ArrayList<ContactModel> getSelectedContacts() {
		// Returns the shared static list itself, which may be null when NewMessage has not set it.
		return NewMessage.selectedContacts;
	}

}
