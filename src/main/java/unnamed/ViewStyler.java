package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the app's font on a text view, or on every text view inside a view group, and turns
 * Arabic-Indic digits into the ASCII digits the server reads.
 */
public class ViewStyler {
    private static Typeface regular;
    private static Typeface bold;

    public static void applyStyle(Context context, View view) {
        if (regular == null) {
            regular = Typeface.createFromAsset(context.getAssets(), "DroidSans.ttf");
        }
        setTypeface(view, regular);
    }

    public static void applyBoldFont(Context context, View view) {
        if (bold == null) {
            bold = Typeface.createFromAsset(context.getAssets(), "DroidSans-Bold.ttf");
        }
        setTypeface(view, bold);
    }

    private static void setTypeface(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTypeface(group.getChildAt(i), typeface);
            }
        }
    }

    /** Replaces Arabic-Indic and extended Arabic-Indic digits with 0-9. */
    public static String convert(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + c - '\u0660');
            } else if (c >= '\u06F0' && c <= '\u06F9') {
                c = (char) ('0' + c - '\u06F0');
            }
            out.append(c);
        }
        return out.toString();
    }

    /** An amount as typed or shown, with ASCII digits and '.' as the Arabic decimal separator. */
    public static String normalizeAmount(String amount) {
        return convert(amount).replace('\u066B', '.').trim();
    }
}
