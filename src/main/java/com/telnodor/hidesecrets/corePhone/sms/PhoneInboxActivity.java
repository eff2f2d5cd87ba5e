/*
 * Shows the phone's SMS inbox as a list whose rows can be opened or moved through the adapter.
 * populateMessages shows a progress dialog and fetches messages on a new thread. It then posts
 * mUpdateResults to mHandler, which dismisses the dialog and sends code 0 to dHandler to bind a
 * fresh PhoneInboxAdapter. Two receivers, registered in onResume and unregistered in onPause,
 * trigger reloads: a context-wide "SMSListChanged" receiver and a local "smsupdater" one that
 * waits two seconds. The static instance, set in onCreateView, is how adapter rows reach
 * replaceFragment, dHandler and localBroadCastManager.
 */
package com.telnodor.hidesecrets.corePhone.sms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonFloat;
import com.gc.materialdesign.views.ButtonRectangle;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.CorePhoneUtility;
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.main.SplashScreen;
import com.telnodor.hidesecrets.media.MediaUtility;
import com.telnodor.hidesecrets.slidingmenu.BaseListFragment;
import com.telnodor.hidesecrets.slidingmenu.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PhoneInboxActivity extends BaseListFragment implements View.OnClickListener {

    private ButtonRectangle btnMySmsMainPhoneInbox;
    public LocalBroadcastManager localBroadCastManager;
    private List<MessagesStore> messageList;
    private PhoneInboxAdapter smsAdapter;
    private ArrayList<MessagesStore> msgStore;
    private Context mContext;
    private SMSUpdater smsUpdaterListener;
    private ButtonFloat btnSmsMainPlus;
    private TextView tvEmptyText;
    private ImageView ivEmptyImage;

    private MenuItem newMessageMenuItem;
    private LinearLayout llEmptyView;
    private View view;
    private ProgressDialog progressDialog;
    private Handler mHandler = new Handler();
    /**
     * Set on every onCreateView, so it refers to the fragment whose view was created last; it
     * stays null until the first onCreateView.
     */
    private static PhoneInboxActivity instance;

    public static PhoneInboxActivity getInstance() {
        return instance;
    }

    // Handler for updating SMS Ui thread at background call of stored
    // messages.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // data changed info to adapter
            if (msg.what == SMSConstants.DATA_MODIFIED) {
                // This handler is passed into getInboxMessages. The null check matters because
                // smsAdapter is only created in dHandler after the first load finishes, so
                // DATA_MODIFIED messages that arrive earlier are dropped.
                if (smsAdapter != null) {
                    smsAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        view = inflater.inflate(R.layout.mysmsmain, null);
        mContext = view.getContext();
        MainUtility.sendEventToEasyTracker(getActivity(), "SMS", "SMS_Press", "Import_SMS");
        // Created here but registered only in onResume and unregistered in onPause, so update
        // broadcasts are heard only while the fragment is resumed.
        smsUpdaterListener = new SMSUpdater();

        localBroadCastManager = LocalBroadcastManager.getInstance(mContext);
        LinearLayout llProgressBg = (LinearLayout) view.findViewById(R.id.llSmsMainProgressLayout);
        llProgressBg.setVisibility(View.GONE);
        // Added linear layout as the view when the list is set as empty
        llEmptyView = (LinearLayout) view.findViewById(R.id.llEmptyView);
        tvEmptyText = (TextView) view.findViewById(R.id.tvEmptyView);
        ivEmptyImage = (ImageView) view.findViewById(R.id.ivEmptyView);
        btnMySmsMainPhoneInbox = (ButtonRectangle) view.findViewById(R.id.btnMySmsMainPhoneInbox);
        btnMySmsMainPhoneInbox.setRippleSpeed(50);
        btnMySmsMainPhoneInbox.setVisibility(View.GONE);
        btnSmsMainPlus = (ButtonFloat) view.findViewById(R.id.btnSMSPlus);
        btnSmsMainPlus.setOnClickListener(this);
        btnSmsMainPlus.setVisibility(View.GONE);
        // Each new view starts its own load, so returning to this fragment rereads the inbox.
        populateMessages();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the empty-state text is set here; the layout holding it becomes the list's empty
        // view in onResume.
        tvEmptyText.setText(R.string.compose_secret_message);
        ivEmptyImage.setVisibility(View.INVISIBLE);

    }

    /**
     * Builds the dialog once and reuses it; a dialog that is already showing is dismissed and
     * shown again rather than stacked. The cast requires the view's context to be an Activity.
     */
    private void prepareAndShowProgressDialog() {
        if (progressDialog == null) {
            progressDialog = MediaUtility.prepareDialog((Activity) mContext, "Messages", getActivity()
                    .getString(R.string.populating_messages));
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        progressDialog.show();
    }

    /**
     * A fresh empty list is set before the thread runs. If getInboxMessages throws, messageList
     * stays empty and mUpdateResults still binds it, so the list shows its empty view.
     */
    private void populateMessages() {
        prepareAndShowProgressDialog();
        if (messageList != null) {
            messageList.clear();
            messageList = null;
        }
        messageList = new ArrayList<MessagesStore>();
        Thread thread = new Thread((new Runnable() {
            @Override
            public void run() {
                try {
                    messageList = CorePhoneUtility.getInboxMessages((Activity) mContext, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // update listview for adapter
                mHandler.post(mUpdateResults);

            }
        }));
        thread.start();
    }

    /**
     * Runs on mHandler's thread after a load. Nulling progressDialog makes the next
     * prepareAndShowProgressDialog build a new dialog instead of reusing the dismissed one.
     */
    final Runnable mUpdateResults = new Runnable() {
        @Override
        public void run() {

            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // cleaning
                progressDialog = null;
            }

            dHandler.sendEmptyMessage(0);

        }
    };
    /**
     * Message codes: 0 binds the loaded list, 2 shows the non-cancelable "Inserting" dialog, 3
     * dismisses it and pops the back stack, 4 does nothing, DATA_MODIFIED (5) toasts msg.obj,
     * which must be non-null, and 6 pops the back stack. It is public because the adapter's long
     * click hands it to CorePhoneUtility.
     */
    public Handler dHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 0) {
                // The adapter gets a copy, so a later load replacing messageList does not touch
                // the bound list; every load builds a new adapter.
                msgStore = new ArrayList<MessagesStore>(messageList);
                smsAdapter = new PhoneInboxAdapter(mContext, msgStore);
                setListAdapter(smsAdapter);
            } else if (msg.what == 2) {
                // prepareProgressDialog only builds the dialog; code 2 then shows it, reusing any
                // existing one.
                if (progressDialog == null) {

                    prepareProgressDialog();

                }
                progressDialog.show();
            } else if (msg.what == 3) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                getFragmentManager().popBackStackImmediate();

            } else if (msg.what == 4) {

            } else if (msg.what == SMSConstants.DATA_MODIFIED) {
                MainUtility.popToast(mContext, msg.obj.toString());
            } else if (msg.what == 6) {
                System.out.println("inside msg.what == 6");
                getFragmentManager().popBackStackImmediate();
            }

        };
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnSMSPlus:
                break;
        }

    }

    /**
     * Broadcast receiver that reloads the inbox when an sms update
     * broadcast arrives.
     */
    class SMSUpdater extends BroadcastReceiver {

        public SMSUpdater() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Waits 2000 ms before reloading, without blocking the UI thread.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The receiver is unregistered in onPause, but a runnable posted earlier still
                    // runs; isAdded skips the reload once the fragment has been removed.
                    if (isAdded()) {
                        populateMessages();
                    }
                }
            }, 2000);

        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items added by earlier menus from appearing alongside this
        // fragment's menu.
        menu.clear();
        inflater.inflate(R.menu.secret_message_menu, menu);
        newMessageMenuItem = menu.findItem(R.id.mnuAppLockOnOff);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mnuComposeMessage:
                // Compose opens NewMessage only when SplashScreen.isEscapeCodeUsed is false;
                // otherwise the press just falls through to super.
                if (!SplashScreen.isEscapeCodeUsed) {
                    Fragment fragment = new NewMessage();
                    replaceFragment(fragment, null, true);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        ColorDrawable color = new ColorDrawable(Color.parseColor("#47B239"));
        ((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(color);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.btn_phoneinbox));
        ((MainActivity) getActivity()).getSupportActionBar().setSubtitle(null);
        // Each registration here is matched by an unregister in onPause;
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        getActivity().registerReceiver(brOnActivityResult, new IntentFilter("SMSListChanged"));
        IntentFilter smsFilter = new IntentFilter("smsupdater");
        View footerView = new View(getActivity());
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.plus_image_size)));
        // setting empty view to listview only when the adapter
        // contains no item.
        if (getListView().getFooterViewsCount() == 0) {
            // Without the count check every resume would add another spacer. The footer is a
            // blank, non-selectable view as tall as plus_image_size.
            getListView().addFooterView(footerView, null, false);
        }
        getListView().setEmptyView(llEmptyView);

        localBroadCastManager.registerReceiver(smsUpdaterListener, smsFilter);

        super.onResume();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(brOnActivityResult);
        localBroadCastManager.unregisterReceiver(smsUpdaterListener);
        super.onPause();
    }


    @Override
    public boolean onFragmentBackPressed() {
        return false;
    }


    /**
     * Only builds the dialog and leaves showing it to the caller. setCancelable(false) stops back
     * presses from closing it.
     */
    private void prepareProgressDialog() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("Inserting to secret inbox");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

    }

    /**
     * Reloads at once, unlike SMSUpdater, and only when the THREAD_SMS_CHANGE extra is true; a
     * missing extra defaults to false.
     */
    BroadcastReceiver brOnActivityResult = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent

            if (intent.getBooleanExtra(SMSConstants.THREAD_SMS_CHANGE, false)) {
                populateMessages();

            }
        }
    };

}
