/*
 * Renders each row of a material list dialog. Every row inflates dialog_list_inflater, and
 * onViewInflated puts the item text in the title and an icon string from iconArray, picked by row
 * index.
 */
package com.telnodor.hidesecrets.main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gc.materialdesign.materialdialogs.list.ItemProcessor;
import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.ui.CustomImageTextView;

public class DialogItemProcessor extends ItemProcessor {
    private String[] iconArray;


    public DialogItemProcessor(Context context) {
        super(context);
    }

    public DialogItemProcessor(Context context, String[] iconArray) {
        super(context);
        this.iconArray = iconArray;
    }

    @Override
    protected int getLayout(int forIndex) {
        return R.layout.dialog_list_inflater;
    }

    @Override
    protected void onViewInflated(int forIndex, CharSequence itemText,
                                  View view) {
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(itemText);

        CustomImageTextView tvDialogInflaterIcon = (CustomImageTextView) view.findViewById(R.id.tvDialogInflaterIcon);
        // Needs the constructor that takes iconArray, with an entry for every row index; the
        // context-only constructor leaves iconArray null.
        tvDialogInflaterIcon.setText(iconArray[forIndex]);
    }
}
