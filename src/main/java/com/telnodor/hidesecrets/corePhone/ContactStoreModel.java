/*
 * Holds one number with its resolved display name and, depending on the constructor, the call
 * date, time, type and duration for display. Names come from CorePhoneUtility.getContactName using
 * a briefly opened DBAdapter and fall back to the number itself, so getName returns the number
 * when no name is found. The call-entry constructors also set the photo to the platform dialer
 * icon.
 */
package com.telnodor.hidesecrets.corePhone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.telnodor.hidesecrets.db.DBAdapter;

public class ContactStoreModel {
	private String number;
	private String name;
	private String date;
	private String time;
	private String callduration;
	private int calltype;
	private Handler mHandler;
	private Bitmap photo;
	private boolean fromMessages=true;
	public ContactStoreModel(Activity ctx,String number,String date,String time, int calltype,boolean loadphoto) {
		
		this.number=number;
		this.date=date;
		this.time=time;
		this.calltype=calltype;
		
		photo = BitmapFactory.decodeResource(ctx.getResources(), android.R.drawable.ic_dialog_dialer);
		
		// The adapter is opened only for the name lookup and is closed right after it.
		DBAdapter dba = new DBAdapter(ctx);
		dba.open();
		this.name = CorePhoneUtility.getContactName(ctx.getContentResolver(),dba, this.number);
		if(this.name==null)
			this.name=this.number;
		dba.close();
		if(mHandler!=null)
			mHandler.sendEmptyMessage(1);
	}
	
	public ContactStoreModel(Activity ctx,String number,boolean loadphoto,boolean fromMessges) {
		// Passing the number as the name makes the next constructor look the name up.
		this(ctx,number,number,fromMessges);
	}
	
	public ContactStoreModel(Activity ctx,String number,String name,boolean fromMessges) {
		this.number=number;
		
		// Equal number and name means no real name was given, so the name is resolved; otherwise
		// the supplied name is kept as is. This path leaves the photo null.
		if(number.equals(name))
		{
			DBAdapter dba = new DBAdapter(ctx);
			dba.open();
			this.name = CorePhoneUtility.getContactName(ctx.getContentResolver(),dba, this.number);
			if(this.name==null)
				this.name=this.number;
			dba.close();
		}
		else
			this.name=name;
	}
	
	public ContactStoreModel(Activity ctx,String number,String date,String time, int calltype) {
		this(ctx,number,date,time,calltype,false);
	}
	
	public ContactStoreModel(Activity ctx,String number,String date,String time, int calltype,Handler mhandle) {
		this(ctx,number,date,time,calltype,false);
		this.mHandler=mhandle;
	}
	
	public void setCallDuration(String duration)
	{
		this.callduration=duration;
	}
	
	public String getNumber() {
		return number;
	}
	public String getDate() {
		return date;
	}
	public String getTime() {
		return time;
	}
	
	public String getCallDuration()
	{
		return callduration;
	}
	
	public int getCallType() {
		return calltype;
	}

	public String getName() {
		return name;
	}

	public Bitmap getPhoto(){
		return photo;
	}
}
