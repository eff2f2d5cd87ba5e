package com.telnodor.hidesecrets.premium.feature;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private Context _context;
    private PremiumFeatureMainActivity viewPagerStyle1Activity;
    
    public static int totalPage = 7;

    public ViewPagerAdapter(Context context, FragmentManager fm,PremiumFeatureMainActivity viewPagerStyle1Activity) {
        super(fm);
        this._context = context;
        this.viewPagerStyle1Activity = viewPagerStyle1Activity;
    }

    @Override
    public Fragment getItem(int position) {
        
        Fragment f = new Fragment();
        switch (position) {
        case 0:
            f = MainMenuFragment.newInstance(_context, viewPagerStyle1Activity);
            break;
        case 1:
            f = PremiumFeatureUnlimitedMessage.newInstance(_context);
            break;
        case 2:
            f = PremiumFeatureInvisibleMode.newInstance(_context);
            break;
        case 3:
            f = PremiumFeatureHideSecretsProtector.newInstance(_context);
            break;
        case 4:
            f = PremiumFeatureEscapePin.newInstance(_context);
            break;
        case 5:
            f = PremiumFeatureTripalLayerSecurity.newInstance(_context);
            break;
        case 6:
            f = PremiumFeatureAppLockUnlimited.newInstance(_context);
            break;
        default:
            break;
        }

        return f;
    }

    @Override
    public int getCount() {
        return totalPage;
    }
}
