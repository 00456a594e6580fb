/*
 * Loads bank and card images over the network with Volley, keeps decoded bitmaps in a disk cache
 * under the app's cache folder, and hands each result or a bundled fallback to an ImageCallback.
 * One shared instance is created by the three-argument getInstance, which also fixes the SDK type
 * and the URL salt; the no-argument getInstance returns null until that call has run.
 * loadSdkImages uses the stored SDK type to pick one of three prefetch routines. Each routine
 * requests a fixed set of images once to warm the cache, then sets its flag so later calls do
 * nothing.
 */
package unnamed;

import com.calsatec.driver.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class ImageLoaderManager {

    private static ImageLoaderManager instance;
    /**
     * Set once by the first getInstance(context, sdkType, salt) call and read by loadSdkImages.
     */
    static String sdkType;
    /**
     * Static because the image listeners read it to load fallback drawables; it holds whatever
     * context the first getInstance call passed.
     */
    private static Context context;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ImageLoader.ImageCache imageCache;

    /**
     * The disk cache limit in bytes is 10 * 1024 * 1024 = 10485760, that is 10 MiB.
     */
    private static int cacheSize = 10 * 1024 * 1024;

    /**
     * Passed to DiskBitmapCache as its entry count, alongside the byte limit.
     */
    private static int cacheEntries = 100;
    /**
     * Passed to DiskBitmapCache; PNG is a lossless format.
     */
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

    /**
     * Built lazily by the prefetch routines. cardNames and bankIds are shared by loadCoreImages
     * and loadPlugImages, so whichever runs first fills them and the other reuses that set.
     */
    private ArrayList<String> cardNames = null;
    private ArrayList<String> bankIds = null;
    private ArrayList<String> flashCardNames = null;
    private ArrayList<String> flashBankIds = null;

    AssetConfig assetConfig = null;

    /**
     * Each flag turns its prefetch routine into a no-op once it has queued its requests; the flags
     * are set after the requests are queued, not after the images arrive.
     */
    public boolean coreLoaded = false;
    public boolean flashLoaded = false;
    public boolean plugLoaded = false;

    /**
     * Delegates to AssetUrls; the constructor calls it once and keeps the result for every URL it
     * builds.
     */
    public static AssetConfig getAssetConfig(Context context) {

        return AssetUrls.getConfig(context);

    }

    /** The instance the first getInstance(context, sdkType, salt) call made. */
    public static synchronized ImageLoaderManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two first calls cannot build two instances. After the first call the
     * arguments are ignored, so a later sdkType or salt never takes effect.
     */
    public static synchronized ImageLoaderManager getInstance (Context context1, String sdkType1, String salt) {

        if (instance == null) {
            instance = new ImageLoaderManager (context1);
            sdkType = sdkType1;
            AssetUrls.setSalt(salt);

        }

        return instance;

    }

    /**
     * These static helpers turn an id or card code into a URL through AssetUrls, for callers
     * outside this class.
     */
    public static String resolveUrl (String bankId, AssetConfig assetConfig) {
        return AssetUrls.getBankImageUrl(bankId, assetConfig);
    }

    public static String resolveCardUrl (String cardCode, AssetConfig assetConfig) {
        return AssetUrls.getCardImageUrl(cardCode, assetConfig);
    }

    private ImageLoaderManager (Context context1) {

        // The static context is set first because getRequestQueue reads it.
        context = context1;
        requestQueue = getRequestQueue ();

        // Cache files are placed under the app's writable cache folder.
        imageCache = new DiskBitmapCache (context, context.getCacheDir().getPath(), cacheSize, compressFormat, cacheEntries);
        // The loader gets its own queue from Volley.newRequestQueue, separate from requestQueue,
        // and reads and writes bitmaps through imageCache.
        imageLoader = new ImageLoader(Volley.newRequestQueue(context1), imageCache);

        assetConfig = getAssetConfig(context1);

    }

    public RequestQueue getRequestQueue () {

        // The constructor has already built the queue, so later calls return that same queue.
        if (requestQueue == null) {
            // pass the context of the application not an activity
            // else would crash if the activity is destroyed and u still use the instance :<
            requestQueue = Volley.newRequestQueue (context.getApplicationContext ());

        }

        return requestQueue;
    }

    /**
     * On failure the bundled default_bank image goes to onDefaultImage instead, so a failed fetch
     * still yields a picture.
     */
    public void loadBankImage (String url, final ImageCallback callback) {

        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Resources res = ImageLoaderManager.context.getResources();

                // The cast assumes default_bank resolves to a bitmap resource; a vector or shape
                // drawable there would throw ClassCastException.
                Bitmap bitmap = ((BitmapDrawable)res.getDrawable(R.drawable.default_bank)).getBitmap();

                callback.onDefaultImage(bitmap);

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                callback.onImageLoaded(response.getBitmap());
            }
        });

    }

    public void loadSdkImages () {

        // Calling equals on the constant means a null sdkType, like any unknown type, simply does
        // nothing.
        if ("CORE_SDK".equals(sdkType)) {
            loadCoreImages();
        }else if ("FLASH_SDK".equals(sdkType)) {
            loadFlashImages();
        }
        else if ("PLUG_N_PLAY".equals(sdkType)) {
            loadPlugImages();
        }

    }

    /**
     * Works like loadBankImage, but the fallback is default_card.
     */
    public void loadCardImage (String url, final ImageCallback callback) {

        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Resources res = ImageLoaderManager.context.getResources();

                Bitmap bitmap = ((BitmapDrawable)res.getDrawable(R.drawable.default_card)).getBitmap();

                callback.onDefaultImage(bitmap);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                callback.onImageLoaded(response.getBitmap());
            }
        });

    }

    /**
     * Prefetches for the core SDK: eight card logos and six bank logos when it fills the lists
     * itself, plus the footer image.
     */
    public void loadCoreImages () {

        if (!coreLoaded) {

            if (cardNames == null) {

                cardNames = new ArrayList<String>();
                cardNames.add("VISA");
                cardNames.add("MCRD");
                cardNames.add("RPAY");
                cardNames.add("MTRO");
                cardNames.add("DINER");
                cardNames.add("AMEX");
                cardNames.add("DISCOVER");
                cardNames.add("CIRRUS");

            }

            if (bankIds == null) {
                bankIds = new ArrayList<String>();
                bankIds.add("CID005");
                bankIds.add("CID001");
                bankIds.add("CID010");
                bankIds.add("CID002");
                bankIds.add("CID033");
                bankIds.add("CID044");
            }

            // The listeners are empty because only the cache fill matters here.
            for (String cardName : cardNames) {
                imageLoader.get(AssetUrls.getCardImageUrl(cardName, assetConfig), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    }
                });
            }

            for (String bankId : bankIds) {
                imageLoader.get(AssetUrls.getBankImageUrl(bankId, assetConfig), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    }
                });
            }

            // This footer image is shared with loadPlugImages, and its name is passed to AssetUrls
            // as it stands.
            imageLoader.get(AssetUrls.getImageUrl("trust-footer-v1", assetConfig), new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                }
            });

            // Set once the requests are queued, so a fetch that failed is not retried by a later
            // call.
            coreLoaded = true;


        }
    }

    /**
     * Prefetches for the flash SDK using its own lists of two cards and six banks and the flash
     * URL builders; no footer image is fetched.
     */
    public void loadFlashImages () {

        if (!flashLoaded) {

            if (flashCardNames == null) {

                flashCardNames = new ArrayList<String>();
                flashCardNames.add("VISA");
                flashCardNames.add("MCRD");

            }

            if (flashBankIds == null) {
                flashBankIds = new ArrayList<String>();
                flashBankIds.add("CID002");
                flashBankIds.add("CID005");
                flashBankIds.add("CID010");
                flashBankIds.add("CID001");
                flashBankIds.add("CID033");
                flashBankIds.add("CID003");
            }

            for (String cardName : flashCardNames) {
                imageLoader.get(AssetUrls.getFlashCardImageUrl(cardName, assetConfig), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    }
                });
            }

            for (String bankId : flashBankIds) {
                imageLoader.get(AssetUrls.getFlashBankImageUrl(bankId, assetConfig), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    }
                });
            }


            flashLoaded = true;


        }
    }

    /**
     * Prefetches for plug-and-play: seven cards and seven banks when it fills the lists, plus the
     * footer. If loadCoreImages ran first, it reuses that routine's eight cards and six banks
     * instead.
     */
    public void loadPlugImages () {

        if (!plugLoaded) {

            if (cardNames == null) {

                cardNames = new ArrayList<String>();
                cardNames.add("VISA");
                cardNames.add("MCRD");
                cardNames.add("RPAY");
                cardNames.add("MTRO");
                cardNames.add("DINER");
                cardNames.add("AMEX");
                cardNames.add("DISCOVER");

            }

            if (bankIds == null) {
                bankIds = new ArrayList<String>();
                bankIds.add("CID005");
                bankIds.add("CID001");
                bankIds.add("CID010");
                bankIds.add("CID002");
                bankIds.add("CID033");
                bankIds.add("CID007");
                bankIds.add("CID009");
            }

            for (String cardName : cardNames) {
                imageLoader.get(AssetUrls.getCardImageUrl(cardName, assetConfig), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    }
                });
            }

            for (String bankId : bankIds) {
                imageLoader.get(AssetUrls.getBankImageUrl(bankId, assetConfig), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    }
                });
            }


            imageLoader.get(AssetUrls.getImageUrl("trust-footer-v1", assetConfig), new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                }
            });


            // Like the other flags, this stops repeat prefetches for the life of the singleton.
            plugLoaded = true;


        }
    }
}
