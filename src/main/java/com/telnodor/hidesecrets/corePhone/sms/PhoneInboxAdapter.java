/*
 * Binds MessagesStore entries to inbox rows, recycling inflated rows through a ViewHolder stored
 * as the view's tag. Each bind tints the row by position and fills in the name, its initial, the
 * body and the formatted date. It also attaches a click that opens SMSDetailActivity and a long
 * click that starts CorePhoneUtility's move dialog, both reached through
 * PhoneInboxActivity.getInstance().
 */
package com.telnodor.hidesecrets.corePhone.sms;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.telnodor.hidesecrets.main.MainUtility;
import com.telnodor.hidesecrets.ui.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PhoneInboxAdapter extends BaseAdapter {
    private LayoutInflater inflator;
    private List<MessagesStore> messageList;
    private SimpleDateFormat datetimeFormat;
    /**
     * Taken once in the constructor, so getCount ignores later changes to the list;
     * PhoneInboxActivity builds a new adapter for each load.
     */
    private int size;
    private static final String DATE_FORMAT = "dd-MMM-yy";

    @SuppressLint("SimpleDateFormat")
    public PhoneInboxAdapter(Context context, List<MessagesStore> messageList) {
        this.messageList = messageList;
        size = messageList.size();
        // If context is null, the NullPointerException is swallowed and both inflator and
        // datetimeFormat stay null.
        try {
            inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            datetimeFormat = new SimpleDateFormat();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public List<MessagesStore> getMessageList() {
        return messageList;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public MessagesStore getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder viewHolder;
        // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (view == null) {
            view = inflator.inflate(R.layout.mysmsviewsinglelayout, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_SMSBg = (LinearLayout) view.findViewById(R.id.ll_mysmsviewsingle_unreadbg);
            viewHolder.llSecretSmsBackground = (LinearLayout) view.findViewById(R.id.llSecretSmsBackground);
            viewHolder.tv_SMS_Number = (CustomTextView) view.findViewById(R.id.tv_sms_number);
            viewHolder.tv_SMS_Body = (CustomTextView) view.findViewById(R.id.tv_sms_body);
            viewHolder.tv_SMS_Date = (CustomTextView) view.findViewById(R.id.tv_sms_date);
            viewHolder.tv_secret_sms_latter = (TextView) view.findViewById(R.id.tv_secret_sms_latter);
            viewHolder.iv_sms_single_bg = (ImageView) view.findViewById(R.id.iv_sms_single_bg);
            viewHolder.llSmallLine = (LinearLayout) view.findViewById(R.id.llSmallLine);
            viewHolder.llSmsItemMainLayout = (LinearLayout) view.findViewById(R.id.llSmsItemMainLayout);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();

        }
        // Nine colours cycle by position: position 10 gives 10 % 9 = 1, the same colour as
        // position 1.
        int colorNo = position % 9;
        MainUtility.setImageViewColorFilter(viewHolder.iv_sms_single_bg, colorNo);
        MainUtility.setLinearLayoutColorBg(viewHolder.llSmallLine, colorNo);
        // Listeners are replaced on every bind, so a recycled row acts on its current position,
        // not the one it was first inflated for.
        viewHolder.llSmsItemMainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes openMode 1 and the thread id to SMSDetailActivity. getInstance() must be
                // non-null here, which holds once the fragment has created its view.
                MessagesStore message = getMessageList().get(position);
                Bundle b = new Bundle();
                b.putString("number", message.getNumber());
                b.putInt("openMode", 1);
                b.putLong("thread_id", message.getThreadID());
                PhoneInboxActivity.getInstance().replaceFragment(
                        new SMSDetailActivity(), b, true);

            }
        });

        viewHolder.llSmsItemMainLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MessagesStore msgStore = getItem(position);
                // The move dialog receives the fragment's local broadcast manager and dHandler,
                // whose message codes PhoneInboxActivity handles.
                CorePhoneUtility.moveMessageFromPhoneInboxToSecretInboxDialog(PhoneInboxActivity.getInstance()
                                .getActivity(), msgStore,
                        PhoneInboxActivity.getInstance().localBroadCastManager, PhoneInboxActivity.getInstance().dHandler);
                return true;
            }
        });
        MessagesStore message = messageList.get(position);
        String displayName = message.getName();
        viewHolder.tv_SMS_Number.setText(displayName);
        // An empty name throws here. The catch then clears the letter view.
        try {
            viewHolder.tv_secret_sms_latter.setText(displayName.substring(0, 1).toUpperCase());
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            viewHolder.tv_secret_sms_latter.setText("");
        }
        viewHolder.tv_SMS_Body.setText(message.getBody());
        // The stored date string is read as epoch milliseconds; a non-numeric value throws
        // NumberFormatException.
        Date date = new Date(Long.valueOf(message.getDate()));
        // The formatter starts with its default pattern, so the day-month-year pattern is applied
        // before each format; month names follow the default locale.
        datetimeFormat.applyPattern(DATE_FORMAT);
        viewHolder.tv_SMS_Date.setText(datetimeFormat.format(date));

        return view;
    }

    private static class ViewHolder {
        private LinearLayout ll_SMSBg;
        private CustomTextView tv_SMS_Number;
        private CustomTextView tv_SMS_Body;
        private CustomTextView tv_SMS_Date;
        private TextView tv_secret_sms_latter;
        private ImageView iv_sms_single_bg;
        private LinearLayout llSmallLine;
        private LinearLayout llSmsItemMainLayout, llSecretSmsBackground;

    }

}
