/*
 * Backs a call-log list that mixes two row kinds, call entries and date headers, held in one
 * ordered list plus a set of header positions. Entries are appended one at a time through addItem
 * or addSeparatorItem, and each append refreshes the list. getView uses the header positions to
 * choose a layout, fills it from the entry, and on a row tap hands the entry's number and call
 * type to the Handler given at construction. callNumber and messageNumber act on an entry by
 * position, through the owning CallLogsMainActivity.
 */
package com.telnodor.hidesecrets.corePhone.callLogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.corePhone.ContactStoreModel;
import com.telnodor.hidesecrets.corePhone.sms.SMSDetailActivity;
import com.telnodor.hidesecrets.main.MainUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeSet;

public class MyCallLogAdapter extends BaseAdapter {

    /**
     * Not read anywhere in this class.
     */
    public static final int REFRESH_LIST = 1;
    private LayoutInflater inflater;
    /**
     * Rows in display order; list positions index straight into this list.
     */
    private ArrayList<ContactStoreModel> mData = new ArrayList<ContactStoreModel>();
    /**
     * Gives the same day-month-year text used to tell whether a header's date is today, in the
     * default locale.
     */
    private SimpleDateFormat checkDateFormat;
    /**
     * Positions shown with the date-header layout; every other position is a call row.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = 2;
    /**
     * Receives tap messages from call rows; the caller decides what to do with them.
     */
    private Handler mHander;
    /**
     * Read for isRight on every bind, and used to start calls and swap in the SMS screen.
     */
    private CallLogsMainActivity newInstanceCallLog;

    public MyCallLogAdapter(Context context, CallLogsMainActivity myCallLogsMainActivity, Handler mHander) {
        this.mHander = mHander;
        newInstanceCallLog = myCallLogsMainActivity;
        checkDateFormat = new SimpleDateFormat("dd-MMM-yy");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final ContactStoreModel item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * The header flag goes on the entry before the new one, unless the list was empty. Tracing:
     * after addSeparatorItem(A) index 0 is flagged; after addItem(B) and addSeparatorItem(C) the
     * size is 3, so index 1 (B) is flagged and C is drawn as a call row.
     */
    public void addSeparatorItem(final ContactStoreModel item) {
        mData.add(item);

        if (mData.size() >= 2) {
            mSeparatorsSet.add(mData.size() - 2);
        } else {
            mSeparatorsSet.add(mData.size() - 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A position is a header only if addSeparatorItem flagged it; anything else, including
        // unflagged positions, binds as a call row.
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of layouts getView builds, so the list recycles a view only into a
        // row of the same kind; otherwise a cached holder would lack the fields the other kind
        // needs.
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ContactStoreModel getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift if entries are ever reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        // New views get a holder filled for their kind and kept as the tag; recycled views reuse
        // that tag, which is safe only because recycling stays within one view type.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.mycallviewsinglelayout,
                            null);
                    viewHolder.ll_Callviewsmainlayout = (LinearLayout) convertView
                            .findViewById(R.id.ll_calllog_calllogmain);
                    viewHolder.tv_CallLogNumber = (TextView) convertView
                            .findViewById(R.id.tv_calllognumber);
                    viewHolder.tv_CallLogTime = (TextView) convertView
                            .findViewById(R.id.tv_calllogtime);
                    viewHolder.tv_CallLogName = (TextView) convertView
                            .findViewById(R.id.tv_calllogname);
                    viewHolder.tv_call_log_latter = (TextView) convertView
                            .findViewById(R.id.tv_call_log_latter);
                    viewHolder.llCallLogLatterBackground = (LinearLayout) convertView
                            .findViewById(R.id.llCallLogLatterBackground);
                    viewHolder.iv_CallType = (ImageView) convertView
                            .findViewById(R.id.iv_calllogtype);
                    viewHolder.ivCallLogLayout = (ImageView) convertView
                            .findViewById(R.id.ivCallLogLayout);
                    viewHolder.llCallLayout = (LinearLayout) convertView
                            .findViewById(R.id.llCallLayoutCallLog);
                    viewHolder.llMessageLayout= (LinearLayout) convertView
                            .findViewById(R.id.llMessageLayoutCallLog);
                    break;
                case TYPE_SEPARATOR:
                    convertView = inflater.inflate(R.layout.datelayout, null);
                    viewHolder.tv_DateText = (TextView) convertView
                            .findViewById(R.id.tv_datelayout_date);
                    viewHolder.llDateLayoutMain = (LinearLayout) convertView
                            .findViewById(R.id.llDateLayoutMain);
                    break;

            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        switch (type) {
            case TYPE_ITEM:
                final ContactStoreModel content = mData.get(position);
                final String number = content.getNumber();
                final String name = content.getName();
                viewHolder.tv_CallLogNumber.setText(number);
                viewHolder.tv_CallLogName.setText(name);
                // The position rides on the view's tag so the shared listener reads the row it is
                // attached to at tap time, not the row it was first created for.
                viewHolder.ll_Callviewsmainlayout.setTag(position);
                viewHolder.ll_Callviewsmainlayout
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                int Position = (int) v.getTag();
                                // The handler gets the number in obj and the call type in arg1;
                                // what is sent is read from mData at tap time.
                                Message msg = new Message();
                                msg.obj = mData.get(Position).getNumber();
                                msg.arg1 = mData.get(Position).getCallType();
                                mHander.sendMessage(msg);

                            }
                        });
                // The activity's isRight flag picks which action area a row shows: the call area
                // when true, the message area when false.
                if(newInstanceCallLog.isRight){
                    viewHolder.llCallLayout.setVisibility(View.VISIBLE);
                    viewHolder.llMessageLayout.setVisibility(View.GONE);

                }else{
                    viewHolder.llCallLayout.setVisibility(View.GONE);
                    viewHolder.llMessageLayout.setVisibility(View.VISIBLE);
                }
                // Cycles through nine tint slots by position, so position 20 gets slot 2 and
                // neighbouring rows differ.
                int colorNo = position % 9;
                MainUtility.setImageViewColorFilter(viewHolder.ivCallLogLayout,colorNo);
                // Shows the name's first character in upper case; the name must be non-empty here.
                viewHolder.tv_call_log_latter.setText(name.substring(0, 1)
                        .toUpperCase());
                viewHolder.tv_CallLogTime.setText(content.getTime());
                viewHolder.iv_CallType.setImageResource(getCallType(content.getCallType()));
                break;
            case TYPE_SEPARATOR:
                final ContactStoreModel contentResult = mData.get(position);
                final String date = contentResult.getDate();
                // The header shows the today string only when the stored date text matches today's
                // date in the same format exactly; any other text is shown as stored.
                if (date.equals(checkDateFormat.format(Calendar.getInstance()
                        .getTime()))) {
                    viewHolder.tv_DateText.setText(R.string.today);
                } else {
                    viewHolder.tv_DateText.setText(date);
                }
                viewHolder.llDateLayoutMain.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
                break;

        }
        return convertView;

    }

    public class ViewHolder {

        public TextView tv_CallLogNumber;
        public TextView tv_CallLogTime;
        public TextView tv_CallLogName;
        public LinearLayout llCallLogLatterBackground;
        public TextView tv_call_log_latter;
        public LinearLayout ll_Callviewsmainlayout;
        public TextView tv_DateText;
        public ImageView iv_CallType;
        private LinearLayout llDateLayoutMain;
        public ImageView ivCallLogLayout;
        private LinearLayout llCallLayout;
        private LinearLayout llMessageLayout;
    }

    /**
     * Starts a call at once with ACTION_CALL instead of opening the dialer.
     */
    public void callNumber(int position) {
        Intent callintent = new Intent(Intent.ACTION_CALL);
        callintent.setData(Uri.parse("tel:" + mData.get(position).getNumber()));
        newInstanceCallLog.startActivity(callintent);

    }

    /**
     * Opens the SMS screen for the entry's number with openMode 0, by replacing the current
     * fragment through the activity.
     */
    public void messageNumber(int position){
        Bundle data = new Bundle();
        data.putString("number",mData.get(position).getNumber());
        data.putInt("openMode",0);
        newInstanceCallLog.replaceFragment(new SMSDetailActivity(),data,true);

    }


    /**
     * Call type 1 gets the received icon and 2 the outgoing icon; every other value, including 0
     * or unknown codes, gets the missed icon.
     */
    private int getCallType(int calltype) {
        switch (calltype) {
            case 1:
                return R.drawable.receivedcalls;
            case 2:
                return R.drawable.outgoingcalls;
            default:
                return R.drawable.missedcalls;
        }
    }

}
