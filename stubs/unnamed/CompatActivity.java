package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): the base of the SDK's screens.
 */
public class CompatActivity extends AppCompatActivity {
}
