/*
 * Renders a list of AllNoteItemModel items as coloured cards, one per item. getView inflates a
 * row, gathers its views into a ViewHolder and passes them to setBoxColorAndIcon. That method
 * picks the icon, line and background colours, summary text and category label from the item's
 * category. Colours come from string resources parsed at runtime, and the summary and label
 * strings are run through Html.fromHtml so markup in the resources styles the text.
 */
package com.telnodor.hidesecrets.notes;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.ui.CustomImageTextView;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.util.ArrayList;

/**
 * Adapter class for All Notes List.
 */
public class AllNotesAdapter extends BaseAdapter {
	/**
	 * The caller's list is stored as is, so getCount and getView read whatever it holds at the
	 * time they are called.
	 */
	private ArrayList<AllNoteItemModel> data;
	private Context context;

	public AllNotesAdapter(Context context, ArrayList<AllNoteItemModel> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it identifies an item only while the list order stays
		// the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated for every position, so each visible row
		// is built from scratch when it is requested.
		View v = LayoutInflater.from(context).inflate(
				R.layout.all_note_single_item, null);

		// The holder is not attached to the row as a tag; it only carries the row's views into
		// setBoxColorAndIcon for this one call.
		ViewHolder holder = new ViewHolder();
		holder.tvAllNoteCategoty = (CustomTextView) v
				.findViewById(R.id.tvAllNoteCategoty);
		holder.tvTitle = (CustomTextView) v.findViewById(R.id.tvTitle);
		holder.icType = (CustomImageTextView) v.findViewById(R.id.icType);
		holder.llTopLine = (LinearLayout) v.findViewById(R.id.llTopLine);
		holder.flContent = (FrameLayout) v.findViewById(R.id.flContent);

		setBoxColorAndIcon(holder, data.get(position));

		return v;
	}

	class ViewHolder {
		CustomTextView tvAllNoteCategoty;
		CustomTextView tvTitle;
		CustomImageTextView icType;
		LinearLayout llTopLine;
		FrameLayout flContent;
	}

	// Set background color and type icon to each record based on categories
	private void setBoxColorAndIcon(ViewHolder holder, AllNoteItemModel item) {
		String text;
		CharSequence styledText;
		
		// Set values for email notes
		if (item.category == MainNoteMenu.CATEGORY.Email) {
			holder.icType.setText(context.getString(R.string.icon_sms));
			// Color.parseColor throws IllegalArgumentException for a string it cannot read, so
			// every colour resource used here must hold a value such as "#RRGGBB" or a colour name
			// it accepts.
			holder.icType.setTextColor(Color.parseColor(context
					.getString(R.string.email_line_color)));
			holder.llTopLine
					.setBackgroundColor(Color.parseColor(context
							.getString(R.string.email_line_color)));
			holder.flContent.setBackgroundColor(Color.parseColor(context
					.getString(R.string.email_bg_color)));

			// The short format resource receives two arguments, the name and the second line. The
			// formatted result is parsed as HTML, so tags in the resource style the title while
			// the item values are inserted as text.
			text = String.format(context.getResources().getString(
					R.string.email_detail_formatted_string_short), item.getName(), item.getLine2());

			styledText = Html.fromHtml(text);

			holder.tvTitle.setText(styledText);

			// The category label also goes through Html.fromHtml, so markup in the label resource
			// is applied instead of shown as text.
			holder.tvAllNoteCategoty.setText(Html.fromHtml(context
					.getString(R.string.email_with_underline)));
		} 
		// Set values for bank account notes
		else if (item.category == MainNoteMenu.CATEGORY.Bank_Account) {
			holder.icType.setText(context.getString(R.string.icon_notes));
			holder.icType
					.setTextColor(Color.parseColor(context
							.getString(R.string.bank_account_line_color)));
			holder.llTopLine.setBackgroundColor(Color.parseColor(context
					.getString(R.string.bank_account_line_color)));
			holder.flContent.setBackgroundColor(Color.parseColor(context
					.getString(R.string.bank_account_bg_color)));

			text = String.format(context.getResources().getString(
					R.string.bank_detail_formatted_string_short), item.getName(), item.getLine2());

			styledText = Html.fromHtml(text);

			holder.tvTitle.setText(styledText);
			holder.tvAllNoteCategoty.setText(Html.fromHtml(context
					.getString(R.string.bank_account_with_underline)));
		} 
		// Set values for credit card notes
		else if (item.category == MainNoteMenu.CATEGORY.Credit_Card) {
			holder.icType.setText(context.getString(R.string.icon_credit_card));
			holder.icType.setTextColor(Color.parseColor(context
					.getString(R.string.credit_card_line_color)));
			holder.llTopLine
					.setBackgroundColor(Color.parseColor(context
							.getString(R.string.credit_card_line_color)));
			holder.flContent.setBackgroundColor(Color.parseColor(context
					.getString(R.string.credit_card_bg_color)));

			text = String.format(context.getResources().getString(
					R.string.creditcard_detail_formatted_string_short), item.getName(), item.getLine2());
			
			styledText = Html.fromHtml(text);

			holder.tvTitle.setText(styledText);

			holder.tvAllNoteCategoty.setText(Html.fromHtml(context
					.getString(R.string.credit_card_with_underline)));
		}
		// Set values for notes
		else if (item.category == MainNoteMenu.CATEGORY.Note) {
			holder.icType.setTextColor(Color.parseColor(context
					.getString(R.string.note_line_color)));
			holder.llTopLine.setBackgroundColor(Color.parseColor(context
					.getString(R.string.note_line_color)));
			holder.flContent.setBackgroundColor(Color.parseColor(context
					.getString(R.string.note_bg_color)));
			holder.icType.setText(context.getString(R.string.icon_calender));

			// Notes take the first line instead of the second as the summary's second value.
			text = String.format(context.getResources().getString(
					R.string.note_detail_formatted_string_short), item.getName(), item.getLine1());

			styledText = Html.fromHtml(text);

			holder.tvTitle.setText(styledText);
			holder.tvAllNoteCategoty.setText(Html.fromHtml(context
					.getString(R.string.note_with_underline)));

		} 
	}
}
