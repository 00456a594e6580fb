/*
 * Robolectric tests of the driver's trip statistics screen and earnings history pages. Before each
 * test LocalServer starts and the device is logged in; after each, the default locale goes back to
 * US and the server stops. Each test drives the screen, then uses LocalServer.await to poll until
 * the text, chart data or visibility shows what the server returned. The tests check totals per
 * period, the support call intent, today's and date-range earnings, and the weekly bar chart.
 * pageOf finds the view of one fragment hosted by the earnings history screen, by fragment type.
 */
package com.calsatec.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import com.github.mikephil.charting.charts.BarChart;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import unnamed.PreferenceStore2;
import unnamed.TodayEarningFragment;
import unnamed.WeeklyEarningFragment;

@RunWith(RobolectricTestRunner.class)
public class EarningsTest {
    @Before
    public void start() throws Exception {
        LocalServer.start();
        Device.loggedIn();
    }

    @After
    public void stop() throws Exception {
        // A test that moved the device to another language leaves it as it found it.
        Locale.setDefault(Locale.US);
        LocalServer.stop();
    }

    /**
     * Polls through LocalServer.await until a fragment of the given type is attached and has
     * created its view. The one-element array lets the lambda store a result, since captured
     * locals must be effectively final. If several fragments match, the last one in the manager's
     * list wins. If await gives up with no match, null is returned.
     */
    private static View pageOf(EarningHistoryScreen screen, Class<? extends Fragment> type) throws Exception {
        final View[] page = new View[1];
        LocalServer.await(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    page[0] = fragment.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    @Test
    public void statisticsCountTheTripsOfThePeriodChosen() throws Exception {
        // Built through a controller, not Device.open, so the same activity can be paused and
        // resumed further down; setup() takes it through create, start and resume.
        ActivityController<StatisticsActivity> screen = Robolectric.buildActivity(StatisticsActivity.class).setup();
        StatisticsActivity statistics = screen.get();
        TextView total = statistics.findViewById(R.id.tv_total_trips_value);
        TextView completed = statistics.findViewById(R.id.tv_completed_value);
        // With the default period the server's data gives one trip in total and one completed.
        assertTrue(LocalServer.await(() -> total.getText().toString().equals("1")));
        assertEquals("1", completed.getText().toString());

        ((Spinner) statistics.findViewById(R.id.sp_statistics)).setSelection(4);
        // After spinner position 4 is picked, the server's data gives 4 trips: 2 completed and 1
        // rejected.
        assertTrue(LocalServer.await(() -> total.getText().toString().equals("4")));
        assertEquals("2", completed.getText().toString());
        assertEquals("1", ((TextView) statistics.findViewById(R.id.tv_rejected_value)).getText().toString());
        // Back on the screen, the period chosen is asked for again, not today.
        int asked = LocalServer.log.size();
        screen.pause().resume();
        // The log growing after resume shows a new request went out.
        assertTrue(LocalServer.await(() -> LocalServer.log.size() > asked));
        // Still 4 and not 1, so the request after resume was for the chosen period.
        assertEquals("4", total.getText().toString());

        // Opened offline, the screen doesn't keep waiting.
        Device.network(false);
        // Only the direct children of the content frame are checked for a ProgressBar.
        ViewGroup offline = Device.open(StatisticsActivity.class).findViewById(android.R.id.content);
        for (int i = 0; i < offline.getChildCount(); i++) {
            assertFalse(offline.getChildAt(i) instanceof ProgressBar);
        }
    }

    @Test
    public void callSupportDialsTheStoredNumber() throws Exception {
        // The number is stored under "customer_support" and both phone permissions are granted
        // before the screen opens, so the tap goes straight to the dialog.
        PreferenceStore2.save("customer_support", "18001234567", Device.app());
        shadowOf(Device.app()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        StatisticsActivity statistics = Device.open(StatisticsActivity.class);
        TextView total = statistics.findViewById(R.id.tv_total_trips_value);
        // Waits for the first statistics load before tapping support.
        assertTrue(LocalServer.await(() -> total.getText().toString().equals("1")));
        statistics.findViewById(R.id.supportNumber).performClick();
        // The tap raises a confirm alert, and only its positive button starts the call.
        Device.latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent call = Device.nextScreen();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI carries the stored digits unchanged.
        assertEquals("tel:18001234567", call.getDataString());
    }

    @Test
    public void todaysEarningsAndAChosenRange() throws Exception {
        // The server's English month names are read on a French device too.
        Locale.setDefault(Locale.FRANCE);
        // Opened after the locale switch, so the screen reads the server's replies under a French
        // default.
        EarningHistoryScreen screen = Device.open(EarningHistoryScreen.class);
        View today = pageOf(screen, TodayEarningFragment.class);
        TextView amount = today.findViewById(R.id.earningAmount);
        assertTrue(LocalServer.await(() -> amount.getText().toString().contains("179.10")));
        // The list only counts as ready once it has a layout manager.
        assertTrue(LocalServer.await(() -> ((RecyclerView) today.findViewById(R.id.recycleView)).getLayoutManager() != null));

        // 3 * 24 * 3600 gives 259200 as an int; multiplying by 1000L gives 259,200,000 ms in long
        // arithmetic, so the date three days back has no int overflow.
        String from = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L));
        ((TextView) today.findViewById(R.id.fromdatetxt_today)).setText(from);
        today.findViewById(R.id.btnSearch).performClick();
        // Widening the range to three days back raises the total from 179.10 to 267.30.
        assertTrue(LocalServer.await(() -> amount.getText().toString().contains("267.30")));

        ((TextView) today.findViewById(R.id.fromdatetxt_today)).setText("2001-01-01");
        ((TextView) today.findViewById(R.id.todatetxt_today)).setText("2001-01-01");
        today.findViewById(R.id.btnSearch).performClick();
        TextView noData = today.findViewById(R.id.nodata);
        // isShown is true only when the view and every ancestor are visible.
        assertTrue(LocalServer.await(() -> noData.isShown()));
        // A range without trips hides its results, not the way to choose another range.
        assertTrue(today.findViewById(R.id.btnSearch).isShown());

        ((TextView) today.findViewById(R.id.fromdatetxt_today)).setText(from);
        ((TextView) today.findViewById(R.id.todatetxt_today)).setText("2000-01-01");
        today.findViewById(R.id.btnSearch).performClick();
        // A to-date earlier than the from-date is refused with the from-date error alert, whatever
        // the server holds.
        assertEquals(screen.getString(R.string.please_choose_fromdate_error), Device.alertMessage());
    }

    @Test
    public void weekWithTripsDrawsItsBarsAndAnEmptyWeekSaysSo() throws Exception {
        EarningHistoryScreen screen = Device.open(EarningHistoryScreen.class);
        View week = pageOf(screen, WeeklyEarningFragment.class);
        BarChart chart = week.findViewById(R.id.chart1);
        // Waits until the chart has data whose first data set has at least one entry.
        assertTrue(LocalServer.await(() -> chart.getData() != null && chart.getData().getDataSetByIndex(0).getEntryCount() > 0));
        // Days come in order, so today's bar is the last.
        int days = chart.getData().getDataSetByIndex(0).getEntryCount();
        // Today's bar matches today's 179.10 from the daily page, within a 0.001 float tolerance.
        assertEquals(179.10f, chart.getData().getDataSetByIndex(0).getEntryForIndex(days - 1).getY(), 0.001);

        TextView noData = week.findViewById(R.id.nodata);
        // Each tap on lay_backward waits for its own request before the next tap, so the three
        // week changes are not mixed; await's result is ignored here.
        for (int weeksBack = 1; weeksBack <= 3; weeksBack++) {
            int requests = LocalServer.log.size();
            week.findViewById(R.id.lay_backward).performClick();
            LocalServer.await(() -> LocalServer.log.size() > requests);
        }
        // Three weeks back, the server has no trips.
        assertTrue(LocalServer.await(() -> noData.getVisibility() == View.VISIBLE));
        assertEquals(screen.getString(R.string.no_data_for_week), noData.getText().toString());
        // An empty week hides its results, not the way to another week.
        assertTrue(week.findViewById(R.id.lay_forward).isShown());
    }
}
