/*
 * Tests the app's start-up and session paths: splash permission, GPS and network checks, the
 * version check, login, losing the connection, and logout. Each test starts the local server
 * itself rather than in a @Before method, because one test starts it with a changed seed; the
 * server is stopped after every test. Dialog texts are read through latestDialogText, which
 * returns null until a dialog with the wanted view is showing, so it can be polled inside
 * LocalServer.await.
 */
package com.calsatec.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.content.Context;
import android.location.LocationManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.PreferenceStore2;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyTextToast.class)
public class StartTest {
    @After
    public void stop() throws Exception {
        LocalServer.stop();
    }

    /**
     * Returns the text of the view with the given id in the most recent dialog, or null when no
     * dialog exists yet or the dialog has no such view, so the caller can poll it before the
     * dialog appears.
     */
    private static String latestDialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    /**
     * The splash asks for location with request code 111; the shadow does not answer such
     * requests, so the test grants the permission and calls onRequestPermissionsResult itself with
     * the same code.
     */
    @Test
    public void newUserGrantsLocationAndReachesLogin() throws Exception {
        LocalServer.start();
        Device.gps(true, 13.08, 80.27);
        SplashAct splash = Device.open(SplashAct.class);
        LocalServer.await(() -> shadowOf(splash).getLastRequestedPermission() != null);
        assertEquals(111, shadowOf(splash).getLastRequestedPermission().requestCode);
        Device.grantLocation();
        splash.onRequestPermissionsResult(111, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(Device.awaitScreen(UserLoginAct.class));
    }

    /**
     * An empty form is refused locally with enter_the_field; the wrong password gets the server's
     * message; the right one opens home and stores driver id 7 and taxi id 21 from the server's
     * reply.
     */
    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPasswordAndOpensHomeWithTheRightOne() throws Exception {
        LocalServer.start();
        UserLoginAct login = Device.open(UserLoginAct.class);
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.enter_the_field), latestDialogText(android.R.id.message));

        ((EditText) login.findViewById(R.id.login_phone)).setText("9876543210");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(LocalServer.await(() -> "Invalid phone number or password".equals(latestDialogText(android.R.id.message))));

        ((EditText) login.findViewById(R.id.login_password)).setText("driver123");
        login.findViewById(R.id.login_btn).performClick();
        assertNotNull(Device.awaitScreen(Taxi_Home_Activity.class));
        assertEquals("7", PreferenceStore2.get("Id", login));
        assertEquals("21", PreferenceStore2.get("taxi_id", login));
        // The empty attempt, sent first, never reached the server.
        assertEquals(2, LocalServer.logSoFar().stream().filter(l -> l.startsWith("request driver_login")).count());
    }

    /**
     * With a stored login the splash goes straight home with the logged-in toast; the home then
     * joins the server's socket, which the server logs as "socket event add user".
     */
    @Test
    public void storedLoginGoesStraightHomeAndJoinsTheSocket() throws Exception {
        LocalServer.start();
        Device.loggedIn();
        Device.grantLocation();
        Device.gps(true, 13.08, 80.27);
        ActivityController<SplashAct> splash = Robolectric.buildActivity(SplashAct.class).setup();
        assertNotNull(Device.awaitScreen(Taxi_Home_Activity.class));
        assertEquals("You are logged in", ShadowToast.getTextOfLatestToast());
        // The splash, once stopped, leaves no GPS listener behind.
        splash.pause().stop();
        LocationManager gps = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(gps).getLocationUpdateListeners().contains(splash.get()));
        assertTrue(LocalServer.await(() -> LocalServer.log.toString().contains("socket event add user")));
        // The splash chain ran once.
        assertEquals(1, LocalServer.logSoFar().stream().filter(l -> l.startsWith("request getcoreconfig")).count());
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialog() throws Exception {
        // Raising the seed's app_version above the installed one makes the splash show the update
        // dialog.
        LocalServer.startChanged("\"app_version\": \"2.0.2.2\"", "\"app_version\": \"2.1.0.0\"");
        Device.grantLocation();
        Device.gps(true, 13.08, 80.27);
        Device.open(SplashAct.class);
        assertTrue(LocalServer.await(() -> Device.app().getString(R.string.version_up_title).equals(latestDialogText(R.id.title_text))));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        // The dialog's confirm button opens the store page for the app's own package.
        assertEquals("market://details?id=com.calsatec.driver", Device.nextScreen().getDataString());
    }

    /**
     * No stored login here, so once the network returns, Retry leads on to the login screen.
     */
    @Test
    public void noNetworkShowsRetryAndRetryGoesOn() throws Exception {
        LocalServer.start();
        Device.grantLocation();
        Device.gps(true, 13.08, 80.27);
        Device.network(false);
        SplashAct splash = Device.open(SplashAct.class);
        View retry = splash.findViewById(R.id.rlRetry);
        assertTrue(LocalServer.await(() -> retry.getVisibility() == View.VISIBLE));
        assertEquals(splash.getString(R.string.check_net_connection), latestDialogText(android.R.id.message));

        Device.network(true);
        splash.findViewById(R.id.btnRetry).performClick();
        assertNotNull(Device.awaitScreen(UserLoginAct.class));
    }

    /**
     * With location granted but GPS off, the splash opens the system location settings and waits
     * for a result.
     */
    @Test
    public void gpsOffAsksForTheLocationSettings() throws Exception {
        LocalServer.start();
        Device.grantLocation();
        Device.gps(false, 13.08, 80.27);
        SplashAct splash = Device.open(SplashAct.class);
        assertTrue(LocalServer.await(() -> shadowOf(splash).peekNextStartedActivityForResult() != null));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Turning the network off alone does not notify the app; the connectivity broadcast does.
     * Confirming the alert restarts at the splash and finishes the home screen.
     */
    @Test
    public void lostConnectionShowsTheDialogAndRetryStartsOver() throws Exception {
        LocalServer.start();
        Device.loggedIn();
        Taxi_Home_Activity home = Device.open(Taxi_Home_Activity.class);
        Device.network(false);
        Device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(LocalServer.await(() -> Device.latestAlert() != null && Device.latestAlert().isShowing()));
        assertEquals(home.getString(R.string.check_net_connection), latestDialogText(android.R.id.message));
        Device.latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(Device.awaitScreen(SplashAct.class));
        assertTrue(home.isFinishing());
    }

    /**
     * Logging out clears the stored driver id to "" and returns to login.
     */
    @Test
    public void logoutReturnsToLogin() throws Exception {
        LocalServer.start();
        Device.loggedIn();
        MeAct me = Device.open(MeAct.class);
        me.findViewById(R.id.btnlogout).performClick();
        assertNotNull(Device.awaitScreen(UserLoginAct.class));
        assertEquals("", PreferenceStore2.get("Id", me));
        assertTrue(me.isFinishing());
    }
}
