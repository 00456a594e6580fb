package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

/**
 * A screen with its own toolbar in the layout, which can carry a back arrow.
 */
public abstract class ToolbarActivity extends AppCompatActivity {
    /** The toolbar shows a back arrow that closes the screen, and no title of its own. */
    public static final int MODE_BACK = 101;

    public void setScreenName(String name) {
        Log.d(name, "screen shown");
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public void setToolbarMode(int mode) {
        ActionBar bar = getSupportActionBar();
        if (bar != null && mode == MODE_BACK) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
        }
    }

    public Drawable getDrawableCompat(int id) {
        return ContextCompat.getDrawable(this, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
