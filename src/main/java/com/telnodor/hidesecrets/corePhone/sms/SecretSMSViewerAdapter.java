/*
 * Renders each MessagesStore as a row in SecretSMSActivity's list and turns row taps into
 * navigation. getCount also switches the fragment's empty view depending on whether the list has
 * entries. getView reuses row views through ViewHolder and colours each row by its position. A tap
 * marks the conversation read and opens the detail screen, broadcasting "smsupdater" when rows
 * changed. A long press opens a dialog wired to the fragment's mHandler.
 */
package com.telnodor.hidesecrets.corePhone.sms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.CorePhoneUtility;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SecretSMSViewerAdapter extends BaseAdapter {

	/**
	 * Applied in getView: two-digit day, abbreviated month name, two-digit year, separated by
	 * dashes.
	 */
	private static final String DATE_FORMAT = "dd-MMM-yy";
	private List<MessagesStore> messageList;
    private LayoutInflater inflator;
	private SecretSMSActivity newSecretSMSActivityInstance;
	private SimpleDateFormat datetimeFormat;

	public SecretSMSViewerAdapter(Context context,
			List<MessagesStore> messages, SecretSMSActivity newSecretSMSActivityInstance){
		
		this.messageList = messages;
		this.newSecretSMSActivityInstance=newSecretSMSActivityInstance;
		// If context is null the exception is only printed, and inflator and datetimeFormat stay
		// null.
		try{
			inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			datetimeFormat = new SimpleDateFormat();
			

		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}

	public List<MessagesStore> getMessageList(){
		return messageList;
	}

	@Override
	public int getCount() {
		// Besides giving the size, this toggles the fragment's empty view on each call: GONE when
		// there is at least one message and VISIBLE when the list is empty.
		try {
			if (newSecretSMSActivityInstance.llEmptyView != null) {
				if (messageList.size() > 0)
					newSecretSMSActivityInstance.llEmptyView
							.setVisibility(View.GONE);
				else
					newSecretSMSActivityInstance.llEmptyView
							.setVisibility(View.VISIBLE);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return messageList.size();
	}

	@Override
	public MessagesStore getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable across reloads.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder ui;
		View view = convertView;
		// A null convertView means no recycled row exists; otherwise the ViewHolder cached in its
		// tag avoids repeated findViewById calls.
		if (view == null) {
			view = inflator.inflate(R.layout.mysmsviewsinglelayout, null);
			ui = new ViewHolder();
			ui.tv_SMS_Number = (CustomTextView) view.findViewById(R.id.tv_sms_number);
			ui.tv_SMS_Body = (CustomTextView) view.findViewById(R.id.tv_sms_body);
			ui.tv_SMS_Date = (CustomTextView) view.findViewById(R.id.tv_sms_date);

			ui.tv_secret_sms_latter = (TextView) view
					.findViewById(R.id.tv_secret_sms_latter);
			ui.llSecretSmsBackground = (LinearLayout) view
					.findViewById(R.id.llSecretSmsBackground);
			ui.iv_sms_single_bg = (ImageView) view
					.findViewById(R.id.iv_sms_single_bg);
			ui.llSmallLine=(LinearLayout)view.findViewById(R.id.llSmallLine);
			ui.llSmsItemMainLayout=(LinearLayout)view.findViewById(R.id.llSmsItemMainLayout);
			
			view.setTag(ui);

		} else {
			ui = (ViewHolder) view.getTag();
		}

		// Positions cycle through nine colours, so position 11 gives 11 % 9 = 2, the same colour
		// as position 2.
		int colorNo = position%9;
		MainUtility.setImageViewColorFilter(ui.iv_sms_single_bg, colorNo);
		MainUtility.setLinearLayoutColorBg(ui.llSmallLine,colorNo);
		
		MessagesStore sms = messageList.get(position);
		ui.tv_SMS_Number.setText(sms.getName());
		// The badge shows the upper-cased first character of the name; an empty name gets a single
		// space.
		if(sms.getName().length()>0){
			ui.tv_secret_sms_latter.setText(sms.getName().substring(0, 1)
					.toUpperCase());
		}else{
			ui.tv_secret_sms_latter.setText(" ");
		}
		ui.tv_SMS_Body.setText(sms.getBody());
		
		// status 1 marks unread conversations in bold
		if(sms.getStatus()==SMSConstants.SMS_UNREAD){
			
			ui.tv_SMS_Number.setTypeface(null, Typeface.BOLD);
			ui.tv_SMS_Body.setTypeface(null, Typeface.BOLD);
		
		} else {
			ui.tv_SMS_Number.setTypeface(null, Typeface.NORMAL);
			ui.tv_SMS_Body.setTypeface(null, Typeface.NORMAL);
		}
		
		// Listeners are set again on every bind, so a recycled row always acts on its current
		// position.
		ui.llSmsItemMainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				MessagesStore msgStore=getMessageList().get(position);
				
				SecretSMSActivity.getInstance().smsnumber=msgStore.getNumber();
				DBAdapter dbSMS=new DBAdapter(SecretSMSActivity.getInstance().getActivity());
				dbSMS.open();
				// Broadcasting only when rows is above 0 avoids reloading the list when nothing
				// was unread.
				int rows=dbSMS.changeUnreadMessagesToRead(SecretSMSActivity.getInstance().smsnumber);
				dbSMS.close();
				Bundle bundle=new Bundle();
				bundle.putString("number", SecretSMSActivity.getInstance().smsnumber);
				bundle.putInt("openMode", 0);
				SecretSMSActivity.getInstance().replaceFragment(new SMSDetailActivity(), bundle, true);
				if(rows>0)
					SecretSMSActivity.getInstance().localBroadCastManager.sendBroadcast(new Intent("smsupdater"));
			}
		});
		ui.llSmsItemMainLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				MessagesStore msgStore= getItem(position);
				// The dialog is stored on the fragment's messageOptions and receives the
				// fragment's mHandler and this conversation's number.
				SecretSMSActivity.getInstance().messageOptions=CorePhoneUtility.moveMessageSecretInboxToPhoneInboxDialog(SecretSMSActivity.getInstance().getActivity(), SecretSMSActivity.getInstance().mHandler, msgStore.getNumber());
				SecretSMSActivity.getInstance().messageOptions.show();
				return true;
			}
		});
		// getDate() must be a numeric string, since Long.valueOf parses it and Date reads it as
		// milliseconds since the epoch.
		Date date=new Date(Long.valueOf(sms.getDate()));
		// The formatter starts with the default pattern, so the fixed pattern is applied before
		// each format.
		datetimeFormat.applyPattern(DATE_FORMAT);
		ui.tv_SMS_Date.setText(datetimeFormat.format(date));
		
		return view;
	}


/**
 * Caches a row's child views in the row's tag so that recycled rows skip the lookups.
 */
private static class ViewHolder {
	
	private LinearLayout llSecretSmsBackground;
	private TextView tv_secret_sms_latter;
	private ImageView iv_sms_single_bg;
	private CustomTextView tv_SMS_Number;
	private CustomTextView tv_SMS_Body;
	private CustomTextView tv_SMS_Date;
	private boolean isSelected=false;
	private LinearLayout llSmallLine,llSmsItemMainLayout;
}
}
