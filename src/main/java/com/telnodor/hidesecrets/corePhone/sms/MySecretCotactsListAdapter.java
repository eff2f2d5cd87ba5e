/*
 * Lists contacts from a ContactStoreModel list, each row showing a tinted letter icon, the name,
 * the number and a checkbox for choosing it. Checking a row records its position in storedIndex
 * and its number in listOfNumbers. It also adds the number once to the static
 * CursorLoaderListFragment.tempNumbers, which is shared with that class; unchecking undoes these
 * steps. Tapping anywhere on the row layout toggles the checkbox, so both paths run through the
 * same checked listener. Because rows are recycled, getView restores each checkbox from
 * storedIndex, and getNumbers hands out the collected numbers.
 */
package com.telnodor.hidesecrets.corePhone.sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.ContactStoreModel;
import com.telnodor.hidesecrets.corePhone.contacts.CursorLoaderListFragment;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.ArrayList;

public class MySecretCotactsListAdapter extends BaseAdapter {
	private ArrayList<ContactStoreModel> contactStores;
	private ArrayList<String> listOfNumbers;
	private Context context;
	private ArrayList<Integer> storedIndex;

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater inflator;
	/**
	 * Captured once in the constructor, so items later added to or removed from the list do not
	 * change getCount.
	 */
	private int size;

	public MySecretCotactsListAdapter(Context context,
			ArrayList<ContactStoreModel> contactStores) {

		this.contactStores = contactStores;
		this.storedIndex = new ArrayList<Integer>();
		this.listOfNumbers = new ArrayList<String>();
		this.context = context;
		this.inflator = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.size = contactStores.size();
	}

	@Override
	public int getCount() {
		return this.size;
	}

	@Override
	public View getView(int position, View contentView,
			ViewGroup parentVIewGroup) {
		ViewHolder viewHolder;
		View tempView = contentView;
		if (contentView == null) {
			tempView = this.inflator.inflate(R.layout.mymainsinglelayout, null);
			viewHolder = new ViewHolder();

			viewHolder.tv_Names = (CustomTextView) tempView
					.findViewById(R.id.tv_hidenames);
			viewHolder.tv_Number = (CustomTextView) tempView
					.findViewById(R.id.tv_hidenamesnumber);
			viewHolder.ll_HideListView = (LinearLayout) tempView
					.findViewById(R.id.ll_checkboxlayout);
			viewHolder.ll_HideListLayout = (LinearLayout) tempView
					.findViewById(R.id.ll_hidelistlayout);

			viewHolder.llContactLatterBackground = (LinearLayout) tempView
					.findViewById(R.id.llContactLatterBackground);
			viewHolder.cb_SelectNumbers = (CheckBox) tempView
					.findViewById(R.id.cb_selectnumbers);

			viewHolder.tv_contact_latter = (TextView) tempView
					.findViewById(R.id.tv_contact_latter);
			viewHolder.iv_main_single_layout = (ImageView) tempView
					.findViewById(R.id.iv_main_single_layout);
			tempView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) tempView.getTag();
		}
		// Cycles through nine colour slots by position, so position 20 uses slot 2.
		int i = position % 9;
		MainUtility.setImageViewColorFilter(viewHolder.iv_main_single_layout, i);
		String number = this.contactStores.get(position).getNumber();

		String name = this.contactStores.get(position).getName();
		// A null name shows "No Name" and a blank letter. Otherwise the letter is the name's first
		// character in upper case.
		if (name != null) {
			viewHolder.tv_Names.setText(name);
			viewHolder.tv_contact_latter.setText(name
					.substring(0, 1).toUpperCase());
		} else {
			viewHolder.tv_Names.setText("No Name");
			viewHolder.tv_contact_latter.setText("");
		}

		viewHolder.tv_Number.setText(number);
		if (viewHolder.ll_Line != null) {
			viewHolder.ll_Line.setBackgroundResource(android.R.color.darker_gray);
		}

		// The listener reads this tag, not a captured position, to find which contact a recycled
		// checkbox belongs to.
		viewHolder.cb_SelectNumbers.setTag(position);
		viewHolder.ll_HideListView.setVisibility(View.VISIBLE);

		viewHolder.ll_HideListLayout.setClickable(true);

		viewHolder.ll_HideListLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Looks for the checkbox inside the clicked row layout; setChecked then
						// fires the checked listener set up below.
						CheckBox tempcb = (CheckBox) v
								.findViewById(R.id.cb_selectnumbers);
						if (tempcb.isChecked())
							tempcb.setChecked(false);
						else
							tempcb.setChecked(true);

					}
				});

		viewHolder.cb_SelectNumbers
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton checkboxView,
							boolean flag) {
						int index = (Integer) checkboxView.getTag();
						String tempNumber = MySecretCotactsListAdapter.this.contactStores
								.get(index).getNumber();
						if (flag) {
							if (!CursorLoaderListFragment.tempNumbers
									.contains(tempNumber)) {
								CursorLoaderListFragment.tempNumbers
										.add(tempNumber);
							}
							// Guarding on the index keeps one listOfNumbers entry per checked row,
							// so two checked rows with the same number add it twice.
							if (!MySecretCotactsListAdapter.this.storedIndex
									.contains(index)) {
								MySecretCotactsListAdapter.this.listOfNumbers
										.add(tempNumber);
								MySecretCotactsListAdapter.this.storedIndex
										.add(index);
							}

						} else {
							// remove drops a single copy. With two checked rows sharing a number,
							// unchecking one leaves a copy, so tempNumbers keeps the number.
							MySecretCotactsListAdapter.this.listOfNumbers
									.remove(tempNumber);
							if (!MySecretCotactsListAdapter.this.listOfNumbers
									.contains(tempNumber)) {
								CursorLoaderListFragment.tempNumbers
										.remove(tempNumber);
							}

							// The Object cast removes the value index rather than the element at
							// that index.
							MySecretCotactsListAdapter.this.storedIndex
									.remove((Object) index);

						}

					}
				});

		// Runs after the new listener and tag are in place, so a state change here triggers the
		// bookkeeping for this position.
		if (this.storedIndex.contains(position)) {
			viewHolder.cb_SelectNumbers.setChecked(true);
		} else {
			viewHolder.cb_SelectNumbers.setChecked(false);
		}

		return tempView;
	}

	/**
	 * Returns the adapter's own list, so later checks and unchecks show up in it and edits by the
	 * caller change it.
	 */
	public ArrayList<String> getNumbers() {
		return this.listOfNumbers;
	}

	private static class ViewHolder {
		CustomTextView tv_Names;
		CustomTextView tv_Number;
		LinearLayout ll_Line;
		LinearLayout ll_HideListView;
		LinearLayout ll_HideListLayout;
		LinearLayout llContactLatterBackground;
		TextView tv_contact_latter;
		CheckBox cb_SelectNumbers;
		private ImageView iv_main_single_layout;
	}

}
