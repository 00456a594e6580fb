/*
 * Watches connectivity broadcasts and reacts when the active network is not connected Wi‑Fi or
 * mobile data. In that case it shows a blocking dialog over the activity held in
 * AppState.appContext. The two static checks can also be called on their own. handleNetworkState
 * relaunches the given screen's own class when told the network is up. Otherwise it offers retry,
 * which closes all activities and restarts from SplashAct, or cancel, which only closes all
 * activities.
 */
package com.calsatec.driver.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;

import com.calsatec.driver.R;
import com.calsatec.driver.SplashAct;

import unnamed.AppState;
import unnamed.BaseActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

public class NetworkStatus extends BroadcastReceiver {

    /**
     * Overwritten with the broadcast's context on every onReceive call.
     */
    public Context context;


    /**
     * Returns true as soon as any network the connectivity service reports is in the CONNECTED
     * state, whatever its type. It returns false when the service, its list or every entry is not
     * connected.
     */
    public static boolean hasConnectedNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo[] ni = manager.getAllNetworkInfo();
            if (ni != null) {
                for (int count = 0; count < ni.length; count++) {
                    if (ni[count].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Unlike hasConnectedNetwork, this looks only at the active network. It is true only if that
     * network exists, is Wi‑Fi or mobile and is connected, so an active link of any other type
     * gives false.
     */
    public static boolean isWifiOrMobileConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        return (activeInfo != null
                && (activeInfo.getType() == ConnectivityManager.TYPE_WIFI || activeInfo
                .getType() == ConnectivityManager.TYPE_MOBILE)
                && (activeInfo.isConnected())
        );
    }


    /**
     * For false, context must be an Activity, because it is cast before the isFinishing check.
     */
    public void handleNetworkState(final Context context, boolean isConnected) {
        if (isConnected) {
            if (context != null) {
                try {
                    // The intent targets the runtime class of context, so the caller's own screen
                    // is started again. Any failure to start it is ignored.
                    Intent intent = new Intent(context, context.getClass());
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }


        } else {
            try {
                // The dialog is shown only while the activity is not finishing. A non-Activity
                // context fails the cast and ends in the outer catch.
                if (!((Activity) context).isFinishing()) {
                    // The builder gets null listeners because the buttons exist only after show().
                    // The listeners set on them afterwards replace the dialog's own click
                    // handling, so each calls dismiss() itself. Being non-cancelable, the dialog
                    // can't be closed with back or an outside tap.
                    final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                            .setTitle("" + context.getResources().getString(R.string.internet))
                            .setMessage("" + context.getResources().getString(R.string.check_net_connection))
                            .setPositiveButton("" + context.getResources().getString(R.string.c_tryagain), null)
                            .setNegativeButton("" + context.getResources().getString(R.string.cancell), null).setCancelable(false).create();
                    dialog.show();
                    Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    nbutton.setTextColor(ContextCompat.getColor(context,
                            R.color.negative_btn));
                    pbutton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            BaseActivity.finishAll();
                            // The retry path restarts the whole flow from SplashAct, using the
                            // context captured when the dialog was built.
                            Intent intent = new Intent(context, SplashAct.class);
                            context.startActivity(intent);


                        }
                    });
                    nbutton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            try {
                                // Cancel closes every tracked activity and restarts nothing.
                                BaseActivity.finishAll();

                            } catch (Exception e) {
                            }

                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        try {
            // Only the disconnected case is handled here, so regaining a connection triggers
            // nothing. The stored AppState.appContext is passed on instead of this context because
            // the dialog path casts its context to Activity.
            if (!isWifiOrMobileConnected(context)) {
                if (AppState.appContext != null) {
                    handleNetworkState(AppState.appContext, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
