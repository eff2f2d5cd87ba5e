/*
 * Top-level notes menu: a list of four categories, each opening its own list screen, plus a button
 * that opens a combined list. onCreate builds the category rows once, and onCreateView binds them
 * to the list through MenuListAdapter. onResume resets the action bar colour and title and clears
 * the subtitle that detail screens set. onStart reports the screen through MainUtility.
 */
package com.telnodor.hidesecrets.notes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.slidingmenu.BaseListFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.util.ArrayList;

public class MainNoteMenu extends BaseListFragment implements OnClickListener
{

	public static enum CATEGORY
	{
		Bank_Account, Credit_Card, Email, Note
	}

	private View view;
	private ButtonRectangle btnViewAllNotes;
	private Context mContext;
	private ArrayList<ListItemModel> listOptions;
	private ArrayList<AllNoteItemModel> all_notes;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Rows are added in the order bank account, credit card, email, note; onListItemClick maps
		// positions 0 to 3 to those same categories, so both must change together.
		listOptions = new ArrayList<ListItemModel>();
		listOptions.add(new ListItemModel(getString(R.string.bank_account),
				R.string.icon_notes));
		listOptions.add(new ListItemModel(getString(R.string.credit_card),
				R.string.icon_credit_card));
		listOptions.add(new ListItemModel(getString(R.string.emails),
				R.string.icon_sms));
		listOptions.add(new ListItemModel(getString(R.string.notes_text),
				R.string.icon_calender));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		Fragment fragment = null;
		// Each position opens the matching list fragment, added with the same replaceFragment
		// call.
		switch (position)
		{
		case 0:
			fragment = new ViewBankAccountList();
			break;
		case 1:
			fragment = new ViewCreditCardList();
			break;
		case 2:
			fragment = new ViewEmailList();
			break;
		case 3:
			fragment = new ViewNotesList();
			break;
		default:
			break;
		}
		replaceFragment(fragment, null, true);
		super.onListItemClick(l, v, position, id);
	}

	public void onResume()
	{
		ColorDrawable color = new ColorDrawable(Color
				.parseColor("#0DCF8D"));
		((MainActivity) getActivity()).getSupportActionBar()
				.setBackgroundDrawable(color);
		((MainActivity) getActivity()).getSupportActionBar().setTitle(
				getString(R.string.secret_notes));
		((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// onCreate has already filled listOptions when the view is created, so the adapter below
		// sees all four rows.
		view = inflater.inflate(R.layout.notesdisplayer, null);
		btnViewAllNotes = (ButtonRectangle) view
				.findViewById(R.id.btnViewAllNotes);
		btnViewAllNotes.setRippleSpeed(50f);
		btnViewAllNotes.setOnClickListener(this);

		mContext = getActivity();

		setListAdapter(new MenuListAdapter(mContext, listOptions));
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Leaves this screen with no options items, dropping any added by the previous fragment.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onFragmentBackPressed()
	{
		return false;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Sends the screen name "SecretNotes" through MainUtility each time the fragment starts.
		MainUtility.sendToEasyTracker(getActivity(),
				"SecretNotes");
	}

	@Override
	public void onClick(View v)
	{
		// The view-all button is the only view registered with this listener, so any click opens
		// the combined list.
		ViewAllNotesList fragment = new ViewAllNotesList();
		replaceFragment(fragment, null, true);
	}
}
