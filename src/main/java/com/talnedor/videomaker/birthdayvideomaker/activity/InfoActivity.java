/*
 * Shows a report screen with a list of content categories. Tapping one opens a full-screen
 * ReportDialog titled with that category, and submitting the dialog shows a thank-you toast and
 * closes the screen. onCreate binds the views, applies the bold font file to the title and the
 * regular typeface to the rest, and wires each category to its report method. The regular typeface
 * is kept in a field because ReportDialog reads it from the enclosing activity, so dialogs are
 * built only after onCreate has run. A native ad is requested from NativeAdManager depending on
 * MyApplication.adUnitStatus.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import unnamed.NativeAdManager;
import es.dmoral.toasty.Toasty;

public class InfoActivity extends BaseMainActivity 
{
    /**
     * Holds the most recently created report dialog; each category tap replaces it with a new
     * instance instead of reusing the old one.
     */
    public ReportDialog AdView;
    public Context context;
    /**
     * Regular-weight font loaded in onCreate and shared with every ReportDialog.
     */
    public Typeface typeface;
    public ImageView backImage;
    public TextView contentText;
    public TextView descriptionText;
    public TextView htmlContentText;
    public TextView spamText;
    public TextView offensiveText;
    public TextView violentText;
    public TextView intellectualText;
    public TextView fraudText;
    public TextView dangerousText;
    public TextView othersText;

    public void loadNativeAd() 
    {
        // Clears the shared premium flag before asking for the ad, so later readers of
        // MyApplication.premiumMode see false once this screen has loaded an ad.
        MyApplication.premiumMode = false;
        FrameLayout nativeAdContainer = (FrameLayout) findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(InfoActivity.this, nativeAdContainer,"No");
    }

    public void onBackPressed() 
    {
        // The fade override comes after finish so it applies to this activity's exit, matching the
        // fade used on entry.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Replaces the default opening transition with the same fades used when leaving.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.video_activity_info);
        this.context = this;
        this.backImage = (ImageView) findViewById(R.id.imgBack);
        this.contentText = (TextView) findViewById(R.id.txtTitle);
        this.descriptionText = (TextView) findViewById(R.id.txtMessage);
        this.spamText = (TextView) findViewById(R.id.txtSpam);
        this.offensiveText = (TextView) findViewById(R.id.txtOffensiveContent);
        this.violentText = (TextView) findViewById(R.id.txtViolentOrGraphicContent);
        this.intellectualText = (TextView) findViewById(R.id.txtIntellectualPropertyInfringement);
        // dangerousText is bound to the fraud-or-scam view and opens the fraud report below, while
        // htmlContentText is bound to the dangerous-goods view and opens the dangerous report.
        // Keep field, view id and handler together when editing any of them.
        this.dangerousText = (TextView) findViewById(R.id.txtFraudOrScam);
        this.htmlContentText = (TextView) findViewById(R.id.txtDangerousGoodsOrServices);
        this.othersText = (TextView) findViewById(R.id.txtOthers);
        // Font paths come from MyApplication; createFromAsset throws if the asset is absent, so
        // these paths must match files in the assets folder.
        this.contentText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        this.typeface = Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath);
        // The message line uses the regular font in bold style, while the title uses the separate
        // bold font file.
        this.descriptionText.setTypeface(this.typeface, Typeface.BOLD);
        this.spamText.setTypeface(this.typeface, Typeface.NORMAL);
        this.offensiveText.setTypeface(this.typeface, Typeface.NORMAL);
        this.violentText.setTypeface(this.typeface, Typeface.NORMAL);
        this.intellectualText.setTypeface(this.typeface, Typeface.NORMAL);
        this.dangerousText.setTypeface(this.typeface, Typeface.NORMAL);
        this.htmlContentText.setTypeface(this.typeface, Typeface.NORMAL);
        this.othersText.setTypeface(this.typeface, Typeface.NORMAL);
        this.spamText.setOnClickListener(view -> {
            reportSpam(view);
        });
        this.offensiveText.setOnClickListener(this::reportOffensive);
        this.violentText.setOnClickListener(this::reportViolent);
        this.intellectualText.setOnClickListener(this::reportIntellectual);
        this.dangerousText.setOnClickListener(this::reportFraud);
        this.htmlContentText.setOnClickListener(this::reportDangerous);
        this.othersText.setOnClickListener(this::reportOthers);
        this.backImage.setOnClickListener(this::onBackClick);
        // adUnitStatus must be non-null here because equalsIgnoreCase is called on it. On create
        // the ad loads only when the status is "No" in any letter case, and on resume only when it
        // is "Yes", so a given status triggers at most one of the two paths.
        if (!MyApplication.adUnitStatus.equalsIgnoreCase("No")) {

        } else {

            loadNativeAd();

        }
    }

    public void onDestroy() 
    {
        super.onDestroy();
    }

    public void onResume() 
    {
        super.onResume();
        // Runs on every return to the screen, so with "Yes" a new ad request is made each time.
        if (!MyApplication.adUnitStatus.equalsIgnoreCase("Yes")) {

        } else {

            loadNativeAd();

        }

    }

    /**
     * Back arrow handler; it goes through onBackPressed so the arrow and the system back key share
     * the same fade exit.
     */
    public final void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Full-screen report form with a transparent window background. The caller supplies the header
     * title, and fonts come from the enclosing InfoActivity.
     */
    public class ReportDialog extends Dialog 
    {
        public EditText descriptionEditText;
        public RelativeLayout dialoglayout;
        public Context context;
        public TextView sendButton;
        public ImageView closeImage;
        public TextView descriptionText;
        public String title;
        public TextView titleText;


        /**
         * Stores the title only; the views do not exist until onCreate runs when the dialog is
         * first shown.
         */
        public ReportDialog(Context context, String title) 
        {
            super(context);
            this.context = context;
            this.title = title;
        }

        public void onCreate(Bundle savedInstanceState) 
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.video_dialog_report);
            // -1 is MATCH_PARENT for both width and height, and ColorDrawable(0) is fully
            // transparent, so the layout's own background fills the screen.
            getWindow().setLayout(-1, -1);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.dialoglayout = (RelativeLayout) findViewById(R.id.rlDialogReport);
            this.titleText = (TextView) findViewById(R.id.txtDialogTitle);
            this.descriptionText = (TextView) findViewById(R.id.txtDialogDescription);
            this.descriptionEditText = (EditText) findViewById(R.id.edtReport);
            this.sendButton = (TextView) findViewById(R.id.btnReportSubmit);
            this.closeImage = (ImageView) findViewById(R.id.imgClose);
            // Uses the enclosing activity's regular typeface so the dialog matches the screen
            // behind it.
            this.titleText.setTypeface(InfoActivity.this.typeface, Typeface.BOLD);
            this.descriptionText.setTypeface(InfoActivity.this.typeface, Typeface.NORMAL);
            this.descriptionEditText.setTypeface(InfoActivity.this.typeface, Typeface.NORMAL);
            this.sendButton.setTypeface(InfoActivity.this.typeface, Typeface.NORMAL);
            this.titleText.setText(this.title);
            this.closeImage.setOnClickListener(this::onCloseClick);
            this.sendButton.setOnClickListener(this::onSubmitClick);
        }

        /**
         * Shows a long success toast, dismisses the dialog and then calls the activity's
         * onBackPressed, so the whole report screen closes with its fade animation.
         */
        public final void onSubmitClick(View view) {
            Toasty.success
                    (InfoActivity.this, InfoActivity.this.getString(R.string.thank_you_for_report), Toast.LENGTH_LONG).show();
            dismiss();
            InfoActivity.this.onBackPressed();
        }

        /**
         * Closing only dismisses the dialog; the report screen stays open so another category can
         * be chosen.
         */
        public final void onCloseClick(View view) {
            dismiss();
        }
    }


    /**
     * Each report handler builds the title as the report label, " : ", then the category label, so
     * labels A and B give "A : B". It then shows a freshly built dialog.
     */
    private void reportOffensive(View view) {
        InfoActivity.this.AdView = new ReportDialog(InfoActivity.this.context, InfoActivity.this.getString(R.string.report) + " : " + InfoActivity.this.getString(R.string.offensive_content));
        InfoActivity.this.AdView.show();
    }

    private void reportViolent(View view) {
        InfoActivity.this.AdView = new ReportDialog(InfoActivity.this.context, InfoActivity.this.getString(R.string.report) + " : " + InfoActivity.this.getString(R.string.violent_or_graphic_content));
        InfoActivity.this.AdView.show();
    }

    private void reportIntellectual(View view) {
        InfoActivity.this.AdView = new ReportDialog(InfoActivity.this.context, InfoActivity.this.getString(R.string.report) + " : " + InfoActivity.this.getString(R.string.intellectual_property_infringement));
        InfoActivity.this.AdView.show();
    }

    /**
     * Opened from the view held in dangerousText, the fraud-or-scam item.
     */
    public final void reportFraud(View view) {
        InfoActivity.this.AdView = new ReportDialog(InfoActivity.this.context, InfoActivity.this.getString(R.string.report) + " : " + InfoActivity.this.getString(R.string.fraud_or_scam));
        InfoActivity.this.AdView.show();
    }

    /**
     * Opened from htmlContentText, the dangerous-goods item.
     */
    private void reportDangerous(View view) {
        InfoActivity.this.AdView = new ReportDialog(InfoActivity.this.context, InfoActivity.this.getString(R.string.report) + " : " + InfoActivity.this.getString(R.string.dangerous_goods_or_services));
        InfoActivity.this.AdView.show();
    }

    private void reportOthers(View view) {
        InfoActivity.this.AdView = new ReportDialog(InfoActivity.this.context, InfoActivity.this.getString(R.string.report) + " : " + InfoActivity.this.getString(R.string.others));
        InfoActivity.this.AdView.show();
    }

    /**
     * Wired through a lambda in onCreate rather than a method reference; it behaves like the other
     * handlers.
     */
    public final void reportSpam(View view) {
        InfoActivity.this.AdView = new ReportDialog(InfoActivity.this.context, InfoActivity.this.getString(R.string.report) + " : " + InfoActivity.this.getString(R.string.spam));
        InfoActivity.this.AdView.show();
    }
}
