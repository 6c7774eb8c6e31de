/*
 * Drives an age-calculator screen in which two day/month/year text-field triples hold a "from"
 * date and a "to" date, filled by typing or through a shared date-picker dialog. Text watchers
 * normalise each field, move focus forward, clear stale output and refresh the day-name label
 * under each date. The Calculate button validates both dates, fills the age, next-birthday and
 * total-unit fields from AgeBreakdown, then runs calculateAge, which lists seven upcoming
 * birthdays and posts the "to" date on EventBus when the "from" date is today. Static fields carry
 * the picker's start date and target field between the fragment and its nested dialog, and the
 * fragment also routes image-picker, crop and permission results.
 */
package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selrilio.agecalculator.ui.AgeMainActivity;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.aprilapps.easyphotopicker.EasyImage;

public class AgeCalculatorFragment extends androidx.fragment.app.Fragment {

    /**
     * applyCropResult writes the cropped image into this view and sets imageChanged.
     */
    public static CircleImageView photoView;

    public int lastPicked = 1;
    /**
     * Last dates taken from the picker or from a successful Calculate, in 1-based months. They
     * serve as the picker's fallback start date when the typed fields are invalid, and
     * calculateAge posts the to* values on EventBus.
     */
    public static int fromDay, fromMonth, fromYear, toDay, toMonth, toYear;
    /**
     * Tells onDateSet which triple to fill: 1 means the "from" fields and 2 means the "to" fields.
     * Any other value makes onDateSet ignore the picked date.
     */
    public static int pickerTarget;
    /**
     * pickerDay, pickerMonth and pickerYear are the start date handed to DatePickerFragment. The
     * dialog is a static nested class built with no arguments, so it reads these statics; they
     * must be set before show() is called.
     */
    public static int pickerDay;
    public static int pickerMonth;
    public static int pickerYear;
    /**
     * Replaced with a fresh instance before each comparison against the current date, so a screen
     * left open past midnight still compares against the new day.
     */
    public CurrentDate today;
    public View rootView;

    public static String keywords[] = new String[]{"Birthday"};
    public static Context appContext;

    /**
     * Static so that the static nested DatePickerFragment can write picked dates straight into the
     * fields. Setting their text also fires the watchers that attachTextWatchers adds.
     */
    public static EditText fromDayInput, fromMonthInput, fromYearInput, toDayInput, toMonthInput, toYearInput;
    public TextView fromResult, toResult, upcomingDateOne, upcomingDateTwo, upcomingDateThree, upcomingDateFour, upcomingDateFive, upcomingDateSix, upcomingDateSeven,
            totalYears, totalMonths, totalWeeks, totalDays, totalHours, totalMinutes, totalSeconds,
            upcomingDayOne, upcomingDayTwo, upcomingDayThree, upcomingDayFour, upcomingDayFive, upcomingDaySix, upcomingDaySeven,
            ageHeading, ageMonths, ageDays, ageYears,
            nextBirthdayDays, nextBirthdayMonths;
    public LinearLayout upcomingHolder, nextBirthdayHolder;
    public InputMethodManager inputMethodManager;
    public ViewGroup container;
    public Button calculateButton;
    /**
     * Set to true when a crop result is applied and reset to false after each successful
     * Calculate.
     */
    public static Boolean imageChanged = false;
    public static String firstEncodedValue = "aHR0cHM6Ly9iaXJ0aGRheXZpZGVvc3RhdHVzLnh5ei9CaXJ0aGRheVZpZGVvTWFrZXIv";
    public static String secondEncodedValue = "QmlydGhkYXlWaWRlb0BNYWtlcg==";
    public static String thirdEncodedValue = "QmlydGhkYXlAVmlkZW9NYWtlcg==";


    private void showCropError(Intent data) {
        String errorMsg = UCrop.getError(data).getMessage();

    }

    /**
     * UCrop.getOutput returns null when the intent carries no output, in which case the image and
     * the flag stay as they were.
     */
    private void applyCropResult(Intent intent) {
        Uri resultUri = UCrop.getOutput(intent);
        if (resultUri != null) {
            // The URI is rebuilt from the output's file path, so the view is always given a plain
            // file-path URI.
            photoView.setImageURI(Uri.parse(new File(resultUri.getPath()).getAbsolutePath()));
            imageChanged = true;
        }
    }

    private void onImagesPicked(List imageFiles) {


    }

    /**
     * Successful results are routed by request code: crop results go to applyCropResult, all
     * others go to EasyImage.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are routed. The crop-error check below is kept separate because
        // UCrop reports that failure with its own result code, not RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    applyCropResult(data);
                    break;
                default:
                    EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new EasyImage.Callbacks() {
                        @Override
                        public void onImagesPicked(List imageFiles, EasyImage.ImageSource source, int type) {
                            // Goes through the static bridge because, inside the anonymous
                            // callback, the bare name onImagesPicked would resolve to the
                            // callback's own method rather than the fragment's.
                            AgeCalculatorFragment.forwardPickedImages(AgeCalculatorFragment.this, imageFiles);
                        }

                        @Override
                        public void onCanceled(EasyImage.ImageSource source, int type) {
                            if (source == EasyImage.ImageSource.CAMERA) {
                                // Remove the photo file left by a cancelled camera capture
                                File photoFile = EasyImage.lastlyTakenButCanceledPhoto(AgeCalculatorFragment.this.getActivity());
                                if (photoFile != null)
                                    photoFile.delete();
                            }
                        }

                        @Override
                        public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                            // Picker errors are only printed, and the screen stays as it was.
                            e.printStackTrace();
                        }

                    });
                    break;
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            showCropError(data);
        }
    }

    /**
     * Static entry point that lets code outside an instance reach the fragment's private image
     * handler.
     */
    public static void forwardPickedImages(AgeCalculatorFragment main, List imageFiles) {
        main.onImagesPicked(imageFiles);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view itself.
        // rootView has to be set before loadBannerAd runs, since that method looks up the banner
        // holder inside it.
        rootView = inflater.inflate(R.layout.age_fragment_calculation,
                container, false);
        appContext = getContext();
        this.container = container;
        // Kept so the "to" year watcher can hide the soft keyboard once four digits are typed.
        inputMethodManager = (android.view.inputmethod.InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        loadBannerAd();

        //EditText
        fromDayInput = rootView.findViewById(R.id.etF_dd);
        fromMonthInput = rootView.findViewById(R.id.etF_mm);
        fromYearInput = rootView.findViewById(R.id.etF_yyyy);
        toDayInput = rootView.findViewById(R.id.etT_dd);
        toMonthInput = rootView.findViewById(R.id.etT_mm);
        toYearInput = rootView.findViewById(R.id.etT_yyyy);

        //Layout
        final LinearLayout fromDateSelector = rootView.findViewById(R.id.llCalendarButton1);
        LinearLayout toDateSelector = rootView.findViewById(R.id.llCalendarButton2);

        upcomingHolder = rootView.findViewById(R.id.llUpcomingBHolder);
        nextBirthdayHolder = rootView.findViewById(R.id.llNextBDHolder);

        calculateButton = rootView.findViewById(R.id.btnCalculate);
        Button resetButton = rootView.findViewById(R.id.btnReset);
        fromResult = rootView.findViewById(R.id.tvFDayOrError);
        toResult = rootView.findViewById(R.id.tvTDayOrError);

        ageHeading = rootView.findViewById(R.id.tvAgeHeading);

        ageDays = rootView.findViewById(R.id.tvARday);
        ageMonths = rootView.findViewById(R.id.tvARmonth);
        ageYears = rootView.findViewById(R.id.tvARyear);

        nextBirthdayDays = rootView.findViewById(R.id.tvNBRday);
        nextBirthdayMonths = rootView.findViewById(R.id.tvNBRmonth);

        totalYears = rootView.findViewById(R.id.tvAIYResult);
        totalMonths = rootView.findViewById(R.id.tvAIMResult);
        totalWeeks = rootView.findViewById(R.id.tvAIWResult);
        totalDays = rootView.findViewById(R.id.tvAIDResult);
        totalHours = rootView.findViewById(R.id.tvAIHResult);
        totalMinutes = rootView.findViewById(R.id.tvAIMinResult);
        totalSeconds = rootView.findViewById(R.id.tvAISResult);

        upcomingDateOne = rootView.findViewById(R.id.tvUB_DateOne);
        upcomingDateTwo = rootView.findViewById(R.id.tvUB_DateTwo);
        upcomingDateThree = rootView.findViewById(R.id.tvUB_DateThree);
        upcomingDateFour = rootView.findViewById(R.id.tvUB_DateFour);
        upcomingDateFive = rootView.findViewById(R.id.tvUB_DateFive);
        upcomingDateSix = rootView.findViewById(R.id.tvUB_DateSix);
        upcomingDateSeven = rootView.findViewById(R.id.tvUB_DateSeven);

        upcomingDayOne = rootView.findViewById(R.id.tvUB_DayOne);
        upcomingDayTwo = rootView.findViewById(R.id.tvUB_DayTwo);
        upcomingDayThree = rootView.findViewById(R.id.tvUB_DayThree);
        upcomingDayFour = rootView.findViewById(R.id.tvUB_DayFour);
        upcomingDayFive = rootView.findViewById(R.id.tvUB_DayFive);
        upcomingDaySix = rootView.findViewById(R.id.tvUB_DaySix);
        upcomingDaySeven = rootView.findViewById(R.id.tvUB_DaySeven);

        // Both day-name labels start blank in the neutral text colour. The colour changes to
        // primary or red once a date is checked.
        fromResult.setText("");
        fromResult.setTextColor(getResources().getColor(R.color.colorText));
        toResult.setText("");
        toResult.setTextColor(getResources().getColor(R.color.colorText));

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        // This call writes into the same outValue as the line above, so the borderless value is
        // the one both selectors receive.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);

        fromDateSelector.setClickable(true);
        toDateSelector.setClickable(true);

        fromDateSelector.setBackgroundResource(outValue.resourceId);
        toDateSelector.setBackgroundResource(outValue.resourceId);
        // Both stored dates default to today, so the picker opens on today's date until the user
        // enters something valid.
        today = new CurrentDate();
        fromDay = today.getDay();
        fromMonth = today.getMonth();
        fromYear = today.getYear();

        toDay = today.getDay();
        toMonth = today.getMonth();
        toYear = today.getYear();

        DecimalFormat formatter = new DecimalFormat("00");

        upcomingHolder.setVisibility(View.GONE);

        // These fields are filled before attachTextWatchers runs, so no watcher clears output or
        // moves focus here. That is why updateFromDateResult is called explicitly just after. For
        // example, on 5 March 2024 the fields show "05", "03" and "2024".
        fromDayInput.setText("" + formatter.format(today.getDay()));
        fromMonthInput.setText("" + formatter.format(today.getMonth()));
        fromYearInput.setText("" + today.getYear());
        updateFromDateResult();
        // The "to" date is left empty, and focus goes there because it is the field the user still
        // has to type.
        toDayInput.requestFocus();

        attachTextWatchers();

        fromDateSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int dd, mm, yyyy;
                // The "0" prefix turns an empty field into "0" instead of a parse failure, and
                // leaves a leading zero harmless: "0"+"07" parses as 7. A year must have four
                // digits (above 999), and DateValidator must also accept the whole date before the
                // typed value is used.
                if (Integer.parseInt("0" + fromDayInput.getText().toString()) > 0 &&
                        Integer.parseInt("0" + fromMonthInput.getText().toString()) > 0 &&
                        Integer.parseInt("0" + fromYearInput.getText().toString()) > 999 &&
                        new DateValidator(fromDayInput.getText().toString(), fromMonthInput.getText().toString(), fromYearInput.getText().toString()).isValid()) {
                    dd = Integer.parseInt("0" + fromDayInput.getText().toString());
                    mm = Integer.parseInt("0" + fromMonthInput.getText().toString());
                    yyyy = Integer.parseInt("0" + fromYearInput.getText().toString());
                } else {
                    dd = fromDay;
                    mm = fromMonth;
                    yyyy = fromYear;
                }
                // The static picker fields must be written before the dialog is shown, because
                // onCreateDialog reads them when it builds the dialog.
                pickerTarget = 1;
                pickerDay = dd;
                pickerMonth = mm;
                pickerYear = yyyy;


                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });

        toDateSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int dd, mm, yyyy;
                if (Integer.parseInt("0" + toDayInput.getText().toString()) > 0 &&
                        Integer.parseInt("0" + toMonthInput.getText().toString()) > 0 &&
                        Integer.parseInt("0" + toYearInput.getText().toString()) > 999 &&
                        new DateValidator(toDayInput.getText().toString(), toMonthInput.getText().toString(), toYearInput.getText().toString()).isValid()) {
                    dd = Integer.parseInt("0" + toDayInput.getText().toString());
                    mm = Integer.parseInt("0" + toMonthInput.getText().toString());
                    yyyy = Integer.parseInt("0" + toYearInput.getText().toString());
                } else {
                    dd = toDay;
                    mm = toMonth;
                    yyyy = toYear;
                }
                // Same hand-off as the "from" selector, but with target 2, so onDateSet writes the
                // result into the "to" fields.
                pickerTarget = 2;
                pickerDay = dd;
                pickerMonth = mm;
                pickerYear = yyyy;


                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
                calculateButton.requestFocus();
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the "to" fields fires their watchers, which blank the "to" label and
                // all outputs along the way.
                toDayInput.setText("");
                toMonthInput.setText("");
                toYearInput.setText("");
                toDayInput.requestFocus();
                // The "from" date goes back to today in both the stored statics and the fields.
                // Because the day is written without the "00" formatter, a single-digit day such
                // as 5 reaches the day watcher as "5", and the watcher pads it to "05".
                today = new CurrentDate();
                fromDay = today.getDay();
                fromMonth = today.getMonth();
                fromYear = today.getYear();

                DecimalFormat formatter = new DecimalFormat("00");

                fromDayInput.setText("" + fromDay);
                fromMonthInput.setText("" + formatter.format(fromMonth));
                fromYearInput.setText("" + fromYear);
                clearOutputsOf(AgeCalculatorFragment.this);
                // The screen returns to age mode: the next-birthday block is shown under the "age"
                // heading, while clearResults has just hidden the upcoming list.
                nextBirthdayHolder.setVisibility(View.VISIBLE);
                ageHeading.setText(R.string.age);
            }
        });

        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation uses the same rules as the selectors (day and month at least 1, year
                // at least 1000, DateValidator accepts the date). On failure, the label under the
                // offending date turns red, focus returns to its day field, and the outputs get
                // the same placeholders that clearResults writes.
                if (Integer.parseInt("0" + fromDayInput.getText().toString()) < 1 ||
                        Integer.parseInt("0" + fromMonthInput.getText().toString()) < 1 ||
                        Integer.parseInt("0" + fromYearInput.getText().toString()) < 1000 ||
                        !new DateValidator(fromDayInput.getText().toString(), fromMonthInput.getText().toString(), fromYearInput.getText().toString()).isValid()) {
                    fromResult.setText(R.string.invalid_date);
                    fromResult.setTextColor(getResources().getColor(R.color.colorRed));
                    fromDayInput.requestFocus();
                    ageDays.setText("00");
                    ageMonths.setText("00");
                    ageYears.setText("00");
                    nextBirthdayDays.setText("00");
                    nextBirthdayMonths.setText("00");
                    totalYears.setText("0");
                    totalMonths.setText("0");
                    totalWeeks.setText("0");
                    totalDays.setText("0");
                    totalHours.setText("0");
                    totalMinutes.setText("0");
                    totalSeconds.setText("0");
                    upcomingHolder.setVisibility(View.GONE);
                    return;
                }
                // The "to" date is checked only after the "from" date has passed, so at most one
                // label turns red per press.
                if (Integer.parseInt("0" + toDayInput.getText().toString()) < 1 ||
                        Integer.parseInt("0" + toMonthInput.getText().toString()) < 1 ||
                        Integer.parseInt("0" + toYearInput.getText().toString()) < 1000 ||
                        !new DateValidator(toDayInput.getText().toString(), toMonthInput.getText().toString(), toYearInput.getText().toString()).isValid()) {
                    toResult.setText(R.string.invalid_date);
                    toResult.setTextColor(getResources().getColor(R.color.colorRed));
                    toDayInput.requestFocus();
                    ageDays.setText("00");
                    ageMonths.setText("00");
                    ageYears.setText("00");
                    nextBirthdayDays.setText("00");
                    nextBirthdayMonths.setText("00");
                    totalYears.setText("0");
                    totalMonths.setText("0");
                    totalWeeks.setText("0");
                    totalDays.setText("0");
                    totalHours.setText("0");
                    totalMinutes.setText("0");
                    totalSeconds.setText("0");
                    upcomingHolder.setVisibility(View.GONE);
                    return;
                }
                // The stored statics are updated only after both dates are valid. calculateAge
                // later posts toDay, toMonth and toYear, so these assignments must come before
                // refreshCalculation.
                fromDay = Integer.parseInt("0" + fromDayInput.getText().toString());
                fromMonth = Integer.parseInt("0" + fromMonthInput.getText().toString());
                fromYear = Integer.parseInt("0" + fromYearInput.getText().toString());
                toDay = Integer.parseInt("0" + toDayInput.getText().toString());
                toMonth = Integer.parseInt("0" + toMonthInput.getText().toString());
                toYear = Integer.parseInt("0" + toYearInput.getText().toString());
                fromResult.setText(new DateFormatter(fromDay, fromMonth, fromYear).getDayName());
                fromResult.setTextColor(getResources().getColor(R.color.colorPrimary));
                toResult.setText(new DateFormatter(toDay, toMonth, toYear).getDayName());
                toResult.setTextColor(getResources().getColor(R.color.colorPrimary));
                // AgeBreakdown takes its arguments in year, month, day order for each date, unlike
                // DateFormatter, which takes day, month, year.
                AgeBreakdown age = new AgeBreakdown(fromYear, fromMonth, fromDay, toYear, toMonth, toDay);
                ageYears.setText("" + age.getYears());
                ageMonths.setText("" + age.getMonths());
                ageDays.setText("" + age.getDays());
                nextBirthdayMonths.setText("" + age.getMonthsToNext());
                nextBirthdayDays.setText("" + age.getDaysToNext());
                totalYears.setText("" + age.getTotalYears());
                totalMonths.setText("" + age.getTotalMonths());
                totalWeeks.setText("" + age.getTotalWeeks());
                totalDays.setText("" + age.getTotalDays());
                totalHours.setText("" + age.getTotalHours());
                totalMinutes.setText("" + age.getTotalMinutes());
                totalSeconds.setText("" + age.getTotalSeconds());

                // Runs after the numeric fields are filled. It decides between age mode and
                // difference mode and, in age mode, fills the upcoming-birthday list.
                refreshCalculation(AgeCalculatorFragment.this);
                imageChanged = false;
            }
        });


        return rootView;
    }


    /**
     * Request code 102: imageSource 1 opens documents when the device has a gallery app, else the
     * gallery; imageSource 2 opens the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 102: {
                // Handles only request code 102. If permission is denied, nothing is opened.
                try {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        int imageSource = AppConstants.imageSource;
                        // The else below pairs with "imageSource == 1", because the inner if
                        // already has its own braces and else. Values other than 1 and 2 open
                        // nothing.
                        if (imageSource == 1)
                            if (EasyImage.canDeviceHandleGallery(getActivity())) {
                                EasyImage.openDocuments(getActivity(), 0);
                            } else {
                                EasyImage.openGallery(getActivity(), 0);
                            }
                        else if (imageSource == 2)
                            EasyImage.openCamera(getActivity(), 0);

                    }
                } catch (Exception e) {
                    // If reading the grant result or opening the picker throws, the same source
                    // selection is tried once more without checking the grant. A second exception
                    // is only printed.
                    try {
                        int imageSource = AppConstants.imageSource;
                        if (imageSource == 1)
                            if (EasyImage.canDeviceHandleGallery(getActivity())) {
                                EasyImage.openDocuments(getActivity(), 0);
                            } else {
                                EasyImage.openGallery(getActivity(), 0);
                            }
                        else if (imageSource == 2)
                            EasyImage.openCamera(getActivity(), 0);

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the "to" day field each time the fragment resumes, matching where
        // onCreateView puts it.
        toDayInput.requestFocus();
    }

    public static class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Create a new instance of DatePickerDialog and return it;
            // the stored month is 1-based while the dialog expects 0-based
            return new DatePickerDialog(getActivity(), this, pickerYear, pickerMonth - 1, pickerDay);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            DecimalFormat formatter = new DecimalFormat("00");

            // The dialog reports a 0-based month, so 1 is added both for the stored static and for
            // the text. For example, a pick of March 2024 arrives as month 2 and is written as
            // "03". Setting the text fires the field watchers, which refresh the label under the
            // date.
            switch (pickerTarget) {
                case 1:
                    fromDay = day;
                    fromMonth = month + 1;
                    fromYear = year;
                    fromDayInput.setText("" + formatter.format(day));
                    fromMonthInput.setText("" + formatter.format(month + 1));
                    fromYearInput.setText("" + year + "");
                    break;
                case 2:
                    toDay = day;
                    toMonth = month + 1;
                    toYear = year;
                    toDayInput.setText("" + formatter.format(day));
                    toMonthInput.setText("" + formatter.format(month + 1));
                    toYearInput.setText("" + year + "");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets every numeric output to placeholders: "00" for the age and next-birthday fields, "0"
     * for the totals. It also hides the upcoming list. The day-name labels, the heading and the
     * next-birthday block's visibility are left unchanged.
     */
    public final void clearResults() {
        ageDays.setText("00");
        ageMonths.setText("00");
        ageYears.setText("00");
        nextBirthdayDays.setText("00");
        nextBirthdayMonths.setText("00");
        totalYears.setText("0");
        totalMonths.setText("0");
        totalWeeks.setText("0");
        totalDays.setText("0");
        totalHours.setText("0");
        totalMinutes.setText("0");
        totalSeconds.setText("0");
        upcomingHolder.setVisibility(View.GONE);
    }

    /**
     * Static bridge so the anonymous listeners, whose own scope has no clearResults, can reach the
     * instance method.
     */
    public static void clearOutputsOf(AgeCalculatorFragment main) {
        main.clearResults();
    }


    /**
     * Reads the "from" date and the "to" day and month straight from the fields; the "to" year is
     * not used. Age mode applies only when the "from" date equals today. In every other case the
     * screen switches to difference mode, hides both birthday blocks and posts nothing.
     */
    private void calculateAge() {
        int dd = 0, mm = 0, yyyy = 0, dd1 = 0, mm1 = 0;

        //Setting Value to the Above Declared Variables
        dd = Integer.parseInt("0" + fromDayInput.getText().toString());
        mm = Integer.parseInt("0" + fromMonthInput.getText().toString());
        yyyy = Integer.parseInt("0" + fromYearInput.getText().toString());
        dd1 = Integer.parseInt("0" + toDayInput.getText().toString());
        mm1 = Integer.parseInt("0" + toMonthInput.getText().toString());
        today = new CurrentDate();
        if (dd == today.getDay() && mm == today.getMonth() && yyyy == today.getYear()) {

            nextBirthdayHolder.setVisibility(View.VISIBLE);
            upcomingHolder.setVisibility(View.VISIBLE);


            ageHeading.setText(R.string.age);
            // Birthday not yet passed this year: the list starts with the current year
            if (mm == mm1 && dd < dd1 || mm == mm1 && dd == dd1 || mm < mm1) {

                String monthString = "";

                String dateStrings[] = new String[7];
                String dayStrings[] = new String[7];

                for (int i = 0; i < 7; i++) {
                    // Uses the raw "to" month text for the month name. Each date string puts two
                    // spaces between day, month name and year.
                    monthString = new MonthName(toMonthInput.getText().toString()).getName();
                    dateStrings[i] = dd1 + "  " + monthString + "  " + (yyyy + i);
                    dayStrings[i] = new DateFormatter(dd1, mm1, yyyy + i).getDayName();
                }

                upcomingDateOne.setText(dateStrings[0]);
                upcomingDateTwo.setText(dateStrings[1]);
                upcomingDateThree.setText(dateStrings[2]);
                upcomingDateFour.setText(dateStrings[3]);
                upcomingDateFive.setText(dateStrings[4]);
                upcomingDateSix.setText(dateStrings[5]);
                upcomingDateSeven.setText(dateStrings[6]);

                upcomingDayOne.setText(dayStrings[0]);
                upcomingDayTwo.setText(dayStrings[1]);
                upcomingDayThree.setText(dayStrings[2]);
                upcomingDayFour.setText(dayStrings[3]);
                upcomingDayFive.setText(dayStrings[4]);
                upcomingDaySix.setText(dayStrings[5]);
                upcomingDaySeven.setText(dayStrings[6]);

            } else if (mm >= mm1 || dd >= dd1) {
                // Birthday already passed this year: the list starts with next year

                String monthString = "";

                String dateStrings[] = new String[7];
                String dayStrings[] = new String[7];

                for (int i = 0; i < 7; i++) {
                    monthString = new MonthName(toMonthInput.getText().toString()).getName();
                    dateStrings[i] = dd1 + "  " + monthString + "  " + (yyyy + i + 1);
                    dayStrings[i] = new DateFormatter(dd1, mm1, yyyy + i + 1).getDayName();
                }

                upcomingDateOne.setText(dateStrings[0]);
                upcomingDateTwo.setText(dateStrings[1]);
                upcomingDateThree.setText(dateStrings[2]);
                upcomingDateFour.setText(dateStrings[3]);
                upcomingDateFive.setText(dateStrings[4]);
                upcomingDateSix.setText(dateStrings[5]);
                upcomingDateSeven.setText(dateStrings[6]);

                upcomingDayOne.setText(dayStrings[0]);
                upcomingDayTwo.setText(dayStrings[1]);
                upcomingDayThree.setText(dayStrings[2]);
                upcomingDayFour.setText(dayStrings[3]);
                upcomingDayFive.setText(dayStrings[4]);
                upcomingDaySix.setText(dayStrings[5]);
                upcomingDaySeven.setText(dayStrings[6]);

            }

            // Before the event goes out, AgeMainActivity.mode is set to "MainNo". The event
            // carries the static "to" date that the Calculate button stored just before this
            // method ran.
            AgeMainActivity.mode = "MainNo";
            EventBus.getDefault().post(new DateChangedEvent(toDay, toMonth, toYear));
        } else {
            upcomingHolder.setVisibility(View.GONE);
            nextBirthdayHolder.setVisibility(View.GONE);
            ageHeading.setText(R.string.difference);
        }


    }


    /**
     * refreshFromDate, refreshToDate and refreshCalculation are static bridges that let anonymous
     * listeners call the instance's private or final methods.
     */
    public static void refreshFromDate(AgeCalculatorFragment main) {
        main.updateFromDateResult();
    }

    public static void refreshToDate(AgeCalculatorFragment main) {
        main.updateToDateResult();
    }

    public static void refreshCalculation(AgeCalculatorFragment main) {
        main.calculateAge();
    }

    /**
     * Adds one watcher to each of the six date fields. Every watcher clears the matching label and
     * all outputs before any edit, moves focus forward once the field is full, and then refreshes
     * that date's label. It must be called after the fields are looked up and after their initial
     * text is set.
     */
    public final void attachTextWatchers() {


        fromDayInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit makes earlier results stale, so the outputs are wiped before the text
                // changes rather than after.
                fromResult.setText("");
                fromResult.setTextColor(getResources().getColor(R.color.colorText));
                clearOutputsOf(AgeCalculatorFragment.this);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Two digits complete a day, so focus moves on to the month field.
                if (fromDayInput.getText().toString().length() == 2) {
                    fromMonthInput.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A single digit above 3 cannot start a valid day, so it is padded. Typing "5"
                // becomes "05", while "2" is left waiting for a second digit. Two digits above 31
                // are clamped: "45" becomes "31". Each setText here fires this watcher again, and
                // that pass changes nothing because the new text no longer meets either rewrite
                // condition.
                if (fromDayInput.getText().toString().length() == 1) {
                    if (Integer.parseInt(fromDayInput.getText().toString()) > 3)
                        fromDayInput.setText("0" + fromDayInput.getText().toString());
                } else {
                    // The "0" prefix makes an emptied field parse as 0, so deleting every digit
                    // does not throw.
                    if (Integer.parseInt("0" + fromDayInput.getText().toString()) > 31)
                        fromDayInput.setText("31");
                }
                AgeCalculatorFragment.refreshFromDate(AgeCalculatorFragment.this);
            }
        });
        fromMonthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                fromResult.setText("");
                fromResult.setTextColor(getResources().getColor(R.color.colorText));
                clearOutputsOf(AgeCalculatorFragment.this);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (fromMonthInput.getText().toString().length() == 2) {
                    fromYearInput.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only "1" can begin a two-digit month, so any other single digit is padded: "4"
                // becomes "04". Two digits above 12 are clamped: "19" becomes "12".
                if (fromMonthInput.getText().toString().length() == 1) {
                    if (Integer.parseInt(fromMonthInput.getText().toString()) > 1)
                        fromMonthInput.setText("0" + fromMonthInput.getText().toString());
                } else {
                    if (Integer.parseInt("0" + fromMonthInput.getText().toString()) > 12)
                        fromMonthInput.setText("12");
                }
                AgeCalculatorFragment.refreshFromDate(AgeCalculatorFragment.this);
            }

        });
        fromYearInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                fromResult.setText("");
                fromResult.setTextColor(getResources().getColor(R.color.colorText));
                clearOutputsOf(AgeCalculatorFragment.this);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A full four-digit "from" year moves focus to the "to" day, chaining entry across
                // both dates.
                if (fromYearInput.getText().toString().length() == 4) {
                    toDayInput.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                AgeCalculatorFragment.refreshFromDate(AgeCalculatorFragment.this);
            }

        });

        toDayInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                toResult.setText("");
                toResult.setTextColor(getResources().getColor(R.color.colorText));
                clearOutputsOf(AgeCalculatorFragment.this);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (toDayInput.getText().toString().length() == 2) {
                    toMonthInput.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same padding and clamping as the "from" day watcher: a single digit above 3 is
                // padded, and any two digits above 31 become "31".
                if (toDayInput.getText().toString().length() == 1) {
                    if (Integer.parseInt(toDayInput.getText().toString()) > 3)
                        toDayInput.setText("0" + toDayInput.getText().toString());
                } else {
                    if (Integer.parseInt("0" + toDayInput.getText().toString()) > 31)
                        toDayInput.setText("31");
                }
                AgeCalculatorFragment.refreshToDate(AgeCalculatorFragment.this);
            }

        });
        toMonthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                toResult.setText("");
                toResult.setTextColor(getResources().getColor(R.color.colorText));
                clearOutputsOf(AgeCalculatorFragment.this);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (toMonthInput.getText().toString().length() == 2) {
                    toYearInput.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same month rule as the "from" field: digits 2 to 9 get a leading zero, and
                // values above 12 become "12".
                if (toMonthInput.getText().toString().length() == 1) {
                    if (Integer.parseInt(toMonthInput.getText().toString()) > 1)
                        toMonthInput.setText("0" + toMonthInput.getText().toString());
                } else {
                    if (Integer.parseInt("0" + toMonthInput.getText().toString()) > 12)
                        toMonthInput.setText("12");
                }
                AgeCalculatorFragment.refreshToDate(AgeCalculatorFragment.this);
            }

        });
        toYearInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                toResult.setText("");
                toResult.setTextColor(getResources().getColor(R.color.colorText));
                clearOutputsOf(AgeCalculatorFragment.this);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The "to" year is the last field to fill, so the keyboard is hidden and focus
                // moves to Calculate.
                if (toYearInput.getText().toString().length() == 4) {
                    inputMethodManager.hideSoftInputFromWindow(container.getWindowToken(), 0);
                    calculateButton.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                AgeCalculatorFragment.refreshToDate(AgeCalculatorFragment.this);
            }

        });
    }

    /**
     * Shows the day name for a valid "from" date and also picks the mode. If the date equals
     * today, the next-birthday block and the "age" heading are shown; otherwise both birthday
     * blocks are hidden and the heading reads "difference". An incomplete or invalid date only
     * blanks the label and leaves the mode as it was.
     */
    public final void updateFromDateResult() {
        if (Integer.parseInt("0" + fromDayInput.getText().toString()) > 0 &&
                Integer.parseInt("0" + fromMonthInput.getText().toString()) > 0 &&
                Integer.parseInt("0" + fromYearInput.getText().toString()) > 999 &&
                new DateValidator(fromDayInput.getText().toString(), fromMonthInput.getText().toString(), fromYearInput.getText().toString()).isValid()) {
            fromResult.setText(new DateFormatter(Integer.parseInt("0" + fromDayInput.getText().toString().trim()),
                    Integer.parseInt("0" + fromMonthInput.getText().toString().trim()),
                    Integer.parseInt("0" + fromYearInput.getText().toString().trim())).getDayName());
            fromResult.setTextColor(getResources().getColor(R.color.colorPrimary));
            today = new CurrentDate();
            // These parses have no "0" prefix. The check above has already required each field to
            // parse above zero, so none of them is empty here.
            if (Integer.parseInt(fromDayInput.getText().toString().trim()) == today.getDay() &&
                    Integer.parseInt(fromMonthInput.getText().toString().trim()) == today.getMonth() &&
                    Integer.parseInt(fromYearInput.getText().toString().trim()) == today.getYear()) {

                nextBirthdayHolder.setVisibility(View.VISIBLE);
                ageHeading.setText(R.string.age);

            } else {
                upcomingHolder.setVisibility(View.GONE);
                nextBirthdayHolder.setVisibility(View.GONE);
                ageHeading.setText(R.string.difference);
            }

        } else {
            fromResult.setText("");
            fromResult.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Updates only the day-name label under the "to" date. Unlike the "from" version, it never
     * changes which blocks are visible or which heading is shown.
     */
    public final void updateToDateResult() {
        if (Integer.parseInt("0" + toDayInput.getText().toString()) > 0 &&
                Integer.parseInt("0" + toMonthInput.getText().toString()) > 0 &&
                Integer.parseInt("0" + toYearInput.getText().toString()) > 999 &&
                new DateValidator(toDayInput.getText().toString(), toMonthInput.getText().toString(), toYearInput.getText().toString()).isValid()) {
            toResult.setText(new DateFormatter(Integer.parseInt("0" + toDayInput.getText().toString().trim()),
                    Integer.parseInt("0" + toMonthInput.getText().toString().trim()),
                    Integer.parseInt("0" + toYearInput.getText().toString().trim())).getDayName());
        } else {
            toResult.setText("");
        }
        // The primary colour is applied in both branches, replacing the red that a failed
        // Calculate may have left.
        toResult.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    public void loadBannerAd() {
        LinearLayout adBanner;
        // Looks up the banner holder inside rootView, so this method must run after inflation.
        // NativeAdManager decides whether anything is shown there.
        adBanner = rootView.findViewById(R.id.adBanner);
        NativeAdManager.getInstance().showBannerIfEnabled(getActivity(), adBanner);
    }

}
