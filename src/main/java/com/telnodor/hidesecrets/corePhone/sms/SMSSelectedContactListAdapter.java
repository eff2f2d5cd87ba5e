/*
 * Lists the contacts chosen as recipients of a new message, each with a delete button. Rows and
 * count come from the static NewMessage.selectedContacts list, while numberList, supplied by the
 * caller, is only trimmed alongside it when a row is deleted, so both lists must keep the same
 * order.
 */
package com.telnodor.hidesecrets.corePhone.sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.contacts.ContactModel;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.ArrayList;

// NewMessage Activity SelectedContactssListAdapter
public class SMSSelectedContactListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Parallel to NewMessage.selectedContacts; the same index is removed from both.
	 */
	private ArrayList<String> numberList;

	public SMSSelectedContactListAdapter(Context context, ArrayList<String> numberList) {
		this.context = context;
		this.numberList = numberList;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count follows the shared static list, not numberList.
		return NewMessage.selectedContacts.size();
	}

	@Override
	public ContactModel getItem(int position) {
		return NewMessage.selectedContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ContactModel contactModel = NewMessage.selectedContacts.get(position);
		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.mymainsinglelayout, null);
		CustomTextView contactName = (CustomTextView) view.findViewById(R.id.tv_hidenames);
		contactName.setText(contactModel.getTvName());

		CustomTextView contactNumber = (CustomTextView) view.findViewById(R.id.tv_hidenamesnumber);
		contactNumber.setText(contactModel.getTvNumber());

		CustomImageTextView btn_delete_button = (CustomImageTextView) view.findViewById(R.id.btn_deletenumber);
		btn_delete_button.setVisibility(View.VISIBLE);

		CheckBox cb_selectnumbers = (CheckBox) view.findViewById(R.id.cb_selectnumbers);
		TextView tvFirstChar = (TextView) view.findViewById(R.id.tv_contact_latter);
		// The badge shows the name's first character; a null name leaves it unset.
		if (contactModel.getTvName() != null)
			tvFirstChar.setText(contactModel.getTvName().substring(0, 1));
		cb_selectnumbers.setVisibility(View.GONE);

		btn_delete_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured when this row was built; notifyDataSetChanged rebuilds
				// every row, so later deletes use fresh indexes.
				NewMessage.selectedContacts.remove(position);
				if (numberList.size() > 0)
					numberList.remove(position);
				notifyDataSetChanged();
			}
		});
		ImageView iv_main_single_layout = (ImageView) view.findViewById(R.id.iv_main_single_layout);
		// Colors cycle through nine values by position, e.g. position 10 gives color 1.
		int colorNo = position % 9;
		MainUtility.setImageViewColorFilter(iv_main_single_layout, colorNo);
		return view;
	}
}
