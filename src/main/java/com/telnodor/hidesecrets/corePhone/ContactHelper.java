/*
 * Static helpers that connect the app to the Android contacts and call-log providers. Name, id,
 * existence and photo lookups by number go through PhoneLookup's filter URI, and getContactID's -1
 * sentinel drives both isContactExist and the photo fallback. Contacts are added and removed with
 * ContentProviderOperation batches. deleteFromCallLogs copies matching call entries into the app's
 * DBAdapter before deleting them from the log. Failures are mostly swallowed, so callers see null,
 * false, -1 or a default image instead of an exception.
 */
package com.telnodor.hidesecrets.corePhone;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.MainUtility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class ContactHelper {
	static final Object dataBaseLockForSynchronizedBackUp = new Object();

	/**
	 * Returns the display name of the first contact the provider's phone lookup matches to the
	 * number. It returns null when nothing matches or any exception occurs, including a null
	 * cursor from the query.
	 */
	public static String getContactName(final ContentResolver contentResolver, String phoneNumber)
	{
		Uri uri=Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(phoneNumber));
		String[] projection = new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME};
		String contactName=null;
		Cursor cursor=null;
		try{
			// Results are sorted by name ascending, so when several contacts match, the
			// alphabetically first name wins.
			cursor=contentResolver.query(uri,projection,null,null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

			if (cursor.moveToFirst()) {
				int personName=cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				contactName=cursor.getString(personName);
			}
		} 
		catch(Exception e)
		{
		}
		finally{
			// The cursor is closed on every path, including after a caught exception.
			if(cursor!=null)
				cursor.close();
		}

		return contactName;
	}
	
	/**
	 * True when getContactID finds a contact id, that is, anything other than its -1 sentinel.
	 */
	public static boolean isContactExist(ContentResolver contentResolver,String mobileNumber)
	{
		if(getContactID(contentResolver,mobileNumber)==-1)
			return false;
		else
			return true;
	}
	
	/**
	 * Creates a new contact with one given name and one mobile number in a single batch, and
	 * returns true only if applyBatch completes without throwing.
	 */
	public static boolean insertContact(final ContentResolver contentResolver,String name,String mobileNumber)
	{
		boolean success=false;
	    ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
	    // The raw contact is added first with null account type and name. The next two operations
	    // refer back to it through back-reference index 0, so their order in the list must not
	    // change.
	    operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
	            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
	            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
	            .build());

	    //------------------------------------------------------ Names
	    operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
	            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
	            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
	            .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name).build());

	    //------------------------------------------------------ Mobile Number                     
	    operations.add(ContentProviderOperation.
	                      newInsert(ContactsContract.Data.CONTENT_URI)
	                       .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
	                       .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
	                       .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileNumber)
	                       .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
	                       .build());  
		try {
			contentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
			success=true;
		} catch (Exception e) {
		}
		
		return success;
	}
	
	/**
	 * Removes the first phone data row whose number PhoneNumberUtils.compare treats as equal to
	 * the given number. Only that phone row is deleted; the contact's other data stays in place.
	 */
	public static void deleteContact(final ContentResolver cr, final String number)  {

		final String []CONTACTS_SUMMARY_PROJECTION = new String[] {
				ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID
		};

		Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACTS_SUMMARY_PROJECTION, null, null, null);
		int rawContactId = 0;
		String ID = "";
		try {
			// nothing to delete when there are no phone entries at all
			if(c.getCount() <= 0)
				return;
			if(c.moveToFirst()){
				do{
					String phoneid = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
					String contactId =    c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
					String contactNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					int row_id =   c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
					// The comparison is loose, so numbers written with or without formatting can
					// still match. The scan stops at the first match.
					if(PhoneNumberUtils.compare(number, contactNumber))
					{
						ID = phoneid;
						rawContactId = row_id;
						break;
					}
				}while(c.moveToNext());
			}
		} finally {
			c.close();
		}
		
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// Adding delete operation for the matched phone row

		String selectPhone = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?"
				+ " AND " + ContactsContract.Data._ID + " = ?";
		// The selection pins raw contact id, phone MIME type and row id together, so only the one
		// matched phone row is targeted.
		String[] phoneArgs = new String[]{Integer.toString(rawContactId), 
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,ID.toString()};
		ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
				.withSelection(selectPhone, phoneArgs)
				.build());

		try{
			// Provider failures are only printed, and the method reports nothing back to the
			// caller.
			cr.applyBatch(ContactsContract.AUTHORITY, ops);
		}
		catch (RemoteException e) {
			e.printStackTrace();
		}
		catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads a PNG named after the given name from the Pictures/TSPhotos folder on external
	 * storage. It returns null when the file does not exist, and decodeFile can also yield null
	 * for a file it cannot decode.
	 */
	public static Bitmap getContactImage(String name)
	{
		String uri=Environment.getExternalStorageDirectory().getAbsolutePath()+"/Pictures/TSPhotos/"+name+".png";

		File imgFile = new  File(uri);

		if(imgFile.exists()){
			return BitmapFactory.decodeFile(uri);
		}
		else
			return null;
	}
	
	/**
	 * Returns the contact's stored photo for the number. It returns the platform dialer icon
	 * instead when no contact matches or the contact has no decodable photo.
	 */
	public static Bitmap getContactPhoto(Context context, String phoneNumber, boolean hiRES)
	{
		long contactId=getContactID(context.getContentResolver(),phoneNumber);
		Uri uri = null;
		Bitmap photo=null;
		if(contactId!=-1L)
		{
			uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			// openContactPhotoInputStream returns null for a contact without a photo; decodeStream
			// then yields null and the fallback below applies.
			InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),uri);
			try {
				photo = BitmapFactory.decodeStream(photoStream);
			} finally {
				if(photoStream!=null)
					try { photoStream.close(); } catch (IOException e) { }
			}
			if(photo!=null)
				return photo;
		}
		photo = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_dialog_dialer);
		return photo;
	}

	/**
	 * Resolves a phone number to a contact id through the phone lookup URI. It returns -1 when
	 * there is no match or the query fails, and callers rely on that -1 as the not-found value.
	 */
	private static long getContactID(final ContentResolver contentResolver, String phoneNumber)
	{
		Uri uri=Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(phoneNumber));
		String[] projection = new String[] {ContactsContract.PhoneLookup._ID};
		long contactId=-1L;
		Cursor cursor=null;
		try{
			cursor=contentResolver.query(uri,projection,null,null,null);

			if (cursor.moveToFirst()) {
				int personID=cursor.getColumnIndex(ContactsContract.PhoneLookup._ID);
				contactId=cursor.getLong(personID);
			}
		}
		catch(Exception e)
		{
		}
		finally{
			if(cursor!=null)
				cursor.close();
		}

		return contactId;
	}

	/**
	 * Returns a cursor over phone rows with id, name and number, sorted by name and already moved
	 * to its first row. The cursor is not closed here, so the caller owns it and must close it.
	 */
	public static Cursor getContactCursor(final ContentResolver contentResolver, String startWith)
	{
		Cursor cur=null;
		String[] projection    =     new String[] {
				ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER};
		try{
			// A non-empty prefix filters names with LIKE 'prefix%', so "Jo" matches John and Joan.
			// A null or empty prefix returns every phone row.
			if(startWith!=null && !startWith.equals(""))
			{
				cur =   contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,projection,ContactsContract.Contacts.DISPLAY_NAME+" like ?", new String[]{startWith + "%"},ContactsContract.Contacts.DISPLAY_NAME + " ASC");
			}
			else
				cur =   contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,projection, null, null,ContactsContract.Contacts.DISPLAY_NAME + " ASC");
			
			cur.moveToFirst();
		} 
		catch(Exception e)
		{
			// After a failure the returned cursor may be null, so callers must check it before
			// use.
			e.printStackTrace();
		}
		
		return cur;
	}
	
	/**
	 * With hide set, copies every matching call entry into the app database; with deleteFromLogs,
	 * removes them from the call log. The date is kept as epoch milliseconds in text and the
	 * duration as seconds in text.
	 */
	public static void deleteFromCallLogs(Context ctx,String num,boolean hide,boolean deleteFromLogs)
	{
		ContentResolver cResolver = ctx.getContentResolver();
		Cursor callCursor = null;
		DBAdapter dbCallLog =null;
		HashSet<String> numbers=new HashSet<String>();
		try
		{

			// The whole call log is read with every column. Each row is then compared in code with
			// PhoneNumberUtils.compare rather than by a selection.
			callCursor = cResolver.query(CallLog.Calls.CONTENT_URI, null, null, null, null);
			callCursor.moveToFirst();
			// With both flags false, nothing is written to the database or deleted.
			if(hide || deleteFromLogs)
			{
				int count=callCursor.getCount();
				dbCallLog=new DBAdapter(ctx);
				dbCallLog.open();
				String tempnumber,date,duration;
				int index,type;

				// This format only feeds the debug print. For example, a call at 13:05 shows as
				// 01:05 PM, since KK is the 0-11 hour.
				SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yy KK:mm a");
				for(int i=0;i<count;i++)
				{
					index = callCursor.getColumnIndex( CallLog.Calls.NUMBER );
					tempnumber = callCursor.getString( index );
					// Matching numbers are collected in their exact logged form, so the later
					// equality delete removes every variant, such as both a formatted and an
					// unformatted entry of the same number.
					if(PhoneNumberUtils.compare(num, tempnumber)){
						numbers.add(tempnumber);
						index = callCursor.getColumnIndex( CallLog.Calls.DATE);
						date  = String.valueOf(callCursor.getLong( index ));
						MainUtility.print("Date: "+format.format(new Date(Long.valueOf(date))));
						index = callCursor.getColumnIndex( CallLog.Calls.TYPE);
						type=callCursor.getInt( index );
						index = callCursor.getColumnIndex( CallLog.Calls.DURATION);
						duration=String.valueOf(callCursor.getLong( index ));
						// The number stored is what getRealHideListNumber returns for the logged
						// number, not the logged string itself.
						if(hide)
							dbCallLog.insertRecordintoCallLogtable(dbCallLog.getRealHideListNumber(tempnumber), type, date, duration);
					}

					// moveToNext runs for every row, matched or not, so the loop advances through
					// all count entries.
					callCursor.moveToNext();
				}
			}
			// Each form in which the number was logged is deleted.
			if(deleteFromLogs)
			{
				for(String number : numbers)
					cResolver.delete(CallLog.Calls.CONTENT_URI,CallLog.Calls.NUMBER + " =?", new String[]{number});
			}
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			// Both the cursor and the database adapter are released on every path.
			if(callCursor!=null)
				callCursor.close();
			if(dbCallLog!=null)
				dbCallLog.close();
		}
	}
}
