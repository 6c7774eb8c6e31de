/*
 * Shows an age-calculator screen with two tabs: a calculation page and a saved list page. It also
 * runs the "save to list" dialog, where a name, date of birth, category, mobile number and
 * optional photo are stored in MemberDatabase. Static fields carry the working birth date, the
 * saved date from DateChangedEvent and the photo state between the dialog, its listeners and the
 * activity callbacks. A photo comes from the camera through EasyImage and returns in
 * onActivityResult. It then goes through a UCrop square crop and lands in profileImage, which the
 * save step turns into bytes. After a save, the newest row is read back, its age text is computed,
 * and it is pushed to DataRefresher.
 */
package com.selrilio.agecalculator.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.aprilapps.easyphotopicker.EasyImage;

import unnamed.AgeBreakdown;
import unnamed.AgeCalculatorFragment;
import unnamed.AppConstants;
import unnamed.CurrentDate;
import unnamed.DataRefresher;
import unnamed.DateChangedEvent;
import unnamed.DateFormatter;
import unnamed.DateValidator;
import unnamed.MemberDatabase;
import unnamed.MemberRecord;
import unnamed.ToastHelper;

/**
 * Hosts the tab pager and the floating add button. The add button and DateChangedEvent events both
 * open the save dialog.
 */
public class AgeMainActivity extends AgeBaseActivity {
    /**
     * Items for the category spinner. "Birthday" is the only entry, and showSaveDialog preselects
     * it.
     */
    public static String[] categories = {"Birthday"};
    /**
     * Working birth date for the open dialog, with a 1-based month. It seeds the date picker when
     * the typed fields do not form a valid date. The date picker's callback overwrites it.
     */
    public static int birthDay, birthMonth, birthYear;
    /**
     * Date received from the last DateChangedEvent. showSaveDialog copies it into
     * birthDay/birthMonth/birthYear only when mode is not "Main". A 0 in any part means no date to
     * prefill.
     */
    public static int savedDay, savedMonth, savedYear;
    public static Bitmap profileBitmap;
    /**
     * True only after a crop result has been shown in profileImage. It decides whether tapping the
     * photo offers Change/Remove or goes straight to the camera, and it is passed to getImageBytes
     * on save.
     */
    public static Boolean hasProfilePhoto = false;
    /**
     * Compared case-insensitively with "Main" in showSaveDialog. "Main" starts with empty date
     * fields; any other value prefills them from the saved date.
     */
    public static String mode = "Main";
    public static Boolean isDialogShowing = false;
    /**
     * Rebound to the new dialog's image view on each showSaveDialog call. Crop results and photo
     * removal therefore always affect the most recently opened dialog.
     */
    public CircleImageView profileImage;
    public FloatingActionButton fab;
    /**
     * Set to 1 before each camera request from the save dialog.
     */
    public int imageSource = 1;

    /**
     * Toolbar navigation handler; closes the activity.
     */
    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Clears the photo flag before opening a fresh save dialog. Without this, a photo state left
     * from an earlier dialog would make the new placeholder image offer Change/Remove.
     */
    private void onAddClicked(View v) {
        hasProfilePhoto = false;
        showSaveDialog();
    }

    /**
     * Crops only the first picked file. The output goes to a fixed file name in the cache
     * directory, so each crop overwrites the previous one. UCrop reports back through
     * onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startCrop(List<File> photos) {
        Uri source = Uri.fromFile(photos.get(0));
        Uri destination = Uri.fromFile(new File(getCacheDir(), AppConstants.CROP_FILE_NAME));
        UCrop crop = UCrop.of(source, destination);
        crop = applyCropSettings(crop);
        crop = applyCropOptions(crop);
        crop.start(this);
    }

    /**
     * Sets the crop screen to save JPEG and applies the app's primary and white colours and the
     * edit-photo title.
     */
    private UCrop applyCropOptions(UCrop crop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setToolbarWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setToolbarTitle(getString(R.string.edit_photo));
        return crop.withOptions(options);
    }

    private UCrop applyCropSettings(UCrop crop) {
        // A 1:1 ratio gives a square image for the circular profile view. The result is limited to
        // at most 1440 by 1440 pixels.
        crop = crop.withAspectRatio(1, 1);
        crop = crop.withMaxResultSize(1440, 1440);
        return crop;
    }

    // The add button is only visible on the list page
    public final void updateFabForPage(int position) {
        // Position 0 is the first page added in setupViewPager and position 1 is the second. Any
        // other value, such as the 5 passed from onCreate, hides the button.
        switch (position) {
            case 0:
                fab.hide();
                break;
            case 1:
                fab.show();
                break;
            default:
                fab.hide();
        }
    }

    /**
     * Builds a yes/no dialog from the custom alert layout. Only request code 12333 gets titles,
     * messages and button listeners here.
     */
    public final void showPhotoConfirmDialog(int requestCode) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.age_cdialog_alert_box, (ViewGroup) findViewById(R.id.CDAB_container));
        final TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvalertbox_title);
        final TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvalertbox_message);
        final Button btnYes = (Button) dialogView.findViewById(R.id.btnalertbox_yes);
        final Button btnNo = (Button) dialogView.findViewById(R.id.btnalertbox_no);
        // Resolves the theme's selectableItemBackground so both custom buttons get the standard
        // touch feedback.
        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        btnYes.setClickable(true);
        btnNo.setClickable(true);
        btnYes.setBackgroundResource(outValue.resourceId);
        btnNo.setBackgroundResource(outValue.resourceId);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        final AlertDialog dialog = dialogBuilder.create();
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        // 12333 asks to confirm removing the profile photo
        if (requestCode == 12333) {
            tvTitle.setText(R.string.heading_remove_photo);
            tvMessage.setText(R.string.message_remove_photo);
            btnNo.setText(R.string.no);
            btnYes.setText(R.string.yes);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops the photo and shows the placeholder again. Clearing hasProfilePhoto
                    // means the next save passes false to getImageBytes and the next tap goes
                    // straight to the camera.
                    profileBitmap = null;
                    profileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.if_user));
                    hasProfilePhoto = false;
                    dialog.dismiss();
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void showCropError(Intent resultIntent) {
        final Throwable cropError = UCrop.getError(resultIntent);
        cropError.getMessage();
    }

    /**
     * Loads the cropped file into the dialog's profile image. Only a non-null output URI marks a
     * photo as present.
     */
    private void handleCropResult(Intent resultIntent) {
        final Uri resultUri = UCrop.getOutput(resultIntent);
        if (resultUri != null) {
            File file = new File(resultUri.getPath());
            String imagesPath = file.getAbsolutePath();
            // ImageView skips reloading when given the same URI it already shows. The crop
            // destination name never changes, so clearing it first forces the new crop to display.
            profileImage.setImageURI(null);
            profileImage.setImageURI(Uri.parse(imagesPath));
            hasProfilePhoto = true;
        }
    }

    /**
     * Registration order fixes the page positions: the calculation page is 0 and the list page is
     * 1, which matches what updateFabForPage expects.
     */
    public final void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AgeCalculatorFragment(), "Calculation");
        adapter.addFragment(new DataRefresher(), "List");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.age_activity_main);
        // Needed for onMessageEvent to receive DateChangedEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.age_calculator));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(v -> onBackClicked(v));
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> onAddClicked(v));
        // Passing a position outside 0 and 1 hides the button until a tab or page selection
        // updates it.
        updateFabForPage(5);
        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabs = findViewById(R.id.tabs);
        if (viewPager != null) {
            setupViewPager(viewPager);
        }
        tabs.setupWithViewPager(viewPager);
        // Tab taps and swipes each report the selected position, so both paths update the add
        // button.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateFabForPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        });
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageScrollStateChanged(int position) {}

                @Override
                public void onPageSelected(int position) {
                    updateFabForPage(position);
                }
            });
        }
    }

    /**
     * Builds and shows the save dialog. It resets the photo to the placeholder and fills the date
     * fields based on mode. It then wires the field watchers, which auto-advance focus, clamp
     * values and preview the date, plus the calendar picker and save/cancel. Each call inflates a
     * new view and rebinds profileImage.
     */
    public final void showSaveDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.age_dialogbox_savetolist, null);
        final TextView tvInvalidDate = dialogView.findViewById(R.id.tvSDDayOrError);
        final EditText etDD = dialogView.findViewById(R.id.etSD_dd);
        final EditText etMM = dialogView.findViewById(R.id.etSD_mm);
        final EditText etYY = dialogView.findViewById(R.id.etSD_yyyy);
        final LinearLayout llCalendar = dialogView.findViewById(R.id.llSD_CalendarButton);
        final EditText etName = dialogView.findViewById(R.id.etds_name);
        final EditText etMobileNumber = dialogView.findViewById(R.id.etds_mobileno);
        final Button btnDiscard = dialogView.findViewById(R.id.tvds_discard);
        profileImage = dialogView.findViewById(R.id.imgds_profile);
        final MaterialBetterSpinner spinCategory = dialogView.findViewById(R.id.spnds_category);
        final Button btnSave = dialogView.findViewById(R.id.btnds_save);
        btnDiscard.setText(R.string.label_cancel);
        profileBitmap = null;
        // Starts every dialog with the bundled placeholder image, both on screen and in
        // profileBitmap.
        Drawable drawable = getResources().getDrawable(R.drawable.if_user);
        profileBitmap = ((BitmapDrawable) drawable).getBitmap();
        profileImage.setImageBitmap(profileBitmap);
        // Captured once per dialog. It seeds the working date in "Main" mode, and the save
        // listener later uses it as the "today" date for the age calculation.
        CurrentDate currentDate = new CurrentDate();
        if (mode.equalsIgnoreCase("Main")) {
            birthDay = currentDate.getDay();
            birthMonth = currentDate.getMonth();
            birthYear = currentDate.getYear();
            etDD.setText("");
            etMM.setText("");
            etYY.setText("");
            etDD.requestFocus();
        } else {
            birthDay = savedDay;
            birthMonth = savedMonth;
            birthYear = savedYear;
            // A zero in any part means no usable date, so the fields stay empty and focus goes to
            // the day field.
            if (birthDay != 0 && birthMonth != 0 && birthYear != 0) {
                // Pads day and month to two digits, so 5 becomes "05", matching what the field
                // watchers produce.
                DecimalFormat twoDForm = new DecimalFormat("00");
                etDD.setText("" + twoDForm.format(birthDay));
                etMM.setText("" + twoDForm.format(birthMonth));
                etYY.setText("" + birthYear);
                etName.requestFocus();
            } else {
                etDD.setText("");
                etMM.setText("");
                etYY.setText("");
                etDD.requestFocus();
            }
        }
        tvInvalidDate.setText("");
        tvInvalidDate.setTextColor(getResources().getColor(R.color.colorText));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categories);
        spinCategory.setAdapter(adapter);
        spinCategory.setText("Birthday");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        final AlertDialog dialog = dialogBuilder.create();
        // Transparent window background so the layout's own shape is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        isDialogShowing = false;
        // Opens the camera directly when no photo is set, or offers Change/Remove when one is. The
        // camera needs the CAMERA permission. Without it, permission is requested with code 102,
        // and onRequestPermissionsResult continues from there.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasProfilePhoto) {
                    final CharSequence[] items = {"Change Photo", "Remove Photo"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(AgeMainActivity.this);
                    builder.setTitle("Profile Photo!");
                    builder.setItems(items, (dialog, item) -> {
                        // Picks an action by comparing the chosen label text, so these strings
                        // must match the items array above.
                        if (items[item].equals("Change Photo")) {
                            try {
                                mode = "Main";
                                imageSource = 1;
                                if (ContextCompat.checkSelfPermission(AgeMainActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                    // The captured image comes back through onActivityResult, goes
                                    // through EasyImage to startCrop, and then to
                                    // handleCropResult.
                                    EasyImage.openCamera(AgeMainActivity.this, 0);
                                } else {
                                    ActivityCompat.requestPermissions(AgeMainActivity.this, new String[]{Manifest.permission.CAMERA}, 102);
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        } else if (items[item].equals("Remove Photo")) {
                            showPhotoConfirmDialog(12333);
                        }
                    });
                    builder.show();
                } else {
                    try {
                        mode = "Main";
                        imageSource = 1;
                        if (ContextCompat.checkSelfPermission(AgeMainActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            EasyImage.openCamera(AgeMainActivity.this, 0);
                        } else {
                            ActivityCompat.requestPermissions(AgeMainActivity.this, new String[]{Manifest.permission.CAMERA}, 102);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        });
        etDD.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clears the preview before each edit so a stale formatted date never stays next
                // to changed input.
                tvInvalidDate.setText("");
                tvInvalidDate.setTextColor(getResources().getColor(R.color.colorText));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Two day digits move focus to the month field.
                if (etDD.getText().toString().length() == 2) {
                    etMM.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A single digit above 3 can only be a day like 04..09
                if (etDD.getText().toString().length() == 1) {
                    // Example: typing "4" becomes "04". That setText runs this watcher again with
                    // two characters, which moves focus to the month field. "1" to "3" stay single
                    // so a second digit can follow.
                    if (Integer.parseInt(etDD.getText().toString()) > 3) {
                        etDD.setText("0" + etDD.getText().toString());
                    }
                } else {
                    // The "0" prefix makes an empty field parse as 0. A value such as "45" is
                    // clamped to "31". That setText re-enters the watcher, and 31 then passes
                    // unchanged, so the loop ends.
                    if (Integer.parseInt("0" + etDD.getText().toString()) > 31) {
                        etDD.setText("31");
                    }
                }
                // Shows the formatted date only when day and month are positive, the year has at
                // least four digits (above 999), and DateValidator accepts the three strings.
                // Otherwise the preview is empty.
                tvInvalidDate.setText((Integer.parseInt("0" + etDD.getText().toString()) > 0
                        && Integer.parseInt("0" + etMM.getText().toString()) > 0
                        && Integer.parseInt("0" + etYY.getText().toString()) > 999
                        && (new DateValidator(etDD.getText().toString(), etMM.getText().toString(), etYY.getText().toString()).isValid())) ?
                        new DateFormatter(Integer.parseInt("0" + etDD.getText().toString().trim()),
                                Integer.parseInt("0" + etMM.getText().toString().trim()),
                                Integer.parseInt("0" + etYY.getText().toString().trim())).format()
                        : "");
                // The primary colour is applied even when the preview is empty. Invalid-date red
                // is only set by the save button.
                tvInvalidDate.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        etMM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tvInvalidDate.setText("");
                tvInvalidDate.setTextColor(getResources().getColor(R.color.colorText));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etMM.getText().toString().length() == 2) {
                    etYY.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A single digit above 1 can only be a month like 02..09
                if (etMM.getText().toString().length() == 1) {
                    // Example: "2" becomes "02" and moves focus to the year. "1" stays so that 10
                    // to 12 can be typed.
                    if (Integer.parseInt(etMM.getText().toString()) > 1) {
                        etMM.setText("0" + etMM.getText().toString());
                    }
                } else {
                    // Two-digit months above 12, such as "15", are clamped to "12".
                    if (Integer.parseInt("0" + etMM.getText().toString()) > 12) {
                        etMM.setText("12");
                    }
                }
                tvInvalidDate.setText((Integer.parseInt("0" + etDD.getText().toString()) > 0
                        && Integer.parseInt("0" + etMM.getText().toString()) > 0
                        && Integer.parseInt("0" + etYY.getText().toString()) > 999
                        && (new DateValidator(etDD.getText().toString(), etMM.getText().toString(), etYY.getText().toString()).isValid())) ?
                        new DateFormatter(Integer.parseInt("0" + etDD.getText().toString().trim()),
                                Integer.parseInt("0" + etMM.getText().toString().trim()),
                                Integer.parseInt("0" + etYY.getText().toString().trim())).format()
                        : "");

                tvInvalidDate.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        etYY.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tvInvalidDate.setText("");
                tvInvalidDate.setTextColor(getResources().getColor(R.color.colorText));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A four-digit year moves focus to the name field.
                if (etYY.getText().toString().length() == 4) {
                    etName.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same preview rule as the day and month watchers, rerun whenever the year
                // changes.
                tvInvalidDate.setText((Integer.parseInt("0" + etDD.getText().toString()) > 0
                        && Integer.parseInt("0" + etMM.getText().toString()) > 0
                        && Integer.parseInt("0" + etYY.getText().toString()) > 999
                        && (new DateValidator(etDD.getText().toString(), etMM.getText().toString(), etYY.getText().toString()).isValid())) ?
                        new DateFormatter(Integer.parseInt("0" + etDD.getText().toString().trim()),
                                Integer.parseInt("0" + etMM.getText().toString().trim()),
                                Integer.parseInt("0" + etYY.getText().toString().trim())).format()
                        : "");
                tvInvalidDate.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reaching 10 characters hides the keyboard using the dialog view's window token.
                if (etMobileNumber.getText().toString().length() == 10) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Opens a date picker starting from the typed date if it passes the preview check, or else
        // from birthDay/birthMonth/birthYear.
        llCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int day;
                int month;
                int year;
                if ((Integer.parseInt("0" + etDD.getText().toString()) > 0
                        && Integer.parseInt("0" + etMM.getText().toString()) > 0
                        && Integer.parseInt("0" + etYY.getText().toString()) > 999
                        && (new DateValidator(etDD.getText().toString(), etMM.getText().toString(), etYY.getText().toString()).isValid()))) {
                    day = Integer.parseInt("0" + etDD.getText().toString());
                    // DatePickerDialog uses 0-based months, so a typed "07" becomes 6.
                    month = Integer.parseInt("0" + etMM.getText().toString()) - 1;
                    year = Integer.parseInt("0" + etYY.getText().toString());
                } else {
                    day = birthDay;
                    month = birthMonth - 1;
                    year = birthYear;
                }
                DatePickerDialog datepickerdialog = new DatePickerDialog(
                        AgeMainActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int yearpicker,
                                          int monthOfYear, int dayOfMonth) {
                        // Converts the picker's 0-based month back to 1-based and writes padded
                        // text. Those setText calls run the field watchers, which refresh the
                        // preview.
                        DecimalFormat twoDForm = new DecimalFormat("00");
                        birthDay = dayOfMonth;
                        birthMonth = monthOfYear + 1;
                        birthYear = yearpicker;
                        etDD.setText("" + twoDForm.format(birthDay));
                        etMM.setText("" + twoDForm.format(birthMonth));
                        etYY.setText("" + birthYear);
                        etName.requestFocus();
                    }
                }, year, month, day);
                datepickerdialog.show();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same acceptance rule as the preview, written as at least 1, 1 and 1000.
                if ((Integer.parseInt("0" + etDD.getText().toString()) >= 1
                        && Integer.parseInt("0" + etMM.getText().toString()) >= 1
                        && Integer.parseInt("0" + etYY.getText().toString()) >= 1000
                        && (new DateValidator(etDD.getText().toString(), etMM.getText().toString(), etYY.getText().toString()).isValid()))) {

                    // Name and category must be non-empty before anything is written.
                    if (etName.getText().toString().length() == 0) {
                        ToastHelper.showToast(AgeMainActivity.this, "Enter name", false, false);
                    } else if (spinCategory.getText().toString().length() == 0) {
                        ToastHelper.showToast(AgeMainActivity.this, "Select category", false, false);
                    } else {
                        // The "0" prefix keeps empty-looking fields from failing to parse. The
                        // image bytes come from the currently shown profileImage and the photo
                        // flag.
                        MemberDatabase memberDatabase = new MemberDatabase(AgeMainActivity.this);
                        memberDatabase.open();
                        long id = memberDatabase.insert(
                                etName.getText().toString().trim(),
                                Integer.parseInt("0" + etDD.getText().toString().trim()),
                                Integer.parseInt("0" + etMM.getText().toString().trim()),
                                Integer.parseInt("0" + etYY.getText().toString().trim()),
                                spinCategory.getText().toString().trim(),
                                etMobileNumber.getText().toString().trim(),
                                ToastHelper.getImageBytes(AgeMainActivity.this, profileImage, hasProfilePhoto));
                        // Only a positive row id counts as saved. The dialog stays open on failure
                        // so the input is kept.
                        if (id > 0) {
                            dialog.dismiss();
                            ToastHelper.showToast(AgeMainActivity.this, getString(R.string.saved), true, false);
                        } else {
                            ToastHelper.showToast(AgeMainActivity.this, getString(R.string.unable_to_save_data), false, false);
                        }
                        // Push the newest row to the list page
                        Cursor cursor = memberDatabase.queryAll();
                        if (cursor != null) {
                            cursor.moveToLast();
                            MemberRecord memberRecord = new MemberRecord();
                            memberRecord.setId(cursor.getInt(0));
                            memberRecord.setName(cursor.getString(1));
                            memberRecord.setDay(cursor.getInt(2));
                            memberRecord.setMonth(cursor.getInt(3));
                            memberRecord.setYear(cursor.getInt(4));
                            memberRecord.setMobile(cursor.getString(5));
                            memberRecord.setImage(cursor.getBlob(7));
                            // AgeBreakdown takes year, month, day: first today's date, then the
                            // birth date. That is the reverse of the day, month, year order used
                            // for insert.
                            AgeBreakdown ageBreakdown = new AgeBreakdown(currentDate.getYear(),
                                    currentDate.getMonth(), currentDate.getDay(),
                                    cursor.getInt(4), cursor.getInt(3), cursor.getInt(2));
                            memberRecord.setAgeSummary(ageBreakdown.getAgeSummary());
                            memberRecord.setNextBirthdaySummary(ageBreakdown.getNextBirthdaySummary());
                            DataRefresher.refresh(memberRecord);
                        }
                        // Closed only after the cursor has been read, since the cursor comes from
                        // this database.
                        memberDatabase.close();
                    }
                } else {
                    // Any failed date check shows the invalid-date text in red and returns focus
                    // to the day field.
                    tvInvalidDate.setText(R.string.invalid_date);
                    tvInvalidDate.setTextColor(getResources().getColor(R.color.colorRed));
                    etDD.requestFocus();
                }
            }
        });
        btnDiscard.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Called by EventBus for each posted DateChangedEvent. It stores the event's date, then opens
     * a new save dialog, which uses that date only when mode is not "Main".
     */
    @Subscribe
    public void onMessageEvent(DateChangedEvent event) {
        savedDay = event.getDay();
        savedMonth = event.getMonth();
        savedYear = event.getYear();
        showSaveDialog();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Results other than a crop are treated as picker results. The picked image goes on to
        // cropping, and the camera's temporary file is deleted when picking is cancelled.
        if (resultCode == RESULT_OK) {
            // Crop results are checked first, because EasyImage would otherwise try to handle them
            // as picker results.
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(resultIntent);
            } else {
                EasyImage.handleActivityResult(requestCode, resultCode, resultIntent, this, new EasyImage.Callbacks() {
                    @Override
                    public void onImagesPicked(List imageFiles, EasyImage.ImageSource source, int type) {
                        // The picked file goes straight on to cropping, and the crop result
                        // returns through this method again.
                        startCrop(imageFiles);
                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource imageSource, int type) {
                        if (imageSource == EasyImage.ImageSource.CAMERA) {
                            // A cancelled camera capture can leave a file behind; this deletes it
                            // if EasyImage reports one.
                            File cameraFile = EasyImage.lastlyTakenButCanceledPhoto(AgeMainActivity.this);
                            if (cameraFile != null) {
                                cameraFile.delete();
                            }
                        }
                    }

                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource imageSource, int type) {
                        e.printStackTrace();
                    }
                });

            }
        }
        // Checked separately from RESULT_OK, since a failed crop returns UCrop.RESULT_ERROR.
        if (resultCode == UCrop.RESULT_ERROR) {
            showCropError(resultIntent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate. Temporary files EasyImage
        // created in public storage are cleared before the activity is torn down.
        EventBus.getDefault().unregister(this);
        EasyImage.clearPublicTemp(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102: {
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // The source comes from AppConstants.imageSourceMode: 1 opens the camera,
                        // 2 opens the gallery, and other values do nothing.
                        int imageSource = AppConstants.imageSourceMode;
                        switch (imageSource) {
                            case 1:
                                // Rechecks the permission so that a denied camera permission asks
                                // again with the same code.
                                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                    EasyImage.openCamera(this, 0);
                                } else {
                                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 102);
                                }
                                break;
                            case 2:
                                EasyImage.openGallery(this, 0);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    try {
                        int imageSource = AppConstants.imageSourceMode;
                        switch (imageSource) {
                            case 1:
                                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                    EasyImage.openCamera(this, 0);
                                } else {
                                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 102);
                                }
                                break;
                            case 2:
                                EasyImage.openGallery(this, 0);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Keeps fragments and their tab titles in two parallel lists, where index i in one matches
     * index i in the other. addFragment is the only method here that adds to them, so the two stay
     * the same length.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragmentList = new ArrayList<>();
        public final List<String> fragmentTitleList = new ArrayList<>();
        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // The position comes from the pager and must be below getCount, or the list lookup
            // throws.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout.setupWithViewPager reads these titles to label the tabs, so they follow
            // the order of addFragment calls.
            return fragmentTitleList.get(position);
        }
    }
}
