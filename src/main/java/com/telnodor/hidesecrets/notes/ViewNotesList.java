/*
 * Lists the saved notes, opening a note on tap, offering edit or delete on long press and adding a
 * note from the floating button. onCreateView creates the view, the database adapter and a footer.
 * onResume sets the action bar and calls populateList, which rebuilds three same-indexed lists
 * from the notes table: raw row maps, titles and the models shown by NotesListAdapter. Row
 * positions from clicks index straight into those lists, and deleting goes through a confirmation
 * dialog whose answer reaches handler, which removes the row and reloads.
 */
package com.telnodor.hidesecrets.notes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonFloat;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.DialogItemProcessor;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.slidingmenu.BaseListFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewNotesList extends BaseListFragment implements AdapterView.OnItemLongClickListener, View.OnClickListener {

    /**
     * Made in onCreateView only if not already present, and closed in onDestroy when set.
     */
    private DBAdapter dbNotes;
    private LinearLayout llEmptyView;
    private NotesListAdapter noteAdapter;
    private ArrayList<HashMap<String, String>> notes = new ArrayList<HashMap<String, String>>();
    private ButtonFloat btnNoteListPlus;
    private View view;
    private ArrayList<String> notesName = new ArrayList<String>();
    private ArrayList<NoteListItemModel> listItemModelList = new ArrayList<NoteListItemModel>();
    /**
     * Index of the row last long-pressed, -1 before any; used later by the menu callback and the
     * delete handler, so the lists must not be rebuilt in between.
     */
    private int rowId = -1;
    /**
     * Spacer row of height plus_image_size placed after the last note.
     */
    private View footer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Dismisses the soft keyboard for this fragment's window.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.note_items_view_list, null);
        if (dbNotes == null)
            dbNotes = new DBAdapter(getActivity());
        llEmptyView = (LinearLayout) view.findViewById(R.id.llEmptyView);
        btnNoteListPlus = (ButtonFloat) view.findViewById(R.id.btnNoteListPlus);
        btnNoteListPlus.setOnClickListener(this);
        footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, null);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources()
                .getDimension(R.dimen.plus_image_size)));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removing existing items first means only the base class's entries show here.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        ColorDrawable color = new ColorDrawable(Color.parseColor("#0DCF8D"));
        ((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.notes_list);
        ((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
        ((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
        // Each resume rereads the table, so changes made on screens pushed from here show up on
        // return.
        populateList();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (dbNotes != null)
            dbNotes.close();
        super.onDestroy();
    }

    public void populateList() {
        listItemModelList.clear();
        notesName.clear();
        notes.clear();
        // Replaces the just-cleared list with a new one from the database; each map supplies
        // "_id", "title" and "desc".
        notes = dbNotes.getAllNotesRecordNameArrayList();
        int size = notes.size();
        // Two rows fill indexes 0 and 1 of notesName and listItemModelList, the same indexes as in
        // notes.
        for (int i = 0; i < size; i++) {
            HashMap<String, String> hash = notes.get(i);
            notesName.add(hash.get("title"));
            NoteListItemModel model = new NoteListItemModel();
            model.setTitle(hash.get("title"));
            model.setSubTitle(hash.get("desc"));
            listItemModelList.add(model);
        }

        // With SplashScreen.isEscapeCodeUsed set, no footer or fresh adapter is attached, while
        // the lists above are still reloaded.
        if (!SplashScreen.isEscapeCodeUsed) {
            // Adding the footer only when none exists prevents duplicates over repeated resumes;
            // false marks it unselectable, so no click arrives with a position beyond the notes.
            if (getListView() != null && getListView().getFooterViewsCount() == 0) {
                getListView().addFooterView(footer, null, false);
            }
            noteAdapter = new NotesListAdapter(getActivity(), listItemModelList);
            setListAdapter(noteAdapter);
        }
        ((TextView) view.findViewById(R.id.tvEmptyView)).setText(R.string.no_notes);
        getListView().setOnItemLongClickListener(this);
        // The count is the number of notes in the adapter set above, not counting the footer; 0
        // notes shows the empty view and hides the footer.
        if (getListView() != null && llEmptyView != null && getListAdapter() != null) {
            if (getListAdapter().getCount() > 0) {
                llEmptyView.setVisibility(View.GONE);
                footer.setVisibility(View.VISIBLE);
            } else {
                llEmptyView.setVisibility(View.VISIBLE);
                footer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onFragmentBackPressed() {
        return false;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Bundle data = new Bundle();
        // Reads "_id" of the note at the tapped position and passes it as "rowID" to NoteDetail.
        data.putInt("rowID", Integer.parseInt(notes.get(position).get("_id")));
        replaceFragment(new NoteDetail(), data, true);
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // Kept in a field because the menu choice is handled after this method returns.
        rowId = position;
        String[] iconArray = new String[] { getString(R.string.icon_edit), getString(R.string.icon_remove) };
        new MaterialDialog.Builder(getActivity())
        .title("")
        .items(new String[] { getString(R.string.edit), getString(R.string.delete) })
        .itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // which is the index in the items array: 0 for edit, 1 for delete, in the same
                // order as iconArray.
                if(which == 0){
                    int _id = Integer.parseInt(notes.get(rowId).get("_id"));
                    Bundle data = new Bundle();
                    data.putInt("rowID", _id);
                    replaceFragment(new AddNewNote(), data, true);
                }
                else if (which == 1) {
                    // The confirmation's result is posted to handler rather than handled here.
                    MainUtility.showAlertDialog(getActivity(), getActivity().getString(R.string.delete_note),
                            String.format(getString(R.string.delete_msg_with_name), notesName.get(rowId)), handler);
                }
            }
        })
        .itemProcessor(new DialogItemProcessor(getActivity(), iconArray)).build().show();
   
        return true;
    }

    // Result of the delete confirmation dialog: 0 means confirmed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Uses the "_id" of the row at rowId, then repopulates so the lists match the
                // table after the delete.
                dbNotes.deleteRecordFromTable("notes", Integer.parseInt(notes.get(rowId).get("_id")));
                MainUtility.popToast(getActivity(), getActivity().getString(R.string.successfully_deleted));
                populateList();
            } else {
                MainUtility.popToast(getActivity(), getActivity().getString(R.string.canceled));
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Opening the add screen is skipped while SplashScreen.isEscapeCodeUsed is set.
        if (v == btnNoteListPlus && !SplashScreen.isEscapeCodeUsed) {
            replaceFragment(new AddNewNote(), null, true);
        }
    }
}
