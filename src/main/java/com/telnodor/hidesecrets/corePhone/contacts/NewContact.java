/*
 * Lets the user add a name and number to the hide list, or edit an existing entry when launched
 * with the "openMode" extra set. onCreate opens the DBAdapter, binds the views and, in edit mode,
 * fills the fields and photo from the "number" extra. onClick validates the input and inserts or
 * updates through the same adapter, and onDestroy closes it, so the adapter stays open for the
 * whole life of the activity.
 */
package com.telnodor.hidesecrets.corePhone.contacts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.ContactHelper;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.MainUtility;

public class NewContact extends Activity implements View.OnClickListener {

	private EditText et_PersonName;
	private EditText et_PersonNumber;
	private DBAdapter dbHideList;
	private boolean isEditMode;
	/**
	 * Static, so the reference belongs to the class rather than to this instance; each onCreate
	 * overwrites it with the newly inflated view.
	 */
	public static ImageView iv_ContactImage;
	/**
	 * Row being edited; -1 when the launching intent carries no "rowid" extra, as in add mode.
	 */
	private int rowid;
	/**
	 * Number the entry had when the screen opened; the update receives both this original number
	 * and the new one.
	 */
	private String oldnumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addnewcontact);

		dbHideList = new DBAdapter(this);
		dbHideList.open();

		et_PersonName = (EditText) findViewById(R.id.et_newcontactname);
		et_PersonNumber = (EditText) findViewById(R.id.et_newcontactnumber);
		iv_ContactImage = (ImageView) findViewById(R.id.iv_newcontactphoto);

		TextView btn_Add = (TextView) findViewById(R.id.tv_newcontactadd);
		TextView btn_Cancel = (TextView) findViewById(R.id.tv_newcontactcancel);

		btn_Add.setOnClickListener(this);
		btn_Cancel.setOnClickListener(this);

		isEditMode = getIntent().getBooleanExtra("openMode", false);
		rowid = getIntent().getIntExtra("rowid", -1);

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard up as soon as the form appears.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		if (isEditMode) {
			oldnumber = getIntent().getStringExtra("number");
			String name = dbHideList.getContactName(oldnumber);
			et_PersonNumber.setText(oldnumber);
			et_PersonName.setText(name);
			// The cached image is looked up by name and number joined, so "Ann" and "5551" give
			// "Ann5551"; only if that lookup yields null is the photo fetched by number alone.
			Bitmap bitmap = ContactHelper.getContactImage(name + oldnumber);
			if (bitmap == null) {
				bitmap = ContactHelper.getContactPhoto(this, oldnumber, true);
			}

			if (bitmap != null) {
				iv_ContactImage.setImageBitmap(bitmap);
			}
			btn_Add.setText(getString(R.string.update));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_newcontactadd:
			String name = et_PersonName.getText().toString().trim();
			String num = et_PersonNumber.getText().toString().trim();
			if (!name.equals("") && !num.equals("")) {
				// The duplicate check runs before either branch and gets rowid along with the
				// number; in add mode rowid is -1.
				if (!dbHideList.isPresentinHideList(num, rowid)) {

					if (isEditMode) {
						// On success the screen closes; on failure it stays open and shows a
						// message.
						boolean ans = dbHideList.updateRecordintoHideListtable(rowid, name, num, oldnumber);
						if (ans) {
							MainUtility.popToast(this, getString(R.string.contact_updation_msg));
							et_PersonName.requestFocus();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
							finish();
						} else {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
							MainUtility.popToast(getApplicationContext(), getString(R.string.contact_updation_failed_msg));
						}
					} else {
						// Add mode keeps the activity open so more contacts can be entered; the
						// fields are cleared below.
						dbHideList.insertRecordintoHideListtable(name, num);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						MainUtility.popToast(this, getString(R.string.contact_insert_msg));
						et_PersonName.requestFocus();
					}
					// Reached after an insert, a successful update and a failed update alike.
					et_PersonName.setText("");
					et_PersonNumber.setText("");
				} else {
					MainUtility.popToast(this, getString(R.string.number_present_msg));
				}
			} else {
				// check for empty field
				MainUtility.popToast(this, getString(R.string.name_empty_msg));
			}
			break;
		case R.id.tv_newcontactcancel:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			finish();
			break;
		// Reports only through toasts and stores nothing.
		case R.id.iv_newcontactphoto:
			String pName = et_PersonName.getText().toString().trim();
			String pNumber = et_PersonNumber.getText().toString().trim();
			if (!pName.equals("") && !pNumber.equals("")) {

				MainUtility.popToast(this, getString(R.string.number_present_in_db));

			} else {
				MainUtility.popToast(this, getString(R.string.enter_name_number));
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the adapter opened in onCreate before the activity is torn down.
		dbHideList.close();
		super.onDestroy();
	}

}
