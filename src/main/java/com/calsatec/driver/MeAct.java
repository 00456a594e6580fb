/*
 * Shows the signed-in driver's profile and lets the driver change a reachable number, a profile
 * picture and which vehicle sub-models are switched on. After the layout id is returned, initViews
 * binds the views and listeners and starts ProfileFetchCallback, whose result fills the views,
 * saves several fields to the preference store and, through applyVehicleModels, shows the
 * sub-model switches and stores the server's model list in vehicleModels. The edit button unlocks
 * the reachable-number field; save runs submitProfile, and ProfileSaveCallback sends that number
 * with encodedImage and relocks the field on success. A picture chosen from the gallery or camera,
 * once storage and camera permissions are granted, is decoded, rotated and Base64-encoded into
 * encodedImage by UriUploadTask or ImageUploadTask, which then submit the profile themselves. A
 * switch click looks up its model id in vehicleModels and sends the new on/off state through
 * ChangeModelCallback.
 */
package com.calsatec.driver;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.AppState;
import unnamed.BaseActivity;
import com.squareup.picasso.Picasso;
import unnamed.ImageUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;
import android.support.v4.app.ActivityCompat;
import unnamed.PreferenceStore2;
import android.support.v4.graphics.drawable.DrawableCompat;
import unnamed.SideMenuBinder;
import unnamed.ViewStyler;

public class MeAct extends BaseActivity implements View.OnClickListener {
    /**
     * Static handle to the running screen, set in initViews before the header and logout labels
     * are read through it.
     */
    public static MeAct instance;
    /**
     * Trimmed text of the secondary number field, captured by ProfileSaveCallback when a save
     * request is built.
     */
    String reachableNumber;
    Button changePasswordButton;
    ImageView modelImageView;
    RatingBar ratingBar;
    private String tag = getClass().getSimpleName();
    private TextView headerText;
    private TextView emailText;
    private TextView referralCodeLabel;
    private TextView primaryMobileText;
    private EditText secondaryMobileEdit;
    private ImageView profileImage;
    private Dialog imageSourceDialog;
    private Uri cameraImageUri;
    private Bitmap profileBitmap;
    private ImageView saveButton;
    private ImageView editButton;
    private TextView driverNameText;
    private TextView modelNameText;
    private TextView taxiNumberText;
    private TextView modelTypeText;
    private TextView referralCodeText;
    private String mapFrom = "", mapTo = "";
    private TextView buildVersionText;
    private String driverRating;
    private LinearLayout subModelsLayout;
    private SwitchCompat sedanSwitch;
    private SwitchCompat miniSwitch;
    private SwitchCompat autoSwitch;
    private RelativeLayout sedanLayout;
    private RelativeLayout miniLayout;
    private RelativeLayout autoLayout;
    /**
     * Empty until one of the upload tasks encodes a picture; each profile save sends whatever
     * value it holds as profile_picture.
     */
    private String encodedImage = "";
    private String pendingText = "";
    private String mainImagePath = "";
    private RelativeLayout rootLayout;
    private String taxiBrandValue = "", taxiNumberValue = "";
    private TextView primaryLabel;
    private TextView secondaryLabel;
    /**
     * Sub-model list from the last profile response. It is assigned only when applyVehicleModels
     * gets a non-empty array, and toggleModelSwitch reads it to map a model name to its model_id.
     */
    private JSONArray vehicleModels = null;
    /**
     * taxi_model from the profile response; applyVehicleModels lowercases it to choose which
     * sub-model rows start hidden.
     */
    private String taxiModel = "";
    private final int requestCode = 123;
    private Dialog loadingDialog;
    /**
     * Index into AppState.carFocusImages, read from the DRIVER_CAR_IMG_INDEX preference that
     * ProfileFetchCallback saves from taxi_model_id.
     */
    private int carImageIndex = 0;
    private Button logoutButton;
    private Button languageButton;
    /**
     * All three must be granted before the image source dialog opens; they are requested together
     * with code 113.
     */
    private String[] requiredPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private Dialog imageDialog;
    private TextView slideImage;
    /**
     * File path of the picked gallery image, resolved on the UI thread before UriUploadTask runs,
     * so the task can read its rotation.
     */
    private String pickedImagePath = "";

    /**
     * Decodes a file downscaled by a power of two, so a large photo is never loaded at full size.
     * The first pass reads only the dimensions. The second pass decodes with the chosen
     * inSampleSize.
     */
    private Bitmap decodeSampledBitmap(File file) {
        try {
            BitmapFactory.Options optionsDecode = new BitmapFactory.Options();
            // With this flag decodeStream allocates no pixels and only fills outWidth and
            // outHeight.
            optionsDecode.inJustDecodeBounds = true;
            try (FileInputStream bounds = new FileInputStream(file)) {
                BitmapFactory.decodeStream(bounds, null, optionsDecode);
            }
            float REQUIRED_WIDTH = 100;
            float REQUIRED_HEIGHT = 100;

            // Doubles scale while halving the image once more still leaves both sides at least 100
            // px, using integer division. For 4000x3000: at scale 8, 250 and 187 pass; at scale
            // 16, 125 passes but 93 fails, so the loop stops at 16 and the decode gives about
            // 250x187. If either side is under 200, scale stays 1.
            int scale = 1;
            while (
                    (optionsDecode.outWidth / scale / 2 >= REQUIRED_WIDTH)
                            && (optionsDecode.outHeight / scale / 2 >= REQUIRED_HEIGHT))
                scale *= 2;

            BitmapFactory.Options scaledOptions = new BitmapFactory.Options();

            scaledOptions.inSampleSize = scale;


            // A new stream is opened because the bounds pass has already consumed the first one.
            try (FileInputStream pixels = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(pixels, null, scaledOptions);
            }

        } catch (IOException e) {
            // A missing or unreadable file gives null instead of an exception, so callers must
            // handle null.
            return null;
        }

    }

    /**
     * Turns a content or file URI string into a file system path. When the resolver returns no
     * cursor, the URI's own path part is used; otherwise the DATA column of the first row is
     * returned.
     */
    private String getRealPathFromUri(String contentUri) {
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }

    /**
     * Maps a switch state to the status string the model-change request expects.
     */
    private String onOffLabel(boolean isChecked) {
        if (isChecked)
            return "ON";
        else
            return "OFF";
    }

    /**
     * Called from a switch's click listener, after the switch has already flipped, so switchState
     * is the state the driver wants. An empty vehicleModels sends nothing.
     */
    private void toggleModelSwitch(String modelName, boolean switchState, SwitchCompat buttonView) {
        try {
            if (vehicleModels.length() > 0) {
                String modelID = "";
                // Case-insensitive linear search by model_name; the first match wins. If no entry
                // matches, modelID stays empty and the request is still built with it.
                for (int i = 0; i < vehicleModels.length(); i++) {
                    String apiModelName = vehicleModels.getJSONObject(i).getString("model_name");
                    if (modelName.equalsIgnoreCase(apiModelName)) {
                        modelID = vehicleModels.getJSONObject(i).getString("model_id");
                        break;
                    }
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("driver_id", PreferenceStore2.get("Id", this));
                jsonObject.put("model_id", modelID);
                jsonObject.put("status", onOffLabel(switchState));

                if (isNetworkAvailable()) {
                    // The constructor sends the request itself; no other call is needed.
                    new ChangeModelCallback(jsonObject);
                } else {
                    // revert the toggle since the change could not be sent
                    buttonView.setChecked(!buttonView.isChecked());
                    showMessage(this, getString(R.string.net_connection_failed));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false at the first permission not granted. A null context or array, or an empty
     * array, counts as granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * The URL carries the saved language and the edit_driver_profile type. ProfileSaveCallback
     * builds the body from the current field values and encodedImage when it is constructed.
     */
    private void submitProfile() {
        String lang = PreferenceStore2.get("Lang", getApplicationContext());
        String url = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + lang + "&type=edit_driver_profile";
        new ProfileSaveCallback(url);
    }

    /**
     * Offers two sources: the gallery result comes back with request code 102 and the camera
     * result with request code 1, and onActivityResult dispatches on these codes.
     */
    private void showImageSourceDialog() {
        new AlertDialog.Builder(MeAct.this)
                .setMessage("" + getResources().getString(R.string.choose_an_image))
                .setTitle("" + getResources().getString(R.string.profile_image))
                .setCancelable(true)
                .setNegativeButton("" + getResources().getString(R.string.gallery),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                System.gc();
                                dialog.cancel();
                                // ACTION_PICK on the external images collection returns a content
                                // URI in the result intent's data.
                                Intent i = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(i, 102);
                            }
                        })
                .setPositiveButton("" + getResources().getString(R.string.camera),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                try {
                                    Intent cameraIntent;
                                    cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The photo goes to a timestamped JPEG in an img folder under
                                    // external storage. The name has one-second resolution, so two
                                    // shots in the same second share a file.
                                    File directory = new File(Environment.getExternalStorageDirectory() + "/calsatec/img");
                                    if (!directory.exists())
                                        directory.mkdirs();
                                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                                    File photo = new File(directory.getPath() + File.separator
                                            + "IMG_" + timeStamp + ".jpg");


                                    // Kept in a field because a camera started with EXTRA_OUTPUT
                                    // writes to this file and returns no URI, so onActivityResult
                                    // reads it back from here.
                                    cameraImageUri = Uri.fromFile(photo);
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            cameraImageUri);
                                    startActivityForResult(cameraIntent, 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }).show();

    }

    /**
     * Read-only state: the edit button is visible, save is hidden and the secondary number cannot
     * take focus. It runs once from initViews and again after a successful save.
     */
    private void lockProfileEditing() {
        // Only the button swap and animation are guarded; the field changes below still run if the
        // animation fails.
        try {
            editButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            Animation bounceanim = AnimationUtils.loadAnimation(this, R.anim.bounce);
            editButton.startAnimation(bounceanim);

        } catch (Exception e) {
            e.printStackTrace();
        }

        primaryMobileText.setEnabled(false);
        secondaryMobileEdit.setEnabled(false);
        secondaryMobileEdit.setFocusable(false);
        secondaryMobileEdit.setTextColor(getResources().getColor(R.color.secondary_text_color));
        secondaryMobileEdit.setFocusableInTouchMode(false);
    }

    /**
     * Editable state: save replaces edit and the secondary number field becomes focusable and
     * takes focus.
     */
    private void unlockProfileEditing() {
        Animation bounceanim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        saveButton.startAnimation(bounceanim);

        editButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);

        secondaryMobileEdit.setEnabled(true);
        secondaryMobileEdit.setFocusable(true);
        secondaryMobileEdit.setFocusableInTouchMode(true);
        // Clearing focus before requesting it makes the field take focus again even if it already
        // held it.
        secondaryMobileEdit.clearFocus();
        secondaryMobileEdit.requestFocus();
        secondaryMobileEdit.setCursorVisible(true);
        secondaryMobileEdit.setTextColor(getResources().getColor(R.color.header_color));

        // Puts the cursor after the last character so typing appends to the current number.
        secondaryMobileEdit.setSelection(secondaryMobileEdit.getText().length());
    }

    /**
     * Re-reads every label from resources after changeLanguage, so the visible text follows the
     * newly chosen language.
     */
    private void refreshLabels() {
        headerText.setText("" + getResources().getString(R.string.m_me));
        logoutButton.setText("" + getResources().getString(R.string.m_logout).toUpperCase());
        languageButton.setText("" + getResources().getString(R.string.language_change_to));
        referralCodeLabel.setText("" + getResources().getString(R.string.Hreferal));
        primaryLabel.setText("" + getResources().getString(R.string.primary));
        secondaryLabel.setText("" + getResources().getString(R.string.secondary));
        changePasswordButton.setText("" + getResources().getString(R.string.c_chnpwd));

    }

    /**
     * Works in two passes. The first uses taxiModel to show the container; for suv, sedan and mini
     * it also hides the sedan and mini rows. The second loops over the server list: each sedan,
     * mini or auto entry reshows its row and sets its switch. For taxiModel "Sedan" with
     * [{sedan,on},{mini,OFF}], both rows are hidden, then both are shown again, with sedan checked
     * and mini unchecked.
     */
    public void applyVehicleModels(JSONArray taxiModels) {

        // An unknown or empty taxiModel leaves all row visibility as it was.
        if (!taxiModel.equals("")) {

            switch (taxiModel.toLowerCase()) {
                case "suv": {
                    subModelsLayout.setVisibility(View.VISIBLE);
                    sedanLayout.setVisibility(View.GONE);
                    miniLayout.setVisibility(View.GONE);
                    break;
                }
                case "sedan": {
                    subModelsLayout.setVisibility(View.VISIBLE);
                    sedanLayout.setVisibility(View.GONE);
                    miniLayout.setVisibility(View.GONE);
                    break;
                }
                case "mini": {
                    subModelsLayout.setVisibility(View.VISIBLE);
                    sedanLayout.setVisibility(View.GONE);
                    miniLayout.setVisibility(View.GONE);
                    break;
                }
                case "auto": {
                    subModelsLayout.setVisibility(View.VISIBLE);
                    break;
                }
            }

        }

        try {
            // A null or empty list hides the container and leaves vehicleModels unchanged.
            if (taxiModels != null && taxiModels.length() > 0) {
                vehicleModels = taxiModels;
                for (int i = 0; i < taxiModels.length(); i++) {
                    String modelName = taxiModels.getJSONObject(i).getString("model_name");
                    String modelStatus = taxiModels.getJSONObject(i).getString("status");

                    if (modelName.equalsIgnoreCase("sedan")) {
                        //sedan
                        sedanLayout.setVisibility(View.VISIBLE);

                        // Any status other than "off", in any letter case, counts as on.
                        // setChecked does not fire the click listeners, so filling the switches
                        // sends no change request.
                        if (modelStatus.equalsIgnoreCase("off"))
                            sedanSwitch.setChecked(false);
                        else
                            sedanSwitch.setChecked(true);

                    } else if (modelName.equalsIgnoreCase("mini")) {
                        //mini
                        miniLayout.setVisibility(View.VISIBLE);
                        if (modelStatus.equalsIgnoreCase("off"))
                            miniSwitch.setChecked(false);
                        else
                            miniSwitch.setChecked(true);
                    } else if (modelName.equalsIgnoreCase("auto")) {
                        //auto
                        autoLayout.setVisibility(View.VISIBLE);
                        if (modelStatus.equalsIgnoreCase("off"))
                            autoSwitch.setChecked(false);
                        else
                            autoSwitch.setChecked(true);
                    }
                }
            } else {
                // Hide submodels layout
                subModelsLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * prepareLayout runs before the layout id is handed back.
     */
    @Override
    public int getLayoutId() {
        prepareLayout();
        return R.layout.me_lay;
    }

    /**
     * Registers this screen in AppState, binds the views, wires the listeners, styles the text and
     * starts the profile fetch. Everything is inside one try, so the first exception skips all
     * later setup steps.
     */
    @Override
    public void initViews() {
        try {
            AppState.activityStack.add(MeAct.this);
            AppState.appContext = MeAct.this;
            AppState.tripStatus = "MeAct";
            ViewStyler.applyStyle(this, findViewById(R.id.me_layout));
            // Must be set before the header and logout text below are read through MeAct.instance.
            MeAct.instance = this;
            new SideMenuBinder(this, null);

            slideImage = (TextView) findViewById(R.id.slideImg);
            headerText = (TextView) findViewById(R.id.headerTxt);
            emailText = (TextView) findViewById(R.id.emailEdt);
            referralCodeLabel = (TextView) findViewById(R.id.tv_referal_code);
            primaryMobileText = (TextView) findViewById(R.id.primary_mobile);
            secondaryMobileEdit = (EditText) findViewById(R.id.secondary_mobile);
            changePasswordButton = (Button) findViewById(R.id.change_password);
            profileImage = (ImageView) findViewById(R.id.profileimage);
            ratingBar = (RatingBar) findViewById(R.id.ratingBar);
            buildVersionText = (TextView) findViewById(R.id.tv_build_version);

            miniSwitch = (SwitchCompat) findViewById(R.id.switch_mini);
            sedanSwitch = (SwitchCompat) findViewById(R.id.switch_sedan);
            autoSwitch = (SwitchCompat) findViewById(R.id.switch_auto);
            subModelsLayout = (LinearLayout) findViewById(R.id.ll_subModels);
            sedanLayout = (RelativeLayout) findViewById(R.id.rl_sedan);
            miniLayout = (RelativeLayout) findViewById(R.id.rl_mini);
            autoLayout = (RelativeLayout) findViewById(R.id.rl_auto);

            // Each switch listener passes its fixed model name, which toggleModelSwitch compares
            // case-insensitively with model_name in vehicleModels.
            miniSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    toggleModelSwitch("mini", miniSwitch.isChecked(), miniSwitch);
                }
            });

            sedanSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    toggleModelSwitch("sedan", sedanSwitch.isChecked(), sedanSwitch);
                }
            });

            autoSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    toggleModelSwitch("auto", autoSwitch.isChecked(), autoSwitch);
                }
            });

            // From API 21 only layer 2 of the rating bar's layer drawable, the filled-star layer,
            // is tinted gold; older versions tint the whole progress drawable through
            // DrawableCompat.
            if (Build.VERSION.SDK_INT >= 21) {
                LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.golden_yellow), PorterDuff.Mode.SRC_ATOP);
                ratingBar.setClickable(true);
            } else {
                Drawable progress = ratingBar.getProgressDrawable();
                DrawableCompat.setTint(progress, getResources().getColor(R.color.golden_yellow));
            }


            headerText.setText("" + MeAct.instance.getResources().getString(R.string.m_me));
            // logoutButton is bound here, so refreshLabels, which also sets its text, works only
            // after this line has run.
            logoutButton = (Button) findViewById(R.id.btnlogout);
            logoutButton.setText("" + MeAct.instance.getResources().getString(R.string.m_logout).toUpperCase());
            logoutButton.setOnClickListener(this);
            ViewStyler.applyBoldFont(this, logoutButton);

            // The upload popup dialog is built here and later passed to ViewStyler;
            // showImageSourceDialog uses a separate AlertDialog.
            View popup = View.inflate(this, R.layout.fileupload_popup, null);
            imageSourceDialog = new Dialog(this, R.style.dialogwinddow);
            imageSourceDialog.setContentView(popup);

            languageButton = (Button) findViewById(R.id.p_langBtn);

            editButton = (ImageView) findViewById(R.id.btn_edt);
            saveButton = (ImageView) findViewById(R.id.btn_save);

            driverNameText = (TextView) findViewById(R.id.txtDriverName);
            modelNameText = (TextView) findViewById(R.id.txtModelName);
            modelImageView = (ImageView) findViewById(R.id.imgModelName);
            taxiNumberText = (TextView) findViewById(R.id.txtTaxiNumber);
            modelTypeText = (TextView) findViewById(R.id.txtModelType);
            referralCodeText = (TextView) findViewById(R.id.txtTaxireferalcode);

            primaryLabel = (TextView) findViewById(R.id.tv_primary);
            secondaryLabel = (TextView) findViewById(R.id.tv_secondary);

            ViewStyler.applyBoldFont(this, languageButton);

            ViewStyler.applyBoldFont(this, driverNameText);
            ViewStyler.applyStyle(this, modelNameText);
            ViewStyler.applyStyle(this, taxiNumberText);

            ViewStyler.applyBoldFont(this, referralCodeText);

            ViewStyler.applyStyle(this, primaryMobileText);
            ViewStyler.applyStyle(this, secondaryMobileEdit);
            ViewStyler.applyStyle(this, changePasswordButton);
            ViewStyler.applyStyle(this, buildVersionText);

            changePasswordButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            profileImage.setOnClickListener(this);

            slideImage.setOnClickListener(this);

            // Runs after editButton and saveButton are bound above, since it changes their
            // visibility.
            lockProfileEditing();

            languageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    changeLanguage(MeAct.this);
                    refreshLabels();

                }
            });


            ViewStyler.applyStyle(this, imageSourceDialog.findViewById(R.id.topid_fileup));
            imageSourceDialog.setCancelable(true);

            // The fetch body carries only the stored driver id under userid.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", PreferenceStore2.get("Id", this));

            String lang = PreferenceStore2.get("Lang", getApplicationContext());
            String url = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + lang + "&type=driver_profile";
            // The request goes out asynchronously; the views are filled later in
            // ProfileFetchCallback.onResult.
            new ProfileFetchCallback(url, jsonObject);

            // Half a second later the build label is set and the car image is chosen from the
            // index preference, which holds whatever value a profile fetch has saved there before
            // this runs.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    try {

                        buildVersionText.setText("2.0.2.2");
                        // An empty preference means index 0. A non-numeric value or an index
                        // outside carFocusImages is caught: the index is reset to 0 but no image
                        // is set.
                        if (!PreferenceStore2.get("DRIVER_CAR_IMG_INDEX", MeAct.this).equalsIgnoreCase(""))
                            carImageIndex = Integer.parseInt(PreferenceStore2.get("DRIVER_CAR_IMG_INDEX", MeAct.this));
                        else
                            carImageIndex = 0;

                        modelImageView.setImageResource(AppState.carFocusImages[carImageIndex]);


                    } catch (Exception e) {
                        e.printStackTrace();
                        carImageIndex = 0;
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK results are handled. The request code decides the source: 1 and 101 read the
     * camera file, 102 a gallery URI, and 123 a thumbnail bitmap.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            if (resultCode == Activity.RESULT_OK) {

                System.gc();

                switch (requestCode) {
                    case 1:
                        try {
                            // The camera file URI is turned into a path by ImageUploadTask, which
                            // decodes, rotates, encodes and submits it.
                            new ImageUploadTask().execute(cameraImageUri.toString());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        break;

                    case 101:
                        try {
                            new ImageUploadTask().execute(cameraImageUri.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 102: {
                        try {
                            // The path is resolved before the task starts, because UriUploadTask
                            // reads pickedImagePath to find the rotation.
                            pickedImagePath = getRealPathFromUri(intent.getData().toString());
                            new UriUploadTask().execute(intent.getData());

                        } catch (Exception e) {
                        }

                    }
                    break;

                    // Shows the small bitmap from the "data" extra without encoding or submitting
                    // it. A null intent ends handling.
                    case 123:
                        if (intent == null)
                            return;

                        try {

                            Bundle extras = intent.getExtras();
                            Bitmap photo = (Bitmap) extras.getParcelable("data");
                            profileImage.setImageBitmap(photo);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener dispatches by view id for back, password change, edit, save, logout and the
     * profile picture.
     */
    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {


            // The slideImg view closes this screen.
            case R.id.slideImg:
                this.finish();
                break;

            case R.id.change_password:

                startActivity(new Intent(this, ChangepassAct.class));
                break;


            case R.id.btn_edt:
                unlockProfileEditing();
                break;

            case R.id.btn_save:
                submitProfile();
                break;

            case R.id.me_layout:
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);

                break;

            case R.id.btnlogout:
                logout(this);
                break;

            case R.id.profileimage:
                try {
                    // Without all three permissions, the request goes out with code 113 and
                    // onRequestPermissionsResult opens the dialog if the result allows it.
                    if (!hasPermissions(this, requiredPermissions)) {
                        ActivityCompat.requestPermissions(this, requiredPermissions, 113);
                        return;
                    }
                    showImageSourceDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 113: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageSourceDialog();
                }
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        AppState.dismissIfShowing(imageSourceDialog);
        AppState.dismissIfShowing(imageDialog);
        AppState.dismissIfShowing(loadingDialog);

        super.onStop();
    }

    /**
     * Sends one sub-model on/off change. The constructor sends the request with the current
     * language and the driver_taximodel_change type.
     */
    class ChangeModelCallback implements ApiCallback {

        public ChangeModelCallback(JSONObject jsonObject) {
            Log.e(tag, "ChangeCarModel " + jsonObject.toString());
            new ApiJsonTask(MeAct.this, this, jsonObject, false).execute("mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang="
                    + PreferenceStore2.get("Lang", MeAct.this) + "&type=driver_taximodel_change");
        }

        @Override
        public void onResult(boolean ok, String result) {
            if (ok) {
                Log.e(tag, "getResult " + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        showMessage(MeAct.this, jsonObject.getString("message"));
                    } else {
                        showMessage(MeAct.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e(tag, "getResult " + result);
            }
        }

    }

    /**
     * Decodes an image picked from the gallery, rotates it by its recorded orientation and stores
     * it as JPEG quality 80 in Base64 in encodedImage. Any failure shows a short toast and returns
     * null, so nothing is sent.
     */
    class UriUploadTask extends AsyncTask<Uri, Integer, Bitmap> {
        /**
         * Non-cancelable progress dialog shown for the whole decode and dismissed in onImageReady.
         */
        private Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            View view = View.inflate(MeAct.this, R.layout.progress_bar, null);
            progressDialog = new Dialog(MeAct.this, R.style.dialogwinddow);
            progressDialog.setContentView(view);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(Uri... uris) {
            return decodeAndEncodeUri(uris);
        }

        /**
         * Runs on the background thread. It writes profileBitmap and encodedImage, which are
         * fields of the activity, and reports failure through a toast posted to the UI thread.
         */
        private Bitmap decodeAndEncodeUri(Uri... uris) {
            try {
                profileBitmap = ImageUtils.decodeBitmap(uris[0], MeAct.this);

                Matrix matrix = new Matrix();
                // The rotation angle comes from the file path saved before the task started, not
                // from the URI.
                matrix.postRotate(ImageUtils.getRotation(pickedImagePath));
                int width = profileBitmap.getWidth();
                int height = profileBitmap.getHeight();

                // With filter set to true, createBitmap applies the rotation with bilinear
                // filtering; for a zero angle the matrix is the identity.
                profileBitmap = Bitmap
                        .createBitmap(profileBitmap, 0, 0, width, height, matrix,
                                true);

                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                profileBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bao);

                byte[] ba = bao.toByteArray();
                // Default Base64 flags insert line breaks; trim removes the trailing one before
                // the string goes into the request.
                encodedImage = Base64.encodeToString(ba, Base64.DEFAULT).trim();

                Log.d(tag, "profile image : " + encodedImage);
            } catch (Exception e) {
                e.printStackTrace();
                // No picture from a failed decode: an earlier one is not sent in its place.
                profileBitmap = null;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(MeAct.this, "Invaild", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            return profileBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onImageReady(result);
        }

        /**
         * Back on the UI thread: the dialog is closed and the placeholder background is cleared;
         * then a decoded bitmap is shown and submitted. A null result leaves the old picture and
         * sends nothing.
         */
        private void onImageReady(Bitmap result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            profileImage.setBackgroundResource(0);

            if (result != null) {
                profileImage.setImageBitmap(result);
                // showProgress is paired with the hideProgress calls in ProfileSaveCallback, which
                // cover success, failure, offline and request-build errors.
                showProgress(MeAct.this);
                submitProfile();
            }
        }
    }

    /**
     * Handles the camera file. It decodes the file downscaled, rotates it by its EXIF orientation,
     * compresses it and Base64-encodes it into encodedImage, then submits the profile after it
     * finishes.
     */
    class ImageUploadTask extends AsyncTask<String, Integer, Bitmap> {
        private Dialog progressDialog;
        private int orientation;
        private String path;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            View view = View.inflate(MeAct.this, R.layout.progress_bar, null);
            progressDialog = new Dialog(MeAct.this, R.style.NewDialog);
            progressDialog.setContentView(view);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... Url) {
            return decodeAndEncodePath(Url);
        }

        /**
         * A null bitmap from decodeSampledBitmap skips rotation and encoding and is returned as
         * null, so onImageReady submits nothing and no toast is shown.
         */
        protected Bitmap decodeAndEncodePath(String... Url) {
            try {
                path = getRealPathFromUri(Url[0]);
                File file = new File(path);
                System.out.println("Imageee....." + file.getTotalSpace());
                profileBitmap = decodeSampledBitmap(file);
                if (profileBitmap != null) {
                    System.out.println("Imageee.....b" + profileBitmap.getByteCount());
                    Matrix matrix = new Matrix();
                    ByteArrayOutputStream bao;
                    byte[] ba;
                    try {
                        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                        // EXIF orientation 3, 6 and 8 mean rotations of 180, 90 and 270 degrees; 1
                        // (the default when the tag is absent) and any other value leave the
                        // bitmap unrotated.
                        orientation = exif
                                .getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

                        if (orientation == 3) {
                            matrix.postRotate(180f);
                            profileBitmap = Bitmap.createBitmap(profileBitmap, 0, 0,
                                    profileBitmap.getWidth(),
                                    profileBitmap.getHeight(),
                                    matrix, true);

                        } else if (orientation == 6) {
                            matrix.postRotate(90f);
                            profileBitmap = Bitmap.createBitmap(profileBitmap, 0, 0,
                                    profileBitmap.getWidth(),
                                    profileBitmap.getHeight(),
                                    matrix, true);

                        } else if (orientation == 8) {
                            matrix.postRotate(270f);
                            profileBitmap = Bitmap.createBitmap(profileBitmap, 0, 0,
                                    profileBitmap.getWidth(),
                                    profileBitmap.getHeight(),
                                    matrix, true);

                        }
                    } catch (IOException e) {
                        // orientation unreadable: keep the bitmap as decoded
                    }
                    bao = new ByteArrayOutputStream();
                    // The compress quality depends on the in-memory size, which for a
                    // 4-byte-per-pixel bitmap is width times height times 4. For example, 250x187
                    // gives 187000 bytes, which selects 80. Exactly 100000 or exactly 200000 falls
                    // to the last branch, 100.
                    if (profileBitmap.getByteCount() > 100000 && profileBitmap.getByteCount() < 200000) {
                        profileBitmap.compress(
                                Bitmap.CompressFormat.PNG, 80, bao);
                    } else if (profileBitmap.getByteCount() > 200000) {
                        profileBitmap.compress(
                                Bitmap.CompressFormat.PNG, 60, bao);
                    } else {
                        profileBitmap.compress(
                                Bitmap.CompressFormat.PNG, 100, bao);
                    }
                    ba = bao.toByteArray();
                    encodedImage = Base64.encodeToString(ba, Base64.DEFAULT);
                    System.out.println("Imageee" + encodedImage.getBytes().length);
                    System.out.println("Imageeen" + encodedImage.length());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // No picture from a failed decode: an earlier one is not sent in its place.
                profileBitmap = null;
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MeAct.this, "Invaild",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }


            return profileBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onImageReady(result);
        }

        /**
         * Same UI-thread finish as the gallery task: dismiss the progress dialog, clear the
         * background, then show and submit only a non-null bitmap.
         */
        protected void onImageReady(Bitmap result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            profileImage.setBackgroundResource(0);
            if (result != null) {
                profileImage.setImageBitmap(result);
                showProgress(MeAct.this);
                submitProfile();
            }
        }
    }

    /**
     * Loads the driver profile. The constructor sends the request only when the network is
     * available and otherwise shows a connection alert, so onResult never runs in that case.
     */
    class ProfileFetchCallback implements ApiCallback {
        public ProfileFetchCallback(String url, JSONObject obj) {

            try {
                if (isNetworkAvailable()) {
                    new ApiJsonTask(MeAct.this, this, obj, false).execute(url);
                } else {

                    showAlertDialog(MeAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.check_net_connection), "" + getResources().getString(R.string.ok), "");

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResult(boolean ok, final String result) {
            try {
                if (!ok) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            showMessage(MeAct.this, result);
                        }
                    });
                    return;
                }

                JSONObject obj = new JSONObject(result);
                if (obj.getInt("status") == 1) {
                    JSONObject JSONObject = obj.getJSONObject("detail");
                    driverNameText.setText(JSONObject.getString("name") + " " + JSONObject.getString("lastname"));
                    modelNameText.setText(JSONObject.getString("taxi_brand"));
                    taxiNumberText.setText(JSONObject.getString("taxi_no"));
                    emailText.setText(JSONObject.getString("email"));
                    modelTypeText.setText(JSONObject.getString("taxi_model"));
                    primaryMobileText.setText(JSONObject.getString("phone"));

                    // Both values are kept for later: taxiModel drives applyVehicleModels, and
                    // mainImagePath drives the Picasso load below.
                    taxiModel = JSONObject.getString("taxi_model");
                    mainImagePath = JSONObject.getString("main_image_path");


                    taxiBrandValue = JSONObject.getString("taxi_brand");
                    taxiNumberValue = JSONObject.getString("taxi_no");
                    mapFrom = JSONObject.getString("taxi_map_from");
                    mapTo = JSONObject.getString("taxi_map_to");
                    driverRating = JSONObject.getString("driver_rating");
                    try {
                        ratingBar.setRating(Float.parseFloat(driverRating));
                    } catch (NumberFormatException e) {
                        // A driver with no rating yet, e.g. a new one, gets an empty bar.
                        ratingBar.setRating(0);
                    }
                    referralCodeText.setText("" + JSONObject.getString("driver_referral_code"));
                    secondaryMobileEdit.setText("" + JSONObject.getString("reachable_number"));

                    // This saved value is the index the delayed runnable in initViews uses to pick
                    // the car image.
                    PreferenceStore2.save("DRIVER_CAR_IMG_INDEX", JSONObject.getString("taxi_model_id"), MeAct.this);

                    int taxiModelStatus = JSONObject.getInt("submodel_enable");

                    ViewPropertyAnimator animator;
                    AnimatorListenerAdapter adapter;

                    // The sub-model panel is animated in only when submodel_enable is 1 and
                    // sub_models is non-empty; in every other case it fades to alpha 0 and is set
                    // to GONE when the fade ends.
                    if (taxiModelStatus == 1) {

                        if (obj.getJSONArray("sub_models").length() > 0) {
                            applyVehicleModels(obj.getJSONArray("sub_models"));

                            // Moves the panel down by its current height while fading it from 0 to
                            // 1 over 500 ms; the start hook makes it visible and transparent
                            // first.
                            animator = subModelsLayout
                                    .animate()
                                    .translationY(subModelsLayout.getHeight())
                                    .alpha(1)
                                    .setDuration(500);

                            adapter = new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    subModelsLayout.setVisibility(View.VISIBLE);
                                    subModelsLayout.setAlpha(0);
                                }
                            };
                        } else {
                            animator = subModelsLayout
                                    .animate()
                                    .translationY(0)
                                    .alpha(0);

                            adapter = new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    subModelsLayout.setVisibility(View.GONE);
                                }

                            };
                        }
                    } else {
                        animator = subModelsLayout
                                .animate()
                                .translationY(0)
                                .alpha(0);

                        adapter = new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                subModelsLayout.setVisibility(View.GONE);
                            }

                        };
                    }

                    // The listener is attached after animate() returns; a ViewPropertyAnimator
                    // starts on a later frame, so the start and end callbacks still fire.
                    animator.setListener(adapter);

                    // profile image loading using image loader
                    try {
                        // An empty or null path keeps whatever picture the view already shows;
                        // otherwise Picasso shows the placeholder while the image loads.
                        if (mainImagePath != null && mainImagePath.length() > 0) {
                            try {
                                Picasso.get().load(mainImagePath)
                                        .placeholder(R.drawable.loadingimage)
                                        .into(profileImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Bank, contact and name fields are cached in preferences from every
                    // successful fetch, overwriting earlier values.
                    PreferenceStore2.save("Bankname", JSONObject.getString("bankname"), MeAct.this);
                    PreferenceStore2.save("Bankaccount_No", JSONObject.getString("bankaccount_no"), MeAct.this);
                    PreferenceStore2.save("Phone", JSONObject.getString("phone"), MeAct.this);
                    PreferenceStore2.save("Name", JSONObject.getString("name"), MeAct.this);
                    PreferenceStore2.save("Lastname", JSONObject.getString("lastname"), MeAct.this);
                    PreferenceStore2.save("Email", JSONObject.getString("email"), MeAct.this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Saves the profile. The constructor builds and sends the request; onResult restores the
     * read-only state and reports the server message.
     */
    class ProfileSaveCallback implements ApiCallback {

        public ProfileSaveCallback(String url) {
            try {

                // The number is read when the request is built, so later edits to the field are
                // not included in this request.
                reachableNumber = secondaryMobileEdit.getText().toString().trim();

                JSONObject jsonObject = new JSONObject();

                jsonObject.put("driver_id", PreferenceStore2.get("Id", MeAct.this));
                // All other profile fields are sent as empty strings; only driver_id,
                // profile_picture and reachable_number carry values.
                jsonObject.put("salutation", "");
                jsonObject.put("email", "");
                jsonObject.put("phone", "");
                jsonObject.put("firstname", "");
                jsonObject.put("lastname", "");
                jsonObject.put("password", "");
                jsonObject.put("bankname", "");
                jsonObject.put("bankaccount_no", "");
                jsonObject.put("profile_picture", encodedImage);
                jsonObject.put("reachable_number", reachableNumber);

                Log.d(tag, "CalsaTec API Request URL " + url);
                Log.d(tag, "CalsaTec API Request Parameter " + jsonObject.toString());

                if (isNetworkAvailable()) {
                    new ApiJsonTask(MeAct.this, this, jsonObject, false).execute(url);

                } else {
                    // The progress shown by the upload tasks is hidden here too, since onResult
                    // will not run without a request.
                    hideProgress();
                    showAlertDialog(MeAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.check_net_connection), "" + getResources().getString(R.string.ok), "");
                }

            } catch (Exception e) {
                hideProgress();
                e.printStackTrace();
            }
        }

        @Override
        public void onResult(boolean ok, final String result) {
            Log.d(tag, "CalsaTec API Response " + result);

            try {
                // Progress is hidden first, so every path below leaves no spinner, even a JSON
                // parse error.
                hideProgress();
                if (ok) {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status 1 locks editing again; any other status keeps the field editable
                    // so the driver can retry, and both branches show the server message.
                    if (jsonObject.getInt("status") == 1) {

                        saveButton.setVisibility(View.GONE);
                        editButton.setVisibility(View.VISIBLE);
                        Animation bounceanim = AnimationUtils.loadAnimation(MeAct.this, R.anim.bounce);
                        editButton.startAnimation(bounceanim);
                        lockProfileEditing();
                        showAlertDialog(MeAct.this, "" + getResources().getString(R.string.message), "" + jsonObject.getString("message"), "" + getResources().getString(R.string.ok), "");

                    } else {
                        showAlertDialog(MeAct.this, "" + getResources().getString(R.string.message), "" + jsonObject.getString("message"), "" + getResources().getString(R.string.ok), "");
                    }

                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            showMessage(MeAct.this, result);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
}
