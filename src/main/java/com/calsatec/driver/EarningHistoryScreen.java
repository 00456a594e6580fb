/*
 * Shows a driver's earnings in two swipeable tabs, today's and weekly, each backed by its own
 * fragment, with a back control that closes the screen. getLayoutId runs prepareLayout before
 * returning the layout. initViews then stores the activity in the static screen field, styles the
 * tab strip and attaches the pager adapter to the TabLayout. The adapter reads its tab titles
 * through that static field, so initViews must set it before the tabs ask for titles.
 */
package com.calsatec.driver;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;
import unnamed.BaseActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import unnamed.TodayEarningFragment;
import unnamed.ViewStyler;
import unnamed.WeeklyEarningFragment;

public class EarningHistoryScreen extends BaseActivity {

    private ViewPager viewPager;
    private String logTag = this.getClass().getSimpleName();
    /**
     * Static so the static nested adapter can reach string resources; it points at whichever
     * instance last ran initViews.
     */
    static Context screen;//------activity reference

    /**
     * Maps the two pager positions to fragments and tab titles; any position other than 0 or 1
     * gives null, and a getCount of 2 keeps the pager from asking for one.
     */
    public static class EarningsPagerAdapter extends FragmentPagerAdapter {

        EarningsPagerAdapter(FragmentManager offer) {
            super(offer);
        }


        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return TodayEarningFragment.newInstance();
                case 1:
                    return WeeklyEarningFragment.newInstance();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return screen.getResources().getString(R.string.earnings);
                case 1:
                    return screen.getResources().getString(R.string.weakly_earnings);
            }
            return null;
        }
    }

    @Override
    public void showAlertDialog(Context context, String title, String message, String positive, String negative) {
        try {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);

            alertDialog.setTitle("" + title);
            alertDialog.setMessage("" + message);


            alertDialog.setPositiveButton("" + positive, null);


            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {

        prepareLayout();
        return R.layout.earninghistory_new;
    }

    /**
     * Inits all controls on the layout like text views, buttons etc.
     */
    @Override
    public void initViews() {

        this.screen = EarningHistoryScreen.this;//------activity reference

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The tab strip is taken to be the TabLayout's first child, the LinearLayout that holds
        // the tabs.
        LinearLayout tabStrip = ((LinearLayout)tabLayout.getChildAt(0));

        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        // A 2 by 1 pixel shape in the header colour is drawn only between tabs, as
        // SHOW_DIVIDER_MIDDLE sets above, and is inset 10 pixels at each end.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(R.color.header_color));
        drawable.setSize(2, 1);
        tabStrip.setDividerPadding(10);
        tabStrip.setDividerDrawable(drawable);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        EarningsPagerAdapter viewPageAdaptor = new EarningsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPageAdaptor);
        // Called after the adapter is set, so the TabLayout builds one tab per page and takes its
        // label from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        TextView backButton = (TextView) findViewById(R.id.slideImg);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EarningHistoryScreen.this.finish();
            }
        });

        ViewStyler.applyStyle(EarningHistoryScreen.this, findViewById(R.id.earningLay));
        ViewStyler.applyStyle(EarningHistoryScreen.this, findViewById(R.id.headerTxt));
        ViewStyler.applyStyle(this, tabLayout);

    }
}
