/*
 * Shows one saved birthday or anniversary record, chosen by the "itemId" intent extra, with its
 * age breakdown, the time left until the next occurrence and the next seven occurrences with their
 * weekdays. loadMemberDetails reads the row from MemberDatabase into static db* fields and fills
 * the views, and it runs again on every onPostResume. The toolbar menu opens showEditDialog, which
 * copies those fields into an edit form whose save calls updateMember and then reloads, or opens a
 * confirm dialog that deletes the row and finishes. A new photo comes from the dialog image
 * through EasyImage to onActivityResult, then through startCrop to a square uCrop result that
 * handleCropResult places back in the dialog. Static fields and static accessors taking the
 * activity carry state between the dialogs, listeners and result callbacks.
 */
package com.selrilio.agecalculator.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import pl.aprilapps.easyphotopicker.EasyImage;

import unnamed.AgeBreakdown;
import unnamed.AppConstants;
import unnamed.CurrentDate;
import unnamed.DataRefresher;
import unnamed.DateFormatter;
import unnamed.DateValidator;
import unnamed.MemberDatabase;
import unnamed.MonthName;
import unnamed.NativeAdManager;
import unnamed.ToastHelper;

/**
 * Most record and edit state is static, so it belongs to the class rather than to one screen and
 * stays set until the next load or edit dialog overwrites it.
 */
public class AgeSelectedMDetailsActivity extends AgeBaseActivity {
  public int pickAction = 1;

  /**
   * editDay, editMonth and editYear hold the edit form's fallback date, 1-based month;
   * showEditDialog seeds them from dbDay, dbMonth and dbYear, and the date picker overwrites them.
   * The db* values are the last row read by loadMemberDetails.
   */
  public static int editDay, editMonth, editYear, dbDay, dbMonth;
  /**
   * itemId is the row id taken from the launching intent in onCreate, 0 when the extra is absent;
   * both load and delete use it.
   */
  public static int dbYear, itemId;
  /**
   * Choices offered by the category spinner; loadMemberDetails gives the "Birthday" value its own
   * labels and shows any other value as typed.
   */
  public static String[] categories = new String[]{"Birthday", "Anniversary"};
  /**
   * Bitmap shown in the edit dialog while it is open; null when the dialog shows the placeholder
   * image.
   */
  public static Bitmap editBitmap;
  public static String dbName, dbCategory, dbMobile;
  /**
   * hasEditPhoto tracks whether the edit dialog currently holds a real photo and is passed to the
   * image-bytes helper on save; hasDbPhoto tracks whether the stored row has one and decides
   * whether tapping the header image opens the viewer.
   */
  public static Boolean hasEditPhoto, hasDbPhoto;
  /**
   * Raw image blob from column 7 of the row; null means no stored photo, and showEditDialog only
   * decodes it when hasDbPhoto is true.
   */
  public byte[] dbImage;
  public TextView nameText, mobileText, categoryText, dateText, arDayText, arMonthText, arYearText, nbrDayText, nbrMonthText, aiYearText, aiMonthText;
  public TextView aiWeekText, aiDayText, aiHourText, aiMinuteText, aiSecondText, ageHeadingText, nextCategoryText, upcomingHeadingText;
  public CircleImageView profileImage, dialogProfileImage;
  public Intent intent;
  public CardView wishCard;
  public TextView dateOneText, dateTwoText, dateThreeText, dateFourText, dateFiveText, dateSixText, dateSevenText;
  public TextView dayOneText, dayTwoText, dayThreeText, dayFourText, dayFiveText, daySixText, daySevenText;
  public TextView wishTitleText, wishMessageText;
  /**
   * Gate for the greeting card: onCreate turns it on and closing the card turns it off, so a
   * closed card stays hidden through later reloads of the same screen.
   */
  public Boolean wishEnabled = false;

  static {
    // Both photo flags start false so the first edit dialog or header tap before any load takes
    // the no-photo branch.
    hasEditPhoto = hasDbPhoto = false;
  }

  public static void setEditMonth(int editMonth) {
    AgeSelectedMDetailsActivity.editMonth = editMonth;
  }

  public static void setEditYear(int editYear) {
    AgeSelectedMDetailsActivity.editYear = editYear;
  }

  /**
   * Wraps the crop request with JPEG output, themed toolbar and controls, and a localized title;
   * it returns the configured request so startCrop can chain it.
   */
  private UCrop applyCropOptions(UCrop uCrop) {
    UCrop.Options options = new UCrop.Options();
    options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
    options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
    options.setActiveControlsWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
    options.setToolbarWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
    options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
    options.setToolbarTitle(getString(R.string.edit_photo));
    return uCrop.withOptions(options);
  }

  /**
   * Forces a square crop and caps the output at 1440 by 1440 pixels, so a large gallery image
   * never produces a larger stored photo.
   */
  private UCrop applyAspectRatio(UCrop uCrop) {
    return uCrop
        .withAspectRatio(1, 1)
        .withMaxResultSize(1440, 1440);
  }

  /**
   * Runs only for a successful crop result; a null output URI leaves the dialog image and
   * hasEditPhoto untouched.
   */
  private void handleCropResult(Intent result) {
    Uri resultUri = UCrop.getOutput(result);
    if (resultUri != null) {
      File file = new File(resultUri.getPath());
      // The crop always writes to the same cache file, so the URI does not change between crops;
      // clearing it first makes the image view load the new file instead of keeping the old image.
      dialogProfileImage.setImageURI(null);
      dialogProfileImage.setImageURI(Uri.parse(file.getAbsolutePath()));
      // Marks the dialog as holding a photo, which switches the image tap to the change-or-remove
      // menu and makes the save include the image.
      hasEditPhoto = true;
    }
  }

  /**
   * Reads the error carried by a failed crop result; the message is neither shown nor stored, so a
   * failed crop leaves the dialog as it was.
   */
  private void handleCropError(Intent result) {
    final Throwable cropError = UCrop.getError(result);
    cropError.getMessage();
  }

  /**
   * Builds a yes/no dialog from a custom layout and wires the yes button by action code; any other
   * code shows the layout's default texts, and only the cancel button does anything.
   */
  private void showConfirmDialog(final int action) {
    final LayoutInflater li = LayoutInflater.from(this);
    @SuppressLint("InflateParams") final View confirmDialog = li.inflate(R.layout.age_cdialog_alert_box, null);
    final TextView alertTitle = confirmDialog.findViewById(R.id.tvalertbox_title);
    final TextView alertMessage = confirmDialog.findViewById(R.id.tvalertbox_message);
    final TextView dialogName = confirmDialog.findViewById(R.id.tvMDit_Name);
    final Button okButton = confirmDialog.findViewById(R.id.btnalertbox_yes);
    final Button cancelButton = confirmDialog.findViewById(R.id.btnalertbox_no);

    AlertDialog.Builder builder = new AlertDialog.Builder(AgeSelectedMDetailsActivity.this);
    builder.setView(confirmDialog);
    builder.setCancelable(true);
    final AlertDialog dialog = builder.create();
    // A transparent window background lets the inflated layout's own shape and corners show
    // instead of the default dialog frame.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.show();

    // 12333: remove the photo in the edit dialog, 2235: delete the member
    if (action == 12333) {
      alertTitle.setText(R.string.heading_remove_photo);
      alertMessage.setText(R.string.message_remove_photo);
      cancelButton.setText(R.string.no);
      okButton.setText(R.string.yes);

      okButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Dropping the bitmap and showing the placeholder only changes the open edit dialog; the
          // stored row keeps its photo until the edit is saved with hasEditPhoto false.
          editBitmap = null;
          dialogProfileImage(AgeSelectedMDetailsActivity.this).setImageBitmap(
                  BitmapFactory.decodeResource(getResources(), R.drawable.mnoimg));
          hasEditPhoto = false;
          dialog.dismiss();
        }
      });
    } else if (action == 2235) {
      alertTitle.setText(R.string.heading_delete);
      alertMessage.setText(R.string.message_delete);
      cancelButton.setText(R.string.no);
      okButton.setText(R.string.yes);

      okButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The dialog is closed before the database work so it is gone whether the delete
          // succeeds or fails.
          dialog.dismiss();
          MemberDatabase db = new MemberDatabase(AgeSelectedMDetailsActivity.this);
          db.open();
          // deleteMember returns a count; only a positive result refreshes listeners through
          // DataRefresher and closes this screen, since the record it shows no longer exists.
          long val = db.deleteMember(getItemId());
          if (val > 0) {
            DataRefresher.notifyDataChanged();
            ToastHelper.showToast(AgeSelectedMDetailsActivity.this, getString(R.string.deleted), false, false);
            finish();
          } else {
            ToastHelper.showToast(AgeSelectedMDetailsActivity.this, getString(R.string.enable_to_delete), false, false);
          }
        }
      });
    }

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
  }

  /**
   * The clicked view is accepted to match the listener lambda but is not used.
   */
  public static void dismissDialog(AlertDialog dialog, View v) {
    dialog.dismiss();
  }

  /**
   * Opens the edit form seeded from the last loaded record; it reuses the shared
   * dialogProfileImage field, which the photo picker, crop result and remove-photo confirm all
   * write to while the form is open.
   */
  public final void showEditDialog() {
    final LayoutInflater li = LayoutInflater.from(this);
    @SuppressLint("InflateParams") final View editDialog = li.inflate(R.layout.age_dialogbox_savetolist, null);
    final TextView lblInvalidDate = editDialog.findViewById(R.id.tvSDDayOrError);
    final EditText etDay = editDialog.findViewById(R.id.etSD_dd);
    final EditText etMonth = editDialog.findViewById(R.id.etSD_mm);
    final EditText etYear = editDialog.findViewById(R.id.etSD_yyyy);
    final LinearLayout btnCalender = editDialog.findViewById(R.id.llSD_CalendarButton);
    final EditText etName = editDialog.findViewById(R.id.etds_name);
    final EditText etMobile = editDialog.findViewById(R.id.etds_mobileno);
    final Button cancelButton = editDialog.findViewById(R.id.tvds_discard);
    dialogProfileImage = editDialog.findViewById(R.id.imgds_profile);
    final MaterialBetterSpinner spnCategory = editDialog.findViewById(R.id.spnds_category);
    final Button okButton = editDialog.findViewById(R.id.btnds_save);
    cancelButton.setText(R.string.label_cancel);
    okButton.setText(R.string.update);

    // The dialog starts from the stored photo: when one exists it is decoded again from dbImage so
    // hasEditPhoto becomes true; otherwise the placeholder is shown and hasEditPhoto is false.
    if (hasDbPhoto) {
      editBitmap = BitmapFactory.decodeByteArray(dbImage, 0, dbImage.length);
      dialogProfileImage.setImageBitmap(editBitmap);
      hasEditPhoto = true;
    } else {
      editBitmap = null;
      dialogProfileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mnoimg));
      hasEditPhoto = false;
    }

    // Seeds the fallback date used by the calendar button when the typed fields do not form a
    // valid date.
    editDay = dbDay;
    editMonth = dbMonth;
    editYear = dbYear;

    // The day-of-week label starts blank in the normal text color; it turns red only after a
    // failed save.
    lblInvalidDate.setText("");
    lblInvalidDate.setTextColor(getResources().getColor(R.color.colorText));
    // The fields are filled before the watchers below are attached, so these initial values are
    // not padded, clamped or used to move focus. A stored day of 5 shows as "5", not "05".
    etDay.setText(dbDay + "");
    etMonth.setText(dbMonth + "");
    etYear.setText(dbYear + "");
    etName.setText(dbName);
    etMobile.setText(dbMobile);
    spnCategory.setText(dbCategory);
    etDay.requestFocus();
    // The adapter is set after setText so the spinner keeps the stored category while still
    // offering both choices.
    ArrayAdapter<String> adapter = new ArrayAdapter<>(AgeSelectedMDetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, categories);
    spnCategory.setAdapter(adapter);

    AlertDialog.Builder builder = new AlertDialog.Builder(AgeSelectedMDetailsActivity.this);
    builder.setView(editDialog);
    builder.setCancelable(true);
    final AlertDialog dialog = builder.create();
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.show();

    // With a photo present a menu offers change or remove; without one the picker opens directly.
    // Both picker paths prefer the gallery and fall back to the documents picker when no gallery
    // app can handle the request.
    dialogProfileImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getHasEditPhoto()) {
          final CharSequence[] items = {
              getString(R.string.change_photo),
              getString(R.string.remove_photo)
          };
          AlertDialog.Builder builder = new AlertDialog.Builder(AgeSelectedMDetailsActivity.this);
          builder.setTitle(getString(R.string.title_activity_image_viewer));
          builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
              // The chosen label is matched against the literal texts "Change Photo" and "Remove
              // Photo"; a label equal to neither does nothing.
              if (items[item].equals("Change Photo")) {
                try {
                  // Any exception from opening the picker is caught and dropped, so a failure
                  // leaves the dialog open with no message.
                  setPickAction(AgeSelectedMDetailsActivity.this, 1);
                  if (EasyImage.canDeviceHandleGallery(AgeSelectedMDetailsActivity.this)) {
                    EasyImage.openGallery(AgeSelectedMDetailsActivity.this, 0);
                  } else {
                    EasyImage.openDocuments(AgeSelectedMDetailsActivity.this, 0);
                  }
                } catch (Exception e) {
                  e.getMessage();
                }
              } else if (items[item].equals("Remove Photo")) {
                showConfirmDialog(12333);
              }
            }
          });
          builder.show();
        } else {
          try {
            setPickAction(AgeSelectedMDetailsActivity.this, 1);
            if (EasyImage.canDeviceHandleGallery(AgeSelectedMDetailsActivity.this)) {
              EasyImage.openGallery(AgeSelectedMDetailsActivity.this, 0);
            } else {
              EasyImage.openDocuments(AgeSelectedMDetailsActivity.this, 0);
            }
          } catch (Exception e) {
            e.getMessage();
          }
        }
      }
    });

    // Day watcher: before each change it resets the label, after it pads, clamps and recomputes
    // the weekday. Its setText calls re-enter the same watcher, and onTextChanged then moves focus
    // to the month once the text reaches two characters.
    etDay.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lblInvalidDate.setText("");
        lblInvalidDate.setTextColor(getResources().getColor(R.color.colorText));
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (etDay.getText().toString().length() == 2) {
          etMonth.requestFocus();
        }
      }


      @Override
      public void afterTextChanged(Editable s) {
        // A single digit above 3 cannot start a valid day, so it is padded: typing "5" becomes
        // "05" and focus moves on to the month. "1", "2" and "3" stay as they are so 10 to 31 can
        // still be typed.
        if (etDay.getText().toString().length() == 1) {
          if (Integer.parseInt(etDay.getText().toString()) > 3) {
            etDay.setText("0" + etDay.getText().toString());
          }
        } else {
          // The "0" prefix makes an empty field parse as 0 instead of throwing; two digits above
          // 31 are clamped, so "45" becomes "31".
          if (Integer.parseInt("0" + etDay.getText().toString()) > 31) {
            etDay.setText("31");
          }
        }
        // The weekday appears only once day and month are positive, the year has four digits,
        // above 999, and DateValidator accepts the triple; for example 05, 03 and 2020 show the
        // weekday DateFormatter gives for that date.
        if (Integer.parseInt("0" + etDay.getText().toString()) > 0 && Integer.parseInt("0" + etMonth.getText().toString()) > 0 && Integer.parseInt("0" + etYear.getText().toString()) > 999) {
          if (new DateValidator(etDay.getText().toString(), etMonth.getText().toString(), etYear.getText().toString()).isValid()) {
            lblInvalidDate.setText(new DateFormatter(Integer.parseInt("0" + etDay.getText().toString().trim()), Integer.parseInt("0" + etMonth.getText().toString().trim()), Integer.parseInt("0" + etYear.getText().toString().trim())).getDayOfWeek());
          } else {
            lblInvalidDate.setText("");
          }
        } else {
          lblInvalidDate.setText("");
        }
        // After every edit the label color returns to the primary color, which also clears the red
        // shown by a failed save.
        lblInvalidDate.setTextColor(getResources().getColor(R.color.colorPrimary));
      }
    });

    etMonth.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lblInvalidDate.setText("");
        lblInvalidDate.setTextColor(getResources().getColor(R.color.colorText));
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (etMonth.getText().toString().length() == 2) {
          etYear.requestFocus();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Month works like the day field: a single digit above 1 is padded, "3" becomes "03" and
        // focus jumps to the year; "1" waits for a second digit so 10 to 12 can be typed, and two
        // digits above 12 clamp to "12".
        if (etMonth.getText().toString().length() == 1) {
          if (Integer.parseInt(etMonth.getText().toString()) > 1) {
            etMonth.setText("0" + etMonth.getText().toString());
          }
        } else {
          if (Integer.parseInt("0" + etMonth.getText().toString()) > 12) {
            etMonth.setText("12");
          }
        }
        if (Integer.parseInt("0" + etDay.getText().toString()) > 0 && Integer.parseInt("0" + etMonth.getText().toString()) > 0 && Integer.parseInt("0" + etYear.getText().toString()) > 999) {
          if (new DateValidator(etDay.getText().toString(), etMonth.getText().toString(), etYear.getText().toString()).isValid()) {
            lblInvalidDate.setText(new DateFormatter(Integer.parseInt("0" + etDay.getText().toString().trim()), Integer.parseInt("0" + etMonth.getText().toString().trim()), Integer.parseInt("0" + etYear.getText().toString().trim())).getDayOfWeek());
          } else {
            lblInvalidDate.setText("");
          }
        } else {
          lblInvalidDate.setText("");
        }
        lblInvalidDate.setTextColor(getResources().getColor(R.color.colorPrimary));
      }
    });

    etYear.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lblInvalidDate.setText("");
        lblInvalidDate.setTextColor(getResources().getColor(R.color.colorText));
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Four year digits move focus to the name field; the year is neither padded nor clamped.
        if (etYear.getText().toString().length() == 4) {
          etName.requestFocus();
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The same weekday check as the day and month watchers, so the label follows whichever of
        // the three fields changed last.
        if (Integer.parseInt("0" + etDay.getText().toString()) > 0 && Integer.parseInt("0" + etMonth.getText().toString()) > 0 && Integer.parseInt("0" + etYear.getText().toString()) > 999) {
          if (new DateValidator(etDay.getText().toString(), etMonth.getText().toString(), etYear.getText().toString()).isValid()) {
            lblInvalidDate.setText(new DateFormatter(Integer.parseInt("0" + etDay.getText().toString().trim()), Integer.parseInt("0" + etMonth.getText().toString().trim()), Integer.parseInt("0" + etYear.getText().toString().trim())).getDayOfWeek());
          } else {
            lblInvalidDate.setText("");
          }
        } else {
          lblInvalidDate.setText("");
        }
        lblInvalidDate.setTextColor(getResources().getColor(R.color.colorPrimary));
      }
    });

    etMobile.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reaching exactly ten characters hides the soft keyboard; longer input is still accepted.
        if (etMobile.getText().toString().length() == 10) {
          InputMethodManager inputManager = (InputMethodManager)
              getSystemService(INPUT_METHOD_SERVICE);
          inputManager.hideSoftInputFromWindow(editDialog.getWindowToken(), 0);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    // Opens a date picker at the typed date when it is valid, otherwise at the edit fallback date.
    // For example an invalid "31/02/2020" opens at editDay, editMonth and editYear instead.
    btnCalender.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int day, month, year;
        if (Integer.parseInt("0" + etDay.getText().toString()) > 0 && Integer.parseInt("0" + etMonth.getText().toString()) > 0 && Integer.parseInt("0" + etYear.getText().toString()) > 999) {
          if (new DateValidator(etDay.getText().toString(), etMonth.getText().toString(), etYear.getText().toString()).isValid()) {
            day = Integer.parseInt("0" + etDay.getText().toString());
            // DatePickerDialog months count from 0, so the 1-based field value is reduced by one:
            // "07" opens July as month 6.
            month = Integer.parseInt("0" + etMonth.getText().toString()) - 1;
            year = Integer.parseInt("0" + etYear.getText().toString());
          } else {
            day = getEditDay();
            month = getEditMonth() - 1;
            year = getEditYear();
          }
        } else {
          day = getEditDay();
          month = getEditMonth() - 1;
          year = getEditYear();
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(AgeSelectedMDetailsActivity.this, new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picked month is turned back to 1-based and stored as the new fallback; "00" pads
            // day and month, so day 5 shows as "05". These setText calls fire the watchers, which
            // recompute the weekday.
            DecimalFormat df = new DecimalFormat("00");
            setEditDay(dayOfMonth);
            setEditMonth(monthOfYear + 1);
            setEditYear(year);
            etDay.setText("" + df.format(getEditDay()));
            etMonth.setText("" + df.format(getEditMonth()));
            etYear.setText("" + getEditYear());
            etName.requestFocus();
          }
        }, year, month, day);
        datePickerDialog.show();
      }
    });

    // Save checks run in order: a date that passes the range checks and DateValidator, then a
    // non-empty name, then a non-empty category. Only the date failure marks the label red; the
    // other two show a toast and keep the dialog open.
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The bounds match the watchers: day at least 1, month at least 1, year of four or more
        // digits; empty fields parse as 0 through the "0" prefix and fail here.
        if (Integer.parseInt("0" + etDay.getText().toString()) >= 1 && Integer.parseInt("0" + etMonth.getText().toString()) >= 1 && Integer.parseInt("0" + etYear.getText().toString()) >= 1000) {
          if (new DateValidator(etDay.getText().toString(), etMonth.getText().toString(), etYear.getText().toString()).isValid()) {
            if (etName.getText().toString().length() == 0) {
              ToastHelper.showToast(AgeSelectedMDetailsActivity.this, getString(R.string.enter_name), false, false);
            } else {
              if (spnCategory.getText().toString().length() == 0) {
                ToastHelper.showToast(AgeSelectedMDetailsActivity.this, getString(R.string.select_category), false, false);
              } else {
                MemberDatabase db = new MemberDatabase(AgeSelectedMDetailsActivity.this);
                db.open();
                Intent intent = getActivityIntent(AgeSelectedMDetailsActivity.this);
                // The id is read again from the launching intent, default 0, rather than from the
                // static itemId.
                int itemId = intent.getIntExtra("itemId", 0);
                String name = etName.getText().toString().trim();
                int day = Integer.parseInt("0" + etDay.getText().toString().trim());
                int month = Integer.parseInt("0" + etMonth.getText().toString().trim());
                int year = Integer.parseInt("0" + etYear.getText().toString().trim());
                String category = spnCategory.getText().toString().trim();
                String mobile = etMobile.getText().toString().trim();
                // The image bytes are produced from the dialog image view together with
                // hasEditPhoto, so removing the photo in the dialog and saving passes false for
                // it.
                long val = db.updateMember(itemId, name, day, month, year, category, mobile,
                        ToastHelper.getImageBytes(AgeSelectedMDetailsActivity.this,
                            dialogProfileImage(AgeSelectedMDetailsActivity.this), getHasEditPhoto()));
                if (val > 0) {
                  dialog.dismiss();
                  ToastHelper.showToast(AgeSelectedMDetailsActivity.this, getString(R.string.update), false, false);
                  // A positive update count closes the dialog, reloads this screen from the
                  // database and notifies other screens through DataRefresher.
                  reloadMemberDetails(AgeSelectedMDetailsActivity.this);
                  DataRefresher.notifyDataChanged();
                } else {
                  ToastHelper.showToast(AgeSelectedMDetailsActivity.this, getString(R.string.unable_to_save_data), false, false);
                }
                // The database is closed on both the success and failure paths of the update.
                db.close();
              }
            }
          } else {
            // A date that passes the range checks but fails DateValidator, such as 31/04/2020,
            // gets the same red message and refocus as an out-of-range one.
            lblInvalidDate.setText(R.string.invalid_date);
            lblInvalidDate.setTextColor(getResources().getColor(R.color.colorRed));
            etDay.requestFocus();
          }
        } else {
          lblInvalidDate.setText(R.string.invalid_date);
          lblInvalidDate.setTextColor(getResources().getColor(R.color.colorRed));
          etDay.requestFocus();
        }
      }
    });

    // Cancel only closes the dialog; the static edit fields and dialogProfileImage keep whatever
    // the dialog last set.
    cancelButton.setOnClickListener((v -> dismissDialog(dialog, v)));
  }

  public static int getItemId() {
    return itemId;
  }

  /**
   * Reads the row for itemId into the static db* fields, then derives every label from them and
   * finishes with showUpcomingDates; the header, age figures and upcoming list are rebuilt from
   * the database on each call.
   */
  private void loadMemberDetails() {
    MemberDatabase db = new MemberDatabase(AgeSelectedMDetailsActivity.this);
    db.open();
    Cursor cursor = db.getMember(itemId);
    if (cursor != null) {
      // Columns 1 to 7 hold name, day, month, year, category, mobile and image; if several rows
      // were returned, the last one's values remain.
      while (cursor.moveToNext()) {
        dbName = cursor.getString(1);
        dbDay = cursor.getInt(2);
        dbMonth = cursor.getInt(3);
        dbYear = cursor.getInt(4);
        dbCategory = cursor.getString(5);
        dbMobile = cursor.getString(6);
        dbImage = cursor.getBlob(7);
      }
    } else {
      // With no cursor the db* fields keep their previous values, and the views below are filled
      // from those.
      ToastHelper.showToast(AgeSelectedMDetailsActivity.this, "Sorry, Enable to load data", false, false);
    }
    db.close();
    // The photo flag is derived from the blob: a null blob shows the generic user image and makes
    // a header tap show a toast instead of opening the viewer.
    if (dbImage != null) {
      hasDbPhoto = true;
      Bitmap bitmap = BitmapFactory.decodeByteArray(dbImage, 0, dbImage.length);
      profileImage.setImageBitmap(bitmap);
    } else {
      hasDbPhoto = false;
      profileImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.if_user));
    }
    // The toolbar title and the name view both show the stored name.
    getSupportActionBar().setTitle(dbName);
    nameText.setText(dbName);
    // An empty stored number shows the no-contact string, which the call and SMS buttons test
    // before acting.
    if (dbMobile.equals("")) {
      mobileText.setText(R.string.no_contact);
    } else {
      mobileText.setText(dbMobile);
    }
    // The label reads "Date of " plus the category and is replaced by the date-of-birth string
    // only for "Birthday".
    categoryText.setText("Date of " + dbCategory);
    if (dbCategory.equals("Birthday")) {
      categoryText.setText(R.string.date_of_birth);
    }
    DateFormatter df = new DateFormatter(dbDay, dbMonth, dbYear);
    // Formats as weekday, day, month name and year, for example a weekday followed by ",  5 March
    // 2020"; MonthName receives the month as text.
    dateText.setText(df.getDayOfWeek() + ",  " + dbDay + " " + (new MonthName(dbMonth + "")).getName() + " " + dbYear);
    if (dbCategory.equals("Birthday")) {
      ageHeadingText.setText(R.string.age);
    } else {
      ageHeadingText.setText(dbCategory);
    }
    // Headings are built from the category text, so the spinner value appears directly in "Next …"
    // and "Upcoming …".
    nextCategoryText.setText("Next " + dbCategory);
    upcomingHeadingText.setText("Upcoming " + dbCategory);
    CurrentDate currentDate = new CurrentDate();
    int currentDay = currentDate.getDay();
    int currentMonth = currentDate.getMonth();
    int currentYear = currentDate.getYear();
    // AgeBreakdown takes the current date first and the stored date second, each ordered year,
    // month, day; every age and countdown figure below comes from this one object.
    AgeBreakdown ageBreakdown = new AgeBreakdown(currentYear, currentMonth, currentDay, dbYear, dbMonth, dbDay);
    arYearText.setText("" + ageBreakdown.getYears());
    arMonthText.setText("" + ageBreakdown.getMonths());
    arDayText.setText("" + ageBreakdown.getDays());
    nbrMonthText.setText("" + ageBreakdown.getMonthsToNext());
    nbrDayText.setText("" + ageBreakdown.getDaysToNext());
    aiYearText.setText("" + ageBreakdown.getTotalYears());
    aiMonthText.setText("" + ageBreakdown.getTotalMonths());
    aiWeekText.setText("" + ageBreakdown.getTotalWeeks());
    aiDayText.setText("" + ageBreakdown.getTotalDays());
    aiHourText.setText("" + ageBreakdown.getTotalHours());
    aiMinuteText.setText("" + ageBreakdown.getTotalMinutes());
    aiSecondText.setText("" + ageBreakdown.getTotalSeconds());

    // The greeting card is shown only when the next occurrence is zero months and zero days away,
    // meaning today, and only while wishEnabled; this method never hides it again.
    if (ageBreakdown.getMonthsToNext() == 0) {
      if (ageBreakdown.getDaysToNext() == 0) {
        if (wishEnabled) {
          wishCard.setVisibility(View.VISIBLE);
          wishTitleText.setText("Today's his/her " + dbCategory);
          wishMessageText.setText("Wish, Happy " + dbCategory + "!");
        }
      }
    }

    // The upcoming list is filled last, from the same db* fields just loaded.
    showUpcomingDates();
  }

  public static String getDbCategory() {
    return dbCategory;
  }

  public static String getDbName() {
    return dbName;
  }

  /**
   * Fills the seven date and weekday rows with the stored day and month in seven consecutive
   * years, starting this year unless this year's occurrence is already past.
   */
  public final void showUpcomingDates() {
    int currentDay, currentMonth, currentYear;
    CurrentDate currentDate = new CurrentDate();
    currentDay = currentDate.getDay();
    currentMonth = currentDate.getMonth();
    currentYear = currentDate.getYear();

    int day = dbDay;
    int month = dbMonth;
    int offset = 0;

    String[] upcomingDates = new String[7];
    String[] upcomingDays = new String[7];
    // Start from next year once this year's date has already passed
    if (currentMonth < month) {
      // Today counts as upcoming: with a stored 15 March, on 15 March 2024 the list starts at
      // 2024, while on 20 March 2024 offset is 1 and the list runs 2025 to 2031.
      offset = 0;
    } else if (currentMonth == month) {
      if (currentDay < day) {
        offset = 0;
      } else if (currentDay == day) {
        offset = 0;
      } else {
        offset = 1;
      }
    } else {
      offset = 1;
    }

    // Row i uses year currentYear + i + offset; the day and month never change, and DateFormatter
    // supplies each weekday.
    for (int i = 0; i < 7; i++) {
      String monthname = (new MonthName(month + "")).getName();
      upcomingDates[i] = ((day + "  " + monthname + "  " + (currentYear + i + offset)));
      upcomingDays[i] = new DateFormatter(day, month, (currentYear + i + offset)).getDayOfWeek();
    }
    dateOneText.setText(upcomingDates[0]);
    dateTwoText.setText(upcomingDates[1]);
    dateThreeText.setText(upcomingDates[2]);
    dateFourText.setText(upcomingDates[3]);
    dateFiveText.setText(upcomingDates[4]);
    dateSixText.setText(upcomingDates[5]);
    dateSevenText.setText(upcomingDates[6]);

    dayOneText.setText(upcomingDays[0]);
    dayTwoText.setText(upcomingDays[1]);
    dayThreeText.setText(upcomingDays[2]);
    dayFourText.setText(upcomingDays[3]);
    dayFiveText.setText(upcomingDays[4]);
    daySixText.setText(upcomingDays[5]);
    daySevenText.setText(upcomingDays[6]);
  }

  /**
   * Places the banner in the adBanner layout through NativeAdManager, which decides from its own
   * settings whether anything is shown.
   */
  public void showBannerAd() {
    LinearLayout adBanner = (LinearLayout) findViewById(R.id.adBanner);
    NativeAdManager.getInstance().showBannerIfEnabled(this, adBanner);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent result) {
    super.onActivityResult(requestCode, resultCode, result);
    if (resultCode == RESULT_OK) {
      if (requestCode == UCrop.REQUEST_CROP) {
        handleCropResult(result);
      } else {
        // EasyImage decodes which picker returned and calls back with the picked files, a cancel
        // or an error.
        EasyImage.handleActivityResult(requestCode, resultCode, result, this, new EasyImage.Callbacks() {
          @Override
          public void onImagePickerError(Exception error, EasyImage.ImageSource source, int type) {
            error.printStackTrace();
          }

          @Override
          public void onImagesPicked(List imageFiles, EasyImage.ImageSource source, int type) {
            // Picked images go straight to cropping; they reach the dialog only through the crop
            // result.
            startCrop(imageFiles);
          }

          @Override
          public void onCanceled(EasyImage.ImageSource source, int type) {
            // A cancelled camera capture can leave a temporary photo file, which is deleted here;
            // cancelled gallery picks need no cleanup.
            if (source == EasyImage.ImageSource.CAMERA) {
              final File photoFile = EasyImage.lastlyTakenButCanceledPhoto(AgeSelectedMDetailsActivity.this);
              if (photoFile != null) photoFile.delete();
            }
          }
        });
      }
    }

    if (resultCode == UCrop.RESULT_ERROR) {
      handleCropError(result);
    }
  }

  /**
   * Only the first picked file is cropped. The output always goes to the same cache file
   * (AppConstants.CROP_FILE_NAME), so each crop overwrites the previous one.
   */
  private void startCrop(List images) {
    // UCrop.of takes the picked file as source and the cache file as destination; the aspect and
    // option wrappers are applied before start, and the crop returns through onActivityResult with
    // UCrop.REQUEST_CROP.
    applyCropOptions(
        applyAspectRatio(
            UCrop.of(
                Uri.fromFile((File) images.get(0)),
                Uri.fromFile(new File(getCacheDir(), AppConstants.CROP_FILE_NAME))
            ))).start(this);
  }

  public static int getEditDay() {
    return editDay;
  }

  public static int getEditMonth() {
    return editMonth;
  }

  public static int getEditYear() {
    return editYear;
  }

  public static void setEditDay(int editDay) {
    AgeSelectedMDetailsActivity.editDay = editDay;
  }

  /**
   * The static accessors below that take the activity let the anonymous listeners and callbacks
   * reach this instance's views and fields; each returns or sets the field directly.
   */
  public static CircleImageView getProfileImage(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.profileImage;
  }

  public static CardView getWishCard(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.wishCard;
  }

  public static TextView getAgeHeadingText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.ageHeadingText;
  }

  public static void setWishEnabled(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity, Boolean wishEnabled) {
    ageSelectedMDetailsActivity.wishEnabled = wishEnabled;
  }

  public static void setPickAction(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity, int pickAction) {
    ageSelectedMDetailsActivity.pickAction = pickAction;
  }

  public static void showConfirmDialogFor(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity, int action) {
    ageSelectedMDetailsActivity.showConfirmDialog(action);
  }

  public static void reloadMemberDetails(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    ageSelectedMDetailsActivity.loadMemberDetails();
  }

  public static void startCropFor(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity, List images) {
    ageSelectedMDetailsActivity.startCrop(images);
  }

  public static Intent getActivityIntent(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.intent;
  }

  public static TextView getCategoryText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.categoryText;
  }

  public static TextView getNextCategoryText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.nextCategoryText;
  }

  public static TextView getDateText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.dateText;
  }

  public static TextView getAiDayText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.aiDayText;
  }

  public static TextView getAiHourText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.aiHourText;
  }

  public static TextView getAiMonthText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.aiMonthText;
  }

  public static TextView getAiMinuteText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.aiMinuteText;
  }

  public static TextView getAiSecondText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.aiSecondText;
  }

  public static TextView getAiWeekText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.aiWeekText;
  }

  public static TextView getAiYearText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.aiYearText;
  }

  public static TextView getMobileText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.mobileText;
  }

  public static TextView getNameText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.nameText;
  }

  public static TextView getNbrDayText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.nbrDayText;
  }

  public static TextView getNbrMonthText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.nbrMonthText;
  }

  public static TextView getArDayText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.arDayText;
  }

  public static TextView getArMonthText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.arMonthText;
  }

  public static TextView getArYearText(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.arYearText;
  }

  /**
   * Returns the edit dialog's image view, which is null until showEditDialog has run once.
   */
  public static CircleImageView dialogProfileImage(AgeSelectedMDetailsActivity ageSelectedMDetailsActivity) {
    return ageSelectedMDetailsActivity.dialogProfileImage;
  }

  /**
   * Sets the shared hasEditPhoto flag, the same one the crop result and remove-photo confirm
   * change.
   */
  public static void setEditHasPhoto(Boolean hasEditPhoto) {
    AgeSelectedMDetailsActivity.hasEditPhoto = hasEditPhoto;
  }

  public static Boolean getHasEditPhoto() {
    return hasEditPhoto;
  }

  public static Boolean getHasDbPhoto() {
    return hasDbPhoto;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.age_activity_selected_mdetails);

    // Permitting everything on this thread stops StrictMode from flagging disk work on the main
    // thread, such as the database reads in loadMemberDetails.
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(policy);

    Toolbar toolbar = findViewById(R.id.tool_bar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Turned on here so today's greeting can appear on the first load; the close button turns it
    // off for this activity.
    wishEnabled = true;

    profileImage = (CircleImageView) findViewById(R.id.imgMDit_Profile);
    nameText = (TextView) findViewById(R.id.tvMDit_Name);
    mobileText = (TextView) findViewById(R.id.tvMDit_Mobileno);
    categoryText = (TextView) findViewById(R.id.tvMDit_Category);
    ageHeadingText = (TextView) findViewById(R.id.tvMDit_AgeHeading);
    nextCategoryText = (TextView) findViewById(R.id.tvMDit_NextCategory);
    upcomingHeadingText=(TextView)findViewById(R.id.tvUC_Heading);
    dateText = (TextView) findViewById(R.id.tvMDit_Date);
    arDayText = (TextView) findViewById(R.id.tvMDit_ARday);
    arMonthText = (TextView) findViewById(R.id.tvMDit_ARmonth);
    arYearText = (TextView) findViewById(R.id.tvMDit_ARyear);
    nbrDayText = (TextView) findViewById(R.id.tvMDit_NBRday);
    nbrMonthText = (TextView) findViewById(R.id.tvMDit_NBRmonth);
    aiYearText = (TextView) findViewById(R.id.tvMDit_AIYResult);
    aiMonthText = (TextView) findViewById(R.id.tvMDit_AIMResult);
    aiWeekText = (TextView) findViewById(R.id.tvMDit_AIWResult);
    aiDayText = (TextView) findViewById(R.id.tvMDit_AIDResult);
    aiHourText = (TextView) findViewById(R.id.tvMDit_AIHResult);
    aiMinuteText = (TextView) findViewById(R.id.tvMDit_AIMinResult);
    aiSecondText = (TextView) findViewById(R.id.tvMDit_AISResult);
    dateOneText=(TextView)findViewById(R.id.tvUC_DateOne);
    dateTwoText=(TextView)findViewById(R.id.tvUC_DateTwo);
    dateThreeText=(TextView)findViewById(R.id.tvUC_DateThree);
    dateFourText=(TextView)findViewById(R.id.tvUC_DateFour);
    dateFiveText=(TextView)findViewById(R.id.tvUC_DateFive);
    dateSixText=(TextView)findViewById(R.id.tvUC_DateSix);
    dateSevenText=(TextView)findViewById(R.id.tvUC_DateSeven);
    dayOneText=(TextView)findViewById(R.id.tvUC_DayOne);
    dayTwoText=(TextView)findViewById(R.id.tvUC_DayTwo);
    dayThreeText=(TextView)findViewById(R.id.tvUC_DayThree);
    dayFourText=(TextView)findViewById(R.id.tvUC_DayFour);
    dayFiveText=(TextView)findViewById(R.id.tvUC_DayFive);
    daySixText=(TextView)findViewById(R.id.tvUC_DaySix);
    daySevenText=(TextView)findViewById(R.id.tvUC_DaySeven);
    ImageView img_call = (ImageView) findViewById(R.id.imgMDit_Call);
    ImageView img_sms = (ImageView) findViewById(R.id.imgMDit_SMS);
    ImageView img_share = (ImageView) findViewById(R.id.imgMDit_Share);
    wishCard = (CardView) findViewById(R.id.cvMDit_WishPaXZLnel);
    // The card starts hidden and is only made visible by loadMemberDetails when the occurrence is
    // today.
    wishCard.setVisibility(View.GONE);
    wishTitleText = (TextView) findViewById(R.id.tvMDit_WishTitle);
    wishMessageText = (TextView) findViewById(R.id.tvMDit_WishMessage);
    TextView tv_closewish = (TextView) findViewById(R.id.tvMDit_WishClose);
    intent = getIntent();
    // A missing extra gives id 0, which then drives the load, the delete and the image viewer.
    itemId = intent.getIntExtra("itemId", 0);

    // A stored photo opens the full-size viewer with the row id and name, animating the header
    // image through the shared element named "person_pic".
    profileImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getHasDbPhoto()) {
          Intent intent = new Intent(AgeSelectedMDetailsActivity.this, AgeImageViewerActivity.class);
          intent.putExtra("itemId", getItemId());
          intent.putExtra("ImageTitle", getDbName());
          startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(AgeSelectedMDetailsActivity.this, getProfileImage(AgeSelectedMDetailsActivity.this), "person_pic").toBundle());
        } else {
          ToastHelper.showToast(AgeSelectedMDetailsActivity.this, "No profile pic", false, false);
        }
      }
    });

    // outValue holds the result of the last resolve, the borderless ripple, and that resource
    // becomes the background of all four clickable views.
    TypedValue outValue = new TypedValue();
    getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
    getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
    img_call.setClickable(true);
    img_sms.setClickable(true);
    img_share.setClickable(true);
    tv_closewish.setClickable(true);
    img_call.setBackgroundResource(outValue.resourceId);
    img_sms.setBackgroundResource(outValue.resourceId);
    img_share.setBackgroundResource(outValue.resourceId);
    tv_closewish.setBackgroundResource(outValue.resourceId);

    img_call.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The action is skipped only when the shown text equals the literal "No contact"; any
        // other text, including the no-contact string if it differs, is sent on as a number.
        if (getMobileText(AgeSelectedMDetailsActivity.this).getText().equals("No contact")) {
          ToastHelper.showToast(AgeSelectedMDetailsActivity.this, "No contact number", false, false);
        } else {
          Intent callIntent = new Intent(Intent.ACTION_DIAL);
          // The dialer opens with "0" placed before the displayed number and is not asked to place
          // the call.
          callIntent.setData(Uri.parse("tel:0" + getMobileText(AgeSelectedMDetailsActivity.this).getText().toString()));
          startActivity(callIntent);
        }
      }
    });

    img_sms.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getMobileText(AgeSelectedMDetailsActivity.this).getText().equals("No contact")) {
          ToastHelper.showToast(AgeSelectedMDetailsActivity.this, "No contact number", false, false);
        } else {
          // The sms: URI and the "address" extra both carry the displayed number, with empty
          // message text, so SMS apps reading either one get the recipient.
          Intent smsIntent = new Intent(Intent.ACTION_VIEW);
          smsIntent.setData(Uri.parse("sms:" + getMobileText(AgeSelectedMDetailsActivity.this).getText().toString()));
          smsIntent.putExtra("android.intent.extra.TEXT", "");
          smsIntent.putExtra("address", getMobileText(AgeSelectedMDetailsActivity.this).getText().toString());
          startActivity(smsIntent);
        }

      }
    });

    img_share.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CurrentDate currentDate = new CurrentDate();
        int day, month, year;
        day = currentDate.getDay();
        month = currentDate.getMonth();
        year = currentDate.getYear();
        // Shares a plain-text summary built from the text the views currently show, so it reflects
        // the last loadMemberDetails, with the calculation date taken from CurrentDate at the
        // moment of the tap.
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT,
            "Name :\n" + "   " + getNameText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n" +
                "Contact No :\n" + "   " + getMobileText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n" +
                getCategoryText(AgeSelectedMDetailsActivity.this).getText().toString() + " :\n" + "   " + getDateText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n\n" +
                getAgeHeadingText(AgeSelectedMDetailsActivity.this).getText().toString() + " :\n" + "   " + getArYearText(AgeSelectedMDetailsActivity.this).getText().toString() + " years,  " + getArMonthText(AgeSelectedMDetailsActivity.this).getText().toString() + " months,  " + getArDayText(AgeSelectedMDetailsActivity.this).getText().toString() + " days\n" +
                getNextCategoryText(AgeSelectedMDetailsActivity.this).getText().toString() + " (after) :\n" + "   " + getNbrMonthText(AgeSelectedMDetailsActivity.this).getText().toString() + " months,  " + getNbrDayText(AgeSelectedMDetailsActivity.this).getText().toString() + " days\nExtra :\n" +
                "   Total years : " + getAiYearText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n   Total months : " + getAiMonthText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n   Total weeks : " + getAiWeekText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n   Total days : " + getAiDayText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n   Total hours : " + getAiHourText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n   Total minutes : " + getAiMinuteText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n   Total seconds : " + getAiSecondText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n\n" +
                "Calculated on :\n   " + new DateFormatter(day, month, year).getDayOfWeek() + ",  " + day + " " + new MonthName(month + "").getName() + " " + year +
                "\n\nAge Calculator :" + "\nhttps://play.google.com/store/apps/details?id=com.cakephotoeditor.belvaria.birthdaysongwithname");
        startActivity(share);
      }
    });

    // Tapping the greeting card shares a greeting built from the shown name, category, date and
    // totals, with today's date as the calculation date.
    wishCard.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CurrentDate currentDate = new CurrentDate();
        int day, month, year;
        day = currentDate.getDay();
        month = currentDate.getMonth();
        year = currentDate.getYear();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT,
            "Hi, " + getNameText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n\n" +
                "Many many happy returns of the day.\n" +
                "Happy " + getDbCategory() + "!\n\n" +
                getCategoryText(AgeSelectedMDetailsActivity.this).getText().toString() + " :\n" + "   " + getDateText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n" +
                getAgeHeadingText(AgeSelectedMDetailsActivity.this).getText().toString() + " :\n" +
                "   Total years : " + getAiYearText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n   Total months : " + getAiMonthText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n   Total weeks : " + getAiWeekText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n   Total days : " + getAiDayText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n   Total hours : " + getAiHourText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n   Total minutes : " + getAiMinuteText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n   Total seconds : " + getAiSecondText(AgeSelectedMDetailsActivity.this).getText().toString() + "\n\n" +
                "Calculated on :\n   " + new DateFormatter(day, month, year).getDayOfWeek() + ",  " + day + " " + new MonthName(month + "").getName() + " " + year +
                "\n\nAge Calculator :" + "\nhttps://play.google.com/store/apps/details?id=com.example.agecalculator");
        startActivity(share);
      }
    });

    // Closing hides the card and clears wishEnabled, so later reloads of this screen do not show
    // it again.
    tv_closewish.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getWishCard(AgeSelectedMDetailsActivity.this).setVisibility(View.GONE);
        setWishEnabled(AgeSelectedMDetailsActivity.this, false);
      }
    });
  }

  @Override
  public void onPostResume() {
    super.onPostResume();
    loadMemberDetails();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_member_details, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_edit) {
      showEditDialog();
    } else if (id == R.id.action_delete) {
      showConfirmDialog(2235);
    } else if (id == android.R.id.home) {
      supportFinishAfterTransition();
    }
    // Returns false for every item, including the ones handled above.
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
    showBannerAd();
  }

  @Override
  public void onDestroy() {
    // Clears the EasyImage configuration for this activity before the superclass tears it down.
    EasyImage.clearConfiguration(this);
    super.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {
      case 102: {
        try {
          if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (AppConstants.pickMode == 1) {
              if (EasyImage.canDeviceHandleGallery(this)) {
                EasyImage.openGallery(AgeSelectedMDetailsActivity.this, 0);
              } else {
                EasyImage.openDocuments(AgeSelectedMDetailsActivity.this, 0);

              }
            } else if (AppConstants.pickMode == 2) {
              EasyImage.openCamera(AgeSelectedMDetailsActivity.this, 0);
            }

          }
        } catch (Exception e) {
          // If reading the grant result or opening the picker throws, the same opening is tried
          // once more without checking the grant; a second failure is only printed.
          try {
            if (AppConstants.pickMode == 1) {
              if (EasyImage.canDeviceHandleGallery(this)) {
                EasyImage.openGallery(AgeSelectedMDetailsActivity.this, 0);
              } else {
                EasyImage.openDocuments(AgeSelectedMDetailsActivity.this, 0);
              }
            } else if (AppConstants.pickMode == 2) {
              EasyImage.openCamera(AgeSelectedMDetailsActivity.this, 0);
            }
          } catch (Exception ex) {
             ex.printStackTrace();
          }
        }
        break;
      }
      default: {
        // Any other request code is passed to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }
}
