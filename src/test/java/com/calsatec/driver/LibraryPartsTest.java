/*
 * Robolectric tests of separate payment-library and helper classes: a bank list fragment, OTP
 * fields, a touch-reporting frame, a parcel block writer, a sticky letter index, ApiStringTask, a
 * saved-card pager and analytics event upload. LocalServer runs for each test, and no driver login
 * is set. Hosts are bare AppCompatActivity instances or the checkout activity, and views are built
 * and laid out by hand so that focus, touches and scrolling act on real positions. banks builds
 * payment entities from names, each with an empty second field. The analytics test also runs its
 * own HTTP collector to capture upload bodies.
 */
package com.calsatec.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.payumoney.core.entity.CardDetail;
import com.payumoney.core.entity.PaymentEntity;
import com.payumoney.sdkui.ui.activities.PayUmoneyActivity;
import com.payumoney.sdkui.ui.widgets.OtpEditText;
import com.payumoney.sdkui.ui.widgets.StickyHeaderIndex;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import unnamed.AnalyticsRouter;
import unnamed.ApiStringTask;
import unnamed.BankListAdapter;
import unnamed.BankListFragment;
import unnamed.BlockParcelWriter;
import unnamed.Credentials;
import unnamed.ImageLoaderManager;
import unnamed.OtpTextWatcher;
import unnamed.PaymentLauncher;
import unnamed.PreferenceStore;
import unnamed.SavedCardPagerAdapter;
import unnamed.TouchFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    @Before
    public void start() throws Exception {
        LocalServer.start();
    }

    @After
    public void stop() throws Exception {
        LocalServer.stop();
    }

    private static ArrayList<PaymentEntity> banks(String... names) {
        ArrayList<PaymentEntity> banks = new ArrayList<>();
        for (String name : names) {
            banks.add(new PaymentEntity(name, ""));
        }
        return banks;
    }

    @Test
    public void bankListFiltersAsTheDriverTypes() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The image loader is set up before any bank or card view is built; the card pager test
        // does the same with the same arguments.
        ImageLoaderManager.getInstance(host, "PLUG_N_PLAY", "salt");
        BankListFragment fragment = BankListFragment.newInstance("1", "100", false, banks("State Bank", "Axis Bank", "Canara Bank"));
        fragment.show(host.getSupportFragmentManager(), "banks");
        LocalServer.await(() -> fragment.getView() != null);
        RecyclerView list = fragment.getView().findViewById(R.id.enabled_bank_recycler_view);
        BankListAdapter adapter = (BankListAdapter) list.getAdapter();
        // The banks are passed in as State, Axis, Canara, yet Axis comes first, so the adapter
        // does not keep the input order.
        assertEquals("Axis Bank", adapter.getItem(0).getName());
        ((SearchView) fragment.getView().findViewById(R.id.bank_filter_search_view)).setQuery("can", false);
        assertTrue(LocalServer.await(() -> adapter.getItem(0).getName().equals("Canara Bank")));
        // Only Canara matches "can", yet the count is 2: the extra item is the view-more row.
        assertEquals(2, adapter.getItemCount());

        // A tap on the trailing view-more row picks nothing; a tap on a bank's row picks that bank.
        List<String> picked = new ArrayList<>();
        fragment.setListener(bank -> picked.add(bank.getName()));
        // Measuring and laying out gives the rows real positions, so getChildAt and getY match
        // what a finger would hit.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Row 1, the view-more row, is tapped first and then row 0, Canara. Each tap is a down and
        // an up 50 ms apart, 10 px inside the row.
        for (int row : new int[] {1, 0}) {
            View tapped = list.getChildAt(row);
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, tapped.getY() + 10, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, tapped.getY() + 10, 0));
        }
        assertEquals(Arrays.asList("Canara Bank"), picked);
    }

    @Test
    public void otpFieldsMoveFocusAsDigitsAreTyped() {
        // The checkout activity needs a PAYMENT map extra to start, and an empty one is enough
        // here.
        PayUmoneyActivity checkout = Robolectric.buildActivity(PayUmoneyActivity.class,
                new Intent(Device.app(), PayUmoneyActivity.class).putExtra(PayUmoneyActivity.PAYMENT, new HashMap<String, String>())).setup().get();
        LinearLayout row = new LinearLayout(checkout);
        List<OtpEditText> fields = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            OtpEditText field = new OtpEditText(checkout);
            // Each field gets its 1-based position both as its tag and as the watcher's argument.
            field.setTag(String.valueOf(i));
            field.addTextChangedListener(new OtpTextWatcher(field, checkout, i, () -> { }));
            fields.add(field);
            row.addView(field, new LinearLayout.LayoutParams(60, 60));
        }
        checkout.setContentView(row);
        // Laying out the row with exact 480 by 100 px specs lets focus moves find the neighbouring
        // fields.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 480, 100);
        fields.get(0).requestFocus();
        // One digit in field 1 moves focus to field 2, and clearing field 2 moves it back.
        fields.get(0).setText("5");
        assertTrue(fields.get(1).isFocused());
        fields.get(1).setText("");
        assertTrue(fields.get(0).isFocused());
    }

    @Test
    public void mapTouchEndsWhenAParentTakesTheGesture() {
        final List<String> seen = new ArrayList<>();
        TouchFrameLayout touches = new TouchFrameLayout(Device.app());
        touches.setTouchListener(new TouchFrameLayout.TouchListener() {
            @Override
            public void onTouchDown() {
                seen.add("down");
            }

            @Override
            public void onTouchUp() {
                seen.add("up");
            }
        });
        touches.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A cancel, as when a parent takes over the gesture, is reported as "up".
        touches.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 10, 40, 0));
        assertEquals(Arrays.asList("down", "up"), seen);
    }

    @Test
    public void parcelBlocksAreReadBackByKey() {
        Parcel parcel = Parcel.obtain();
        BlockParcelWriter writer = new BlockParcelWriter(parcel);
        // Three blocks under keys 1, 2 and 3, each holding one value; endBlock closes only the
        // last.
        writer.beginBlock(1);
        writer.writeInt(42);
        writer.beginBlock(2);
        writer.writeString("hello");
        writer.beginBlock(3);
        writer.writeByteArray(new byte[]{7, 8});
        writer.endBlock();
        // The parcel is rewound so a second writer on it can read from the start.
        parcel.setDataPosition(0);
        BlockParcelWriter reader = new BlockParcelWriter(parcel);
        assertTrue(reader.seekToKey(1));
        assertEquals(42, reader.readInt());
        assertTrue(reader.seekToKey(2));
        assertEquals("hello", reader.readString());
        assertTrue(reader.seekToKey(3));
        assertTrue(Arrays.equals(new byte[]{7, 8}, reader.readByteArray()));
        // A key that was never written returns false.
        assertTrue(!reader.seekToKey(9));
        parcel.recycle();
    }

    @Test
    public void stickyIndexFollowsTheScrolledList() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> names = new ArrayList<>();
        // 6 letters with 5 names each give 30 rows of 40 px, so the 400 px list shows 10 rows at a
        // time.
        for (char c = 'A'; c <= 'F'; c++) {
            for (int i = 0; i < 5; i++) {
                names.add(c + " bank " + i);
            }
        }
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(names.get(position));
            }

            @Override
            public int getItemCount() {
                return names.size();
            }
        });
        // No attribute set is given.
        StickyHeaderIndex index = new StickyHeaderIndex(host, null);
        char[] letters = new char[names.size()];
        for (int i = 0; i < letters.length; i++) {
            letters[i] = names.get(i).charAt(0);
        }
        index.setDataSet(letters);
        index.setOnScrollListener(list);
        LinearLayout page = new LinearLayout(host);
        page.addView(index, new LinearLayout.LayoutParams(40, 400));
        page.addView(list, new LinearLayout.LayoutParams(400, 400));
        host.setContentView(page);
        // Idling the main looper lets the pending layout run before scrolling.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 420);
        shadowOf(Looper.getMainLooper()).idle();
        // The one-pixel scroll sends another scroll event once the list has settled at its new
        // offset.
        list.scrollBy(0, 1);
        TextView floating = index.findViewById(R.id.sticky_index);
        // 420 px / 40 px = 10.5, so row 10 is on top. Rows 0 to 4 are A, 5 to 9 are B and 10 to 14
        // are C, so the index shows "C".
        assertEquals("C", floating.getText().toString());
    }

    @Test
    public void stringTaskGetsAndPostsForms() throws Exception {
        final String[] reply = new String[1];
        // The last argument is true for the get requests here and false for the posted forms; the
        // parameter list is null when there is none.
        new ApiStringTask(Device.app(), (ok, text) -> reply[0] = text, null, true)
                .execute("mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=en&type=getapp_version");
        assertTrue(LocalServer.await(() -> reply[0] != null));
        assertTrue(reply[0], reply[0].contains("\"app_version\":\"2.0.2.2\""));
        reply[0] = null;
        new ApiStringTask(Device.app(), (ok, text) -> reply[0] = text, Arrays.asList("driver_id=7"), false)
                .execute("mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=en&type=driver_wallet_details");
        assertTrue(LocalServer.await(() -> reply[0] != null));
        assertTrue(reply[0], reply[0].contains("\"wallet_amount\":\"450.00\""));
        // A form posted with no parameter list is sent empty.
        reply[0] = null;
        new ApiStringTask(Device.app(), (ok, text) -> reply[0] = text, null, false)
                .execute("mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=en&type=getapp_version");
        assertTrue(LocalServer.await(() -> reply[0] != null));
        assertTrue(reply[0], reply[0].contains("\"app_version\":\"2.0.2.2\""));
        // Offline, the dialog goes and the network message reaches the callback on the main thread.
        reply[0] = null;
        final boolean[] onMainThread = new boolean[1];
        Device.network(false);
        new ApiStringTask(Device.app(), (ok, text) -> {
            // Records whether the callback ran on the main looper.
            onMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
            reply[0] = text;
        }, null, true).execute("mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=en&type=getapp_version");
        assertTrue(LocalServer.await(() -> reply[0] != null));
        assertEquals(Device.app().getString(R.string.check_net_connection), reply[0]);
        assertTrue(onMainThread[0]);
        // The offline call leaves no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savedCardPagerShowsAddCardThenEachCard() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImageLoaderManager.getInstance(host, "PLUG_N_PLAY", "salt");
        SavedCardPagerAdapter pager = new SavedCardPagerAdapter(host,
                Arrays.asList(new CardDetail("cc", "4111111111111234"), new CardDetail("dc", "5105105105105100")), null);
        // Two cards give three pages, because the add-card page comes first.
        assertEquals(3, pager.getCount());
        FrameLayout container = new FrameLayout(host);
        View second = (View) pager.instantiateItem(container, 2);
        String name = ((TextView) second.findViewById(R.id.temp_card_name)).getText().toString();
        // Page 2 is the second card ("dc"); its label starts with the debit card string and ends
        // with the last four digits.
        assertTrue(name, name.startsWith(host.getString(R.string.payu_debit_card)) && name.endsWith("5100"));
    }

    @Test
    public void analyticsEventsWaitOfflineAndAreUploadedTogether() throws Exception {
        final List<String> uploads = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port. The collector keeps each upload body.
        HttpServer collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        collector.createContext("/1/upload", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The body is read one byte at a time until end of stream.
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            uploads.add(new String(body.toByteArray(), StandardCharsets.UTF_8));
            // A length of 2 matches the "{}" body written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        collector.start();
        // The collector's URL is set in the analyticsUploadUrl system property before the launcher
        // is initialized.
        System.setProperty("analyticsUploadUrl", "http://127.0.0.1:" + collector.getAddress().getPort() + "/1/upload");
        try {
            PaymentLauncher.initialize(Device.app(), new Credentials.PaymentParam.Builder()
                    .setEmail("ravi.kumar@mail.example").setMerchantId("m1").build());
            Device.network(false);
            HashMap<String, Object> amount = new HashMap<>();
            amount.put("Amount", "\u20B9 450");
            // The first event goes out while offline, carrying a non-ASCII rupee sign.
            AnalyticsRouter.sendEvent(Device.app(), "SDKInit", amount, "clevertap");
            // Waits 6 seconds offline to show nothing is uploaded in that time.
            Thread.sleep(6000);
            assertTrue(uploads.isEmpty());
            Device.network(true);
            AnalyticsRouter.sendEvent(Device.app(), "CardPay", new HashMap<>(), "clevertap");
            assertTrue(LocalServer.await(() -> !uploads.isEmpty()));
            // A single upload holds both the offline event and the later online one.
            assertTrue(uploads.get(0), uploads.get(0).contains("SDKInit") && uploads.get(0).contains("CardPay"));
            // The rupee sign reaches the collector intact in the UTF-8 body.
            assertTrue(uploads.get(0), uploads.get(0).contains("\u20B9 450"));

            // A crash adds the buffered events to those already in the file.
            File events = new File(Device.app().getFilesDir(), "com.payumoney.core.analytics");
            // After the upload, the events file is gone.
            assertTrue(LocalServer.await(() -> !events.exists()));
            // One event is placed in the file and another in the stored buffer, so that a crash
            // has to merge them.
            Files.write(events.toPath(), "[{\"evtName\":\"NetBankingPay\"}]".getBytes(StandardCharsets.UTF_8));
            PreferenceStore.putString(Device.app(), "com.payumoney.core.analytics", "analytics_buffer_key", "[{\"evtName\":\"UpiPay\"}]");
            try {
                // Calls the default handler directly, as a crash on this thread would.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
            } catch (RuntimeException passedOn) {
                // The handler hands the crash on to the one before it, which this test has not set.
            }
            String kept = new String(Files.readAllBytes(events.toPath()), StandardCharsets.UTF_8);
            // The file keeps its own event and gains the buffered one.
            assertTrue(kept, kept.contains("NetBankingPay") && kept.contains("UpiPay"));
        } finally {
            // The collector stops even when an assertion fails.
            collector.stop(0);
        }
    }
}
