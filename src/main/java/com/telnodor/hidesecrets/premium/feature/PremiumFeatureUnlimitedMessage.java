package com.telnodor.hidesecrets.premium.feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnodor.hidesecrets.R;
import com.telnodor.hidesecrets.SocialMedia.FBLikeActivity;
import com.telnodor.hidesecrets.db.DBAdapter;
import com.telnodor.hidesecrets.main.MainUtility;

public class PremiumFeatureUnlimitedMessage extends Fragment {
    static final int LIKE_ACTIVITY_RESULT_CODE = 1;
    private boolean mFacebookLiked = false;
    private DBAdapter dbAdapter;
    private Button btnLike;

    public static Fragment newInstance(Context context) {
        return new PremiumFeatureUnlimitedMessage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.premium_feature_unlimited_message, null);
        dbAdapter = new DBAdapter(getActivity());
        dbAdapter.open();
        TextView tvLine1 = (TextView) root.findViewById(R.id.tvLine1);
        TextView tvLine2 = (TextView) root.findViewById(R.id.tvLine2);
        btnLike = (Button) root.findViewById(R.id.btnLikeFacebook);
        btnLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FBLikeActivity.class);
                intent.putExtra("like", mFacebookLiked);
                startActivityForResult(intent, LIKE_ACTIVITY_RESULT_CODE);

            }
        });
        TextView tvStartWith = (TextView) root.findViewById(R.id.tvPremiumQuotaStartWith);
        TextView tvEndWith = (TextView) root.findViewById(R.id.tvPremiumQuotaEndWith);
        ProgressBar pgBar = (ProgressBar) root.findViewById(R.id.pgPremiumMessageQuota);
        pgBar.setMax(100);
        int progress = dbAdapter.getSmsCount();
        tvStartWith.setText(String.valueOf(progress));
        pgBar.setProgress(progress);
        int color = getResources().getColor(R.color.premiumOtherTextColorLight);
        tvLine1.setTextColor(color);
        tvLine2.setTextColor(color);

        return root;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LIKE_ACTIVITY_RESULT_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                boolean like = data != null && data.getBooleanExtra("like", false);
                if (like) {
                    MainUtility.popToast(getActivity(), "You liked from the premiumFeatureUnlimited Message");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        dbAdapter.close();
        super.onDestroy();
    }

}
