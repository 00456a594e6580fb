/*
 * Builds the side menu for the activity passed as context, looks up its rows, icons and labels,
 * and sets a font on each label. It then changes the status and me labels or the touch mode when
 * the context is one of those screens, and wires tap handlers. The constructor runs
 * setupSlidingMenu at once, which creates a new SlidingMenu from the context and stores it in
 * slidingMenu, so that is the menu this object works on. Tapping a wired row closes the menu and
 * starts its activity, while the logout row closes it and calls logout on the hosting activity.
 * The context must therefore be an Activity, and a BaseActivity for logout to work.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsatec.driver.MeAct;
import com.calsatec.driver.MyStatus;
import com.calsatec.driver.OngoingAct;
import com.calsatec.driver.R;
import com.calsatec.driver.StatisticsActivity;
import com.calsatec.driver.Taxi_Home_Activity;
import com.calsatec.driver.slidemenu.SlidingMenu;

public class SideMenuBinder {

    /**
     * Holds the typeface from the most recent loadTypeface call.
     */
    public Context context;
    private SlidingMenu slidingMenu;
    private final String boldFontFile = "DroidSans-Bold.ttf";
    private final String regularFontFile = "DroidSans.ttf";
    public Typeface droidSansTypeface;
    private LinearLayout homeItem;
    private LinearLayout meItem;
    private LinearLayout manageSalesItem;
    private LinearLayout targetItem;
    private LinearLayout helpItem;
    private LinearLayout statisticsItem;
    private LinearLayout assignedTaxiItem;
    private LinearLayout tellFriendItem;
    private LinearLayout upcomingItem;
    private LinearLayout ongoingItem;
    private LinearLayout logoutItem;
    private LinearLayout otherDriverItem;
    private LinearLayout statusItem;
    private ImageView homeIcon;
    private ImageView meIcon;
    private ImageView manageSalesIcon;
    private ImageView helpIcon;
    private ImageView targetIcon;
    private ImageView statisticsIcon;
    private ImageView assignIcon;
    private ImageView tellFriendIcon;
    private ImageView upcomingIcon;
    private ImageView logoutIcon;
    private ImageView ongoingIcon;
    private ImageView statusIcon;
    private ImageView otherDriverIcon;
    private TextView manageSalesLabel;
    private TextView homeLabel;
    private TextView meLabel;
    private TextView helpLabel;
    private TextView targetLabel;
    private TextView statisticsLabel;
    private TextView assignLabel;
    private TextView tellFriendLabel;
    private TextView upcomingLabel;
    private TextView logoutLabel;
    private TextView ongoingLabel;
    private TextView statusLabel;
    private TextView otherDriverLabel;
    private TextView accountLabel;
    private TextView taxiHeadLabel;




    public SideMenuBinder (Context context, SlidingMenu slidingMenu) {

        this.context = context;
        this.slidingMenu = slidingMenu;
        this.setupSlidingMenu(this.context);
    }

    /**
     * Each call reads DroidSans.ttf from assets again and creates a new Typeface. A missing asset
     * makes createFromAsset throw.
     */
    public Typeface loadTypeface () {

        Typeface droidSansTypeface = Typeface.createFromAsset(context.getAssets(),regularFontFile);
        this.droidSansTypeface = droidSansTypeface;
        return droidSansTypeface;
    }

    /**
     * The argument is used only for attachToActivity and must be an Activity, while the menu
     * itself is built from this.context. The configured menu is both returned and kept in
     * slidingMenu.
     */
    public SlidingMenu setupSlidingMenu (Context activityContext) {

        this.slidingMenu = new SlidingMenu (this.context);
        this.slidingMenu.setMode(0);
        this.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        this.slidingMenu.setBehindOffset(50);
        this.slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        this.slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        this.slidingMenu.setFadeDegree(0.35f);
        this.slidingMenu.attachToActivity ((Activity) activityContext, 1);
        // The lookups below need this menu layout set first. An id absent from slide_lay1 yields
        // null, and the first setTypeface or setOnClickListener call on that view then throws
        // NullPointerException.
        this.slidingMenu.setMenu(R.layout.slide_lay1);

        homeItem     = (LinearLayout) slidingMenu.findViewById(R.id.menu_home);
        meItem = (LinearLayout) slidingMenu.findViewById(R.id.menu_me);
        manageSalesItem = (LinearLayout) slidingMenu.findViewById(R.id.manage_sales);
        targetItem = (LinearLayout) slidingMenu.findViewById(R.id.menu_target);
        helpItem = (LinearLayout) slidingMenu.findViewById(R.id.menu_help);
        statisticsItem = (LinearLayout) slidingMenu.findViewById(R.id.menu_statistics);
        assignedTaxiItem = (LinearLayout) slidingMenu.findViewById(R.id.menu_assignedtaxi);
        tellFriendItem = (LinearLayout) slidingMenu.findViewById(R.id.menu_tellFrd);
        upcomingItem = (LinearLayout) slidingMenu.findViewById(R.id.menu_upgoing);
        ongoingItem  = (LinearLayout) slidingMenu.findViewById(R.id.menu_ongoing);
        logoutItem = (LinearLayout) slidingMenu.findViewById(R.id.menu_logout);
        logoutItem = (LinearLayout) slidingMenu.findViewById(R.id.menu_logout);
        statusItem = (LinearLayout) slidingMenu.findViewById(R.id.menu_mystatus);
        otherDriverItem = (LinearLayout) slidingMenu.findViewById(R.id.menu_otherdiver);

        homeLabel = (TextView) slidingMenu.findViewById(R.id.menu_txthome);
        meLabel = (TextView) slidingMenu.findViewById(R.id.menu_txtme);
        manageSalesLabel = (TextView) slidingMenu.findViewById(R.id.menu_txtmanage_sales);
        targetLabel = (TextView) slidingMenu.findViewById(R.id.menu_txttarget);
        statisticsLabel = (TextView) slidingMenu.findViewById(R.id.menu_txtstatistics);
        assignLabel = (TextView) slidingMenu.findViewById(R.id.menu_txtassign);
        tellFriendLabel = (TextView) slidingMenu.findViewById(R.id.menu_txttellfrd);
        upcomingLabel = (TextView) slidingMenu.findViewById(R.id.menu_txtupcoming);
        logoutLabel = (TextView) slidingMenu.findViewById(R.id.menu_txtlogout);
        helpLabel = (TextView) slidingMenu.findViewById(R.id.menu_txthelp);
        ongoingLabel = (TextView) slidingMenu.findViewById(R.id.menu_txtongoing);
        statusLabel  = (TextView) slidingMenu.findViewById(R.id.menu_txtstatus);
        otherDriverLabel = (TextView) slidingMenu.findViewById(R.id.menu_txtotherdriver);
        accountLabel = (TextView) slidingMenu.findViewById(R.id.menu_txtacc);
        taxiHeadLabel = (TextView) slidingMenu.findViewById(R.id.taxihead);


        homeIcon       = (ImageView) slidingMenu.findViewById(R.id.menu_imghome);
        meIcon         = (ImageView) slidingMenu.findViewById(R.id.menu_imgme);
        targetIcon     = (ImageView) slidingMenu.findViewById(R.id.menu_imgtarget);
        statisticsIcon = (ImageView) slidingMenu.findViewById(R.id.menu_imgstatistics);
        assignIcon = (ImageView) slidingMenu.findViewById(R.id.menu_imgassign);
        tellFriendIcon = (ImageView) slidingMenu.findViewById(R.id.menu_imgtellfrnd);
        upcomingIcon = (ImageView) slidingMenu.findViewById(R.id.menu_imgupcomin);
        logoutIcon     = (ImageView) slidingMenu.findViewById(R.id.menu_imglogout);
        helpIcon = (ImageView) slidingMenu.findViewById(R.id.menu_imghelp);
        ongoingIcon = (ImageView) slidingMenu.findViewById(R.id.menu_imgongoing);
        manageSalesIcon     = (ImageView) slidingMenu.findViewById(R.id.menu_imgmanagesales);
        statusIcon = (ImageView) slidingMenu.findViewById(R.id.menu_imgstatus);
        otherDriverIcon = (ImageView) slidingMenu.findViewById(R.id.menu_imgotherdriver);



        // Each of the fifteen labels gets its own Typeface object from a separate loadTypeface
        // call, all read from the same regular font file.
        homeLabel.setTypeface(this.loadTypeface ());
        meLabel.setTypeface(this.loadTypeface ());
        manageSalesLabel.setTypeface(this.loadTypeface ());
        targetLabel.setTypeface(this.loadTypeface ());
        statisticsLabel.setTypeface(this.loadTypeface ());
        assignLabel.setTypeface(this.loadTypeface ());
        tellFriendLabel.setTypeface(this.loadTypeface ());
        upcomingLabel.setTypeface(this.loadTypeface ());
        ongoingLabel.setTypeface(this.loadTypeface ());
        logoutLabel.setTypeface(this.loadTypeface ());
        helpLabel.setTypeface(this.loadTypeface ());
        statusLabel .setTypeface(this.loadTypeface ());
        otherDriverLabel.setTypeface(this.loadTypeface ());
        accountLabel.setTypeface(this.loadTypeface ());
        taxiHeadLabel.setTypeface(this.loadTypeface ());


        // Screen-specific changes are chosen by identity checks against each screen's static
        // instance field. On the status screen, the status label turns white and the touch mode
        // set above is replaced with mode 2.
        if(context==  MyStatus.instance)
        {
            statusLabel.setTextColor(context.getResources().getColor(R.color.white));
            slidingMenu.setTouchModeAbove(2);

        }if(context==  MeAct.instance)
        	meLabel.setTextColor(context.getResources().getColor(R.color.white));
        // On the ongoing screen only the touch mode changes, and no label colour is set.
        if(context==  OngoingAct.instance)
            slidingMenu.setTouchModeAbove(2);

        // Rows whose screens exist open them; the others have none to open.
        openOnClick(homeItem, Taxi_Home_Activity.class);
        openOnClick(meItem, MeAct.class);
        openOnClick(statisticsItem, StatisticsActivity.class);
        openOnClick(ongoingItem, OngoingAct.class);
        openOnClick(statusItem, MyStatus.class);
        // Logout casts context to BaseActivity, so on a menu built for any other activity, tapping
        // this row throws ClassCastException.
        logoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingMenu.showContent();
                ((BaseActivity) context).logout((Activity) context);
            }
        });


        // Returns the field, which now holds the menu created at the top of this method.
        return slidingMenu;
    }

    /**
     * Each tap closes the menu, then starts screen through a plain Intent with no flags added,
     * using the menu's context as the starting point.
     */
    private void openOnClick(View row, final Class<? extends Activity> screen) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingMenu.showContent();
                context.startActivity(new Intent(context, screen));
            }
        });
    }
}
