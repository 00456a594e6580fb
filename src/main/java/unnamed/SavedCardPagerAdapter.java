/*
 * Builds the pages of a ViewPager that shows an add-new-card tile followed by one page per saved
 * card. Page 0 is always the add tile, and page n shows cards.get(n - 1). Tapping a card page
 * records the new and previous selection in the adapter and reports both to OnCardActionListener.
 * The highlight is drawn only when a page is instantiated, and because getItemPosition returns
 * POSITION_NONE, a notifyDataSetChanged call rebuilds every page so a changed selection becomes
 * visible. Bank logos and card-type icons load asynchronously through ImageLoaderManager callbacks
 * that write into the already inflated views.
 */
package unnamed;

import com.calsatec.driver.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.payumoney.core.entity.CardDetail;
import com.payumoney.graphics.AssetsHelper;
import com.payumoney.sdkui.ui.widgets.CustomDrawableTextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SavedCardPagerAdapter extends PagerAdapter {

    private final List<CardDetail> cards;
    /**
     * Fixed at construction as cards.size() + 1, so later changes to the list do not change the
     * page count; for example, three cards give four pages.
     */
    private final int count;
    OnCardActionListener listener;

    LayoutInflater inflater;

    Context context;
    /**
     * Holds the same object as context. Both are cast to Activity inside the image callbacks, so
     * the adapter must be built with an Activity context or those callbacks throw
     * ClassCastException.
     */
    private Context hostContext;

    /**
     * Page index of the selected card, or -1 when none is selected. Page 0 is the add tile and is
     * never highlighted, so a real selection is 1 or more.
     */
    private int selectedIndex = -1;
    /**
     * Selection before the most recent tap, passed to the listener together with the new one.
     */
    private int previousIndex = -1;

    /**
     * Receives taps on card pages as new and previous page indices, and taps on the add-new-card
     * tile.
     */
    public interface OnCardActionListener {
        void onCardSelectionChanged(int selectedIndex, int previousIndex);

        void onAddCardClicked();
    }

    public SavedCardPagerAdapter(Context context, List<CardDetail> cards, OnCardActionListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        hostContext = context;
        this.listener = listener;
        this.cards = cards;
        count = this.cards.size() + 1;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE; // Forces pages to be recreated whenever the data set changes.
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        // Every page inflates the same layout; the branches below choose which of its sub-layouts
        // is visible and fill the fields.
        final View view = inflater.inflate(R.layout.saved_card_item, container, false);
        final RelativeLayout highlighterLayout = (RelativeLayout) view.findViewById(R.id.saved_card_highlighter_layout);
        LinearLayout addNewCardLayout = (LinearLayout) view.findViewById(R.id.layout_saved_item_add_new_card);
        RelativeLayout innerLayout = (RelativeLayout) view.findViewById(R.id.saved_card_inner_layout);
        View highlightView = view.findViewById(R.id.highlight_view_saved_card);
        TextView cardNumberView = (TextView) view.findViewById(R.id.card_cardNumber);
        TextView cardExpiryView = (TextView) view.findViewById(R.id.card_cardExpiry);
        TextView addNewCard = (TextView) view.findViewById(R.id.card_bank_name);
        final ImageView icon = (ImageView) view.findViewById(R.id.bank_logo);
        TextView tempCardName = (TextView) view.findViewById(R.id.temp_card_name);
        CustomDrawableTextView addNew = (CustomDrawableTextView) view.findViewById(R.id.add_new_card);
        final ImageView cardTypeIcon = (ImageView) view.findViewById(R.id.card_cardType_image);
        LinearLayout autoLoadSwitchLayout = (LinearLayout) view.findViewById(R.id.autoLoadSwitch_card_layout);

        highlighterLayout.setTag(position);
        autoLoadSwitchLayout.setVisibility(View.GONE);

        // setBackground exists only from API 16 (Jelly Bean), so older devices fall back to the
        // deprecated setBackgroundDrawable with the same rounded primary-color drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            highlightView.setBackground(ViewUtils.createRoundedDrawable(hostContext, ViewUtils.getPrimaryColor(hostContext), true, 1, 10, true));
        } else {
            highlightView.setBackgroundDrawable(ViewUtils.createRoundedDrawable(hostContext, ViewUtils.getPrimaryColor(hostContext), true, 1, 10, true));
        }

        // Page 0 is the add-new-card tile: both the whole page and the add button call
        // onAddCardClicked, and only the add layout ends up visible.
        if (position == 0) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAddCardClicked();
                }
            });
            addNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAddCardClicked();
                }
            });
            addNewCard.setText(hostContext.getString(R.string.default_bank_name));

            // The logo arrives asynchronously, and each callback checks isFinishing so that a
            // bitmap delivered after the Activity starts finishing is not applied.
            ImageLoaderManager.getInstance().loadBankImage("CID000", new ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    if (!((Activity) hostContext).isFinishing()) {
                        BitmapDrawable drawable = new BitmapDrawable(hostContext.getResources(), bitmap);
                        icon.setImageDrawable(drawable);
                    }
                }

                @Override
                public void onDefaultImage(Bitmap bitmap) {
                    if (!((Activity) hostContext).isFinishing()) {
                        BitmapDrawable drawable = new BitmapDrawable(hostContext.getResources(), bitmap);
                        icon.setImageDrawable(drawable);
                    }
                }
            });

            // With at least one card, the tile's hidden card fields are filled from cards.get(0),
            // the first saved card. With an empty list this block is skipped, which avoids an
            // IndexOutOfBoundsException.
            if (cards.size() != 0) {
                final CardDetail cardDetail = cards.get(position);
                addNewCard.setText(hostContext.getString(R.string.default_bank_name));
                cardNumberView.setText(ViewUtils.formatCardNumber(cardDetail.getCardNumber()));
                ImageLoaderManager.getInstance().loadCardImage(AssetsHelper.getCard(PaymentStarter.getCardIssuer(cardDetail.getCardBin())), new ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        if (!((Activity) hostContext).isFinishing()) {
                            BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);
                            cardTypeIcon.setImageDrawable(d);
                        }
                    }

                    @Override
                    public void onDefaultImage(Bitmap bitmap) {
                        if (!((Activity) context).isFinishing()) {
                            BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);
                            cardTypeIcon.setImageDrawable(d);
                        }
                    }
                });
                cardExpiryView.setVisibility(View.INVISIBLE);
            }

            addNewCardLayout.setVisibility(View.VISIBLE);
            innerLayout.setVisibility(View.INVISIBLE);
        } else {
            // The highlight is decided only here, at instantiation, so a tap does not move it
            // until the page is rebuilt.
            if (selectedIndex == position) {
                highlightView.setVisibility(View.VISIBLE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {

                    // The old selection must be saved before it is overwritten so the listener
                    // receives both; for example, tapping page 3 while page 1 is selected reports
                    // (3, 1).
                    previousIndex = selectedIndex;
                    selectedIndex = position;
                    listener.onCardSelectionChanged(selectedIndex, previousIndex);
                }
            });

            addNewCard.setText(hostContext.getString(R.string.default_bank_name));
            ImageLoaderManager.getInstance().loadBankImage("CID000", new ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    if (!((Activity) hostContext).isFinishing()) {
                        BitmapDrawable drawable = new BitmapDrawable(hostContext.getResources(), bitmap);
                        icon.setImageDrawable(drawable);

                    }
                }

                @Override
                public void onDefaultImage(Bitmap bitmap) {
                    if (!((Activity) hostContext).isFinishing()) {
                        BitmapDrawable drawable = new BitmapDrawable(hostContext.getResources(), bitmap);
                        icon.setImageDrawable(drawable);
                    }
                }
            });

            final CardDetail cardDetail = cards.get(position - 1); // One less due to Add New Card

            // Any card type other than "cc" (case-insensitive) is labelled as a debit card.
            int resId = R.string.payu_debit_card;
            if (cardDetail.getCardType().equalsIgnoreCase("cc")) {
                resId = R.string.payu_credit_card;
            }

            tempCardName.setText(ViewUtils.maskedCardName(hostContext.getResources().getString(resId), cardDetail.getCardNumber(), hostContext));
            String cardNumber = cardDetail.getCardNumber();
            // Requires a card number of at least 8 characters, and at least 12 if those 8 are all
            // digits; otherwise substring throws StringIndexOutOfBoundsException.
            String first8Number = cardNumber.substring(0, 8);
            // Mask the first twelve digits when the stored number is not masked yet
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(first8Number);
            // matches() needs the whole 8-character prefix to be digits, so a prefix with any
            // non-digit leaves the number unchanged. For example, in 4111111111111111 the prefix
            // is all digits, so 411111111111 is replaced by the dummy_card_number_twelve text and
            // the last four digits 1111 remain.
            if (matcher.matches()) {
                String totalMasked = cardNumber.substring(0, 12);
                String dummyCardNumberString = hostContext.getString(R.string.dummy_card_number_twelve);
                // replaceAll treats the 12 characters as a regex, which matches literally here
                // because digits have no special meaning.
                cardNumber = cardNumber.replaceAll(totalMasked, dummyCardNumberString);
            }

            cardNumberView.setText(ViewUtils.formatCardNumber(cardNumber));

            ImageLoaderManager.getInstance().loadCardImage(AssetsHelper.getCard(PaymentStarter.getCardIssuer(cardDetail.getCardBin())), new ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    if (!((Activity) hostContext).isFinishing()) {
                        BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);
                        cardTypeIcon.setImageDrawable(d);
                    }
                }

                @Override
                public void onDefaultImage(Bitmap bitmap) {
                    if (!((Activity) hostContext).isFinishing()) {
                        BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);
                        cardTypeIcon.setImageDrawable(d);
                    }
                }
            });
            // Expiry stays hidden on card pages just as on the add tile.
            cardExpiryView.setVisibility(View.INVISIBLE);

            addNewCardLayout.setVisibility(View.INVISIBLE);
            innerLayout.setVisibility(View.VISIBLE);
        }

        // The view is added to the container and also returned as the page key; isViewFromObject
        // and destroyItem rely on that identity.
        container.addView(view);
        return view;
    }

    /**
     * Only stores the index; pages already built keep their highlight until they are rebuilt, for
     * example by notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return count;
    }
}
