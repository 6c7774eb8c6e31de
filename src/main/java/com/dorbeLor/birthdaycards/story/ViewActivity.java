/*
 * Runs the card editor screen. It loads a theme's Lottie animation from the folder named by the
 * "themeName" extra, plays it with the theme's audio, and lets the user replace images (a gallery
 * pick, then a crop written over the theme's own image file), edit texts and pick music. The
 * intent extras fill imageItems and textItems; the panels edit these lists, and they feed the
 * Lottie image and text delegates. Saving shows an interstitial ad, then beginSaving renders
 * frames with VideoExporter, and encodeVideo hands the temp file to FFmpeg to add the watermark
 * and audio. The progress bar gives its first half to frame rendering and its second half to
 * encoding, joined through the progress field.
 */
package com.dorbeLor.birthdaycards.story;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.dorbeLor.birthdaycards.activity.BirthdayCardSaveActivity;
import com.dorbeLor.birthdaycards.activity.SongSelectActivity;
import com.dorbeLor.birthdaycards.custom_gallery.ImagesSelectorViewActivity;
import com.dorbeLor.birthdaycards.model.ImageWidthHeight;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;
import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.RenderMode;
import com.airbnb.lottie.TextDelegate;
import unnamed.ExportCallback;
import unnamed.FileStorage;
import unnamed.NativeAdManager;
import unnamed.OnTextSelectedListener;
import unnamed.RemoveWatermarkDialog;
import unnamed.TextListAdapter;
import unnamed.VideoExporter;

public class ViewActivity extends AppCompatActivity {

    /**
     * Static, reset to true in every onCreate; a rewarded "Remove watermark" sets it false. When
     * true, encodeVideo adds the logo input and overlay filter.
     */
    public static boolean showWatermark;
    /**
     * Set true when saving begins and false in onCreate; within this class it is only written.
     */
    public static boolean adShown;
    public File outputDir;
    public View constImages;
    public View consTexts;
    public ImageView closeImages;
    public ImageView closeText;
    public RecyclerView num_img_list;
    public RecyclerView num_text_list;
    public EditText et_text;
    public TextView cvTextsDone;
    public TextListAdapter textListAdapter;
    /**
     * End frame of the loaded composition, passed to VideoExporter as the frame count.
     */
    public int maxFrames;
    public RelativeLayout rlLoading;
    public RelativeLayout playView;
    public LottieAnimationView lottieAnimationView;
    public RelativeLayout removeWatermarkLayout;
    /**
     * Replaced by a fresh MediaPlayer on each startMusic call; null until the first call and again
     * after onDestroy.
     */
    public MediaPlayer mPlayerView;
    public TextView txtPleaseWait;
    /**
     * Image file names from the "imageDetails" extra; it stays null when that extra is empty, and
     * then every asset loads through loadAssetImage.
     */
    public ArrayList<String> imageNames;
    public LinearLayout llAddImages;
    public LinearLayout llAddText;
    public String themeName = "";
    public LinearLayout llAddMusic;
    public String textDetails, imageDetails, videoDetails;
    public LinearLayout llSave;
    public TextView txtImages;
    public TextView txtPercentage;
    public TextView txtText;
    public RelativeLayout rlProgressView;
    public TextView txtMusic;
    public TextView txtSave;
    public HorizontalProgressView progressView;
    public ImageView imgLogo;
    public File exportedFile;
    public ImageView imgBack;
    /**
     * Frame-render share of the bar, from 0 to 50, set by ExportProgressListener; updateProgress
     * adds encoding progress on top of it.
     */
    public int progress;
    public ImageListAdapter adapterImages;
    public static final int PICK_IMAGE_REQUEST = 101;
    public int selectedImageIndex = 0;
    public int selectedTextIndex = 0;
    public String selectedString = "";
    /**
     * One map per text in the theme: "oText" is the text as it appears in the animation, "nText"
     * is its replacement, and "sText" is "Yes" only for the first entry.
     */
    public ArrayList<HashMap<String, String>> textItems = new ArrayList<>();
    /**
     * Starts out holding only file names; onAnimationLoaded swaps in full asset data for each name
     * the composition contains.
     */
    public List<ImageWidthHeight> imageItems = new ArrayList<>();
    public int durationSeconds = 0;
    /**
     * Cleared by onSaveClicked, so a later onResume does not restart the preview and music while
     * saving.
     */
    public boolean shouldResumeMusic = true;
    /**
     * Animation length in milliseconds, used as the total when FFmpeg's time statistics are turned
     * into a percentage.
     */
    public int videoDurationInMS = 0;

    /**
     * Runs as the interstitial callback from onSaveClicked. It pauses and stops the preview and
     * music, shows the progress overlay with a native ad in it, and turns off app-open ads before
     * the frame export starts.
     */
    public final void beginSaving() {
        lottieAnimationView.pauseAnimation();
        lottieAnimationView.setVisibility(View.GONE);
        if (mPlayerView != null) {
            mPlayerView.pause();
            mPlayerView.stop();
        }
        rlProgressView.setVisibility(View.VISIBLE);
        MyApplication.appOpenAdEnabled = false;

        NativeAdManager.getInstance().showNativeAdIfEnabled(
                this,
                (FrameLayout) findViewById(R.id.native_ad_google),
                "Yes"
        );

        adShown = true;
        // runOnUiThread runs exportFrames at once when this is already the UI thread; otherwise it
        // posts it there.
        runOnUiThread(this::exportFrames);
    }

    /**
     * Wires every panel button and ends by loading the animation, so outputDir must be set before
     * this runs, as onCreate does.
     */
    public void bindListeners() {
        removeWatermarkLayout.setOnClickListener(this::onRemoveWatermarkClicked);
        llAddImages.setOnClickListener(this::onAddImagesClicked);
        closeImages.setOnClickListener(this::onCloseImagesClicked);
        // The music button is shown only when MyApplication.privacyStatus equals "Yes", ignoring
        // case, but its click listener is set either way.
        if (MyApplication.privacyStatus.equalsIgnoreCase("Yes")) {
            llAddMusic.setVisibility(View.VISIBLE);
        } else {
            llAddMusic.setVisibility(View.GONE);
        }
        llAddMusic.setOnClickListener(this::onAddMusicClicked);
        llAddText.setOnClickListener(this::onAddTextClicked);
        closeText.setOnClickListener(this::onCloseTextClicked);
        cvTextsDone.setOnClickListener(this::onTextsDoneClicked);
        llSave.setOnClickListener(this::onSaveClicked);
        lottieAnimationView.setOnClickListener(this::onLottieClicked);
        loadAnimation(outputDir.getAbsolutePath());
    }

    public final void onSaveClicked(View view) {
        imgBack.setVisibility(View.GONE);
        shouldResumeMusic = false;
        lottieAnimationView.pauseAnimation();
        lottieAnimationView.setVisibility(View.GONE);
        if (mPlayerView != null) {
            mPlayerView.pause();
            mPlayerView.stop();
        }
        MyApplication.adCounter = MyApplication.adCounterLimit;
        NativeAdManager.getInstance().showInterstitialAd(this, this::beginSaving);
    }

    /**
     * Tapping the preview toggles it. While it is animating, it pauses and the play overlay shows;
     * otherwise the overlay hides and it plays. Because startMusic builds a new player, the music
     * restarts from the beginning on play.
     */
    public final void onLottieClicked(View view) {
        if (lottieAnimationView.isAnimating()) {
            playView.setVisibility(View.VISIBLE);
            lottieAnimationView.pauseAnimation();
            stopMusic();
        } else {
            playView.setVisibility(View.GONE);
            lottieAnimationView.playAnimation();
            startMusic();
        }
    }

    /**
     * Acts only when MyApplication.launchCount is exactly 2 when the dialog closes; it then resets
     * the count and removes the watermark from this screen's exports.
     */
    public final void onWatermarkDialogDismissed(DialogInterface dialogInterface) {
        if (MyApplication.launchCount == 2) {
            MyApplication.launchCount = 0;
            removeWatermarkLayout.setVisibility(View.GONE);
            showWatermark = false;
        }
    }

    /**
     * The dialog can't be cancelled by back or outside taps, so it closes only through its own
     * dismiss, which reaches the listener set after show.
     */
    public final void onRemoveWatermarkClicked(View view) {
        Dialog dialog = new RemoveWatermarkDialog(this);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnDismissListener(this::onWatermarkDialogDismissed);
    }

    /**
     * Click handlers already run on the UI thread, so runOnUiThread runs showImagesPanel at once.
     */
    public final void onAddImagesClicked(View view) {
        runOnUiThread(this::showImagesPanel);
    }

    public final void onCloseImagesClicked(View view) {
        constImages.setVisibility(View.GONE);
    }

    public final void openSongSelect() {
        startActivity(new Intent(this, SongSelectActivity.class));
    }

    /**
     * SongSelectActivity opens only once the interstitial callback fires.
     */
    public final void onAddMusicClicked(View view) {
        NativeAdManager.getInstance().showInterstitialAd(this, this::openSongSelect);
    }

    /**
     * Opens the text panel with a fresh adapter on textItems and loads the selected entry's
     * current text into the editor. textItems must not be empty, or get(selectedTextIndex) throws;
     * onCreate hides this button when "textDetails" is empty.
     */
    public final void onAddTextClicked(View view) {
        consTexts.setVisibility(View.VISIBLE);
        textListAdapter = new TextListAdapter(this, textItems, new TextSelectListener());
        num_text_list.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        num_text_list.setAdapter(textListAdapter);
        selectedString = textItems.get(selectedTextIndex).get("nText");
        et_text.setText(textItems.get(selectedTextIndex).get("nText"));
        et_text.addTextChangedListener(new TextChangeListener(this));
    }

    public final void onCloseTextClicked(View view) {
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        consTexts.setVisibility(View.GONE);
    }

    /**
     * Saves the trimmed editor text to the selected entry and rebuilds the Lottie TextDelegate
     * from all entries, because the new delegate replaces the old one. For example, with the
     * entries "Happy Birthday" and "Name" and the second edited to "Ann", the delegate maps "Happy
     * Birthday" to itself and "Name" to "Ann". Blank or whitespace-only input just shows a toast
     * and leaves the panel open.
     */
    public final void onTextsDoneClicked(View view) {
        String text = et_text.getText().toString().trim();
        if (text.equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), getString(R.string.please_enter_text), Toast.LENGTH_LONG).show();
        } else {
            textItems.get(selectedTextIndex).put("nText", text);
            TextDelegate textDelegate = new TextDelegate(lottieAnimationView);
            for (int i = 0; i < textItems.size(); i++) {
                textDelegate.setText(textItems.get(i).get("oText"), textItems.get(i).get("nText"));
            }
            lottieAnimationView.setTextDelegate(textDelegate);
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
            consTexts.setVisibility(View.GONE);
        }
    }

    /**
     * Encoding-phase update: adds i (0 to 50) to the frame-phase share held in progress, so 50
     * plus 20 shows 70.
     */
    public final void updateProgress(int i) {
        progressView.setProgress(this.progress + i);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Errors are printed and swallowed, so onCreate carries on either way.
     */
    public final void prepareFolders() {
        try {
            FileStorage.getInstance().prepareDirectory(FileStorage.getInstance().getWorkingDirectory(getApplicationContext()));
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * The container is emptied before the banner request, so it holds at most the new banner.
     */
    public void loadBannerAd() {

        LinearLayout adContainer = findViewById(R.id.adBanner);

        // Clear previous ads
        adContainer.removeAllViews();

        NativeAdManager.getInstance().showBannerIfEnabled(this, adContainer);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The screen stays on while this screen is visible, and onPause clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (this.shouldResumeMusic) {
            if (this.lottieAnimationView != null) {
                this.lottieAnimationView.playAnimation();
            }
            startMusic();
        }
    }

    /**
     * Reads data.json from json_path, installs font and image delegates rooted at json_path, and
     * parses the JSON asynchronously; onAnimationLoaded then receives the composition. If
     * data.json is missing, nothing happens and the loading overlay from onCreate stays visible.
     * Read errors are printed and dropped.
     */
    public void loadAnimation(String json_path) {
        File json_file = new File(json_path, "data.json");
        if (json_file.exists()) {
            try {
                StringBuilder json_content = new StringBuilder();
                BufferedReader buffered_reader = new BufferedReader(new FileReader(json_file));
                // Lines are joined with no separator; JSON does not depend on line breaks, so the
                // parse result is the same.
                while (true) {
                    String line_of_text = buffered_reader.readLine();
                    if (line_of_text == null) {
                        break;
                    }
                    json_content.append(line_of_text);
                }
                ByteArrayInputStream animation_input_stream = new ByteArrayInputStream(json_content.toString().getBytes(StandardCharsets.UTF_8));
                lottieAnimationView.setFontAssetDelegate(new FontAssetDelegate() {
                    @Override
                    public Typeface fetchFont(String str) {
                        // The font path is json_path, then a folder decoded from
                        // FileStorage.encodedFontFolder, then the font family name Lottie asks
                        // for, then a suffix decoded from FileStorage.encodedFontSuffix.
                        String fontpath = json_path + new String(Base64.decode(FileStorage.encodedFontFolder, 0), StandardCharsets.UTF_8) + str + new String(Base64.decode(FileStorage.encodedFontSuffix, 0), StandardCharsets.UTF_8);
                        return Typeface.createFromFile(fontpath);
                    }
                });
                lottieAnimationView.setImageAssetDelegate(asset -> loadImageAsset(json_path, asset));
                // A null cache key keeps Lottie from caching, so a reload after a crop parses the
                // file again.
                LottieCompositionFactory.fromJsonInputStream(animation_input_stream, null).addListener(composition -> onAnimationLoaded(composition));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order matters here: the extras are read before the views are bound, both lists are parsed
     * before bindListeners loads the animation, and outputDir is set before bindListeners uses it.
     * All four extras must be present, since their methods are called without null checks.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pm_activity_view);

        // Each new screen starts with the watermark on, even if an earlier one removed it.
        showWatermark = true;

        adShown = false;

        this.themeName = getIntent().getStringExtra("themeName");
        this.textDetails = getIntent().getStringExtra("textDetails");
        this.imageDetails = getIntent().getStringExtra("imageDetails");
        this.videoDetails = getIntent().getStringExtra("videoDetails");


        imgBack = findViewById(R.id.imgBack);
        rlProgressView = findViewById(R.id.rlProgressView);
        progressView = findViewById(R.id.progressView_horizontal);
        txtPercentage = findViewById(R.id.txtPercentage);
        removeWatermarkLayout = findViewById(R.id.rlRemoveWatermark);
        playView = findViewById(R.id.rlPlayView);
        lottieAnimationView = findViewById(R.id.lottieView);
        lottieAnimationView.setRenderMode(RenderMode.HARDWARE);
        lottieAnimationView.enableMergePathsForKitKatAndAbove(true);
        llAddImages = findViewById(R.id.llAddImages);
        llAddText = findViewById(R.id.llAddText);
        llAddMusic = findViewById(R.id.llAddMusic);
        llSave = findViewById(R.id.llSave);
        txtImages = findViewById(R.id.txtImages);
        txtText = findViewById(R.id.txtText);
        txtMusic = findViewById(R.id.txtMusic);
        txtSave = findViewById(R.id.txtSave);
        constImages = findViewById(R.id.constImages);
        closeImages = findViewById(R.id.closeImages);
        num_img_list = findViewById(R.id.num_img_list);
        consTexts = findViewById(R.id.consTexts);
        closeText = findViewById(R.id.closeText);
        num_text_list = findViewById(R.id.num_text_list);
        et_text = findViewById(R.id.et_text);
        cvTextsDone = findViewById(R.id.cvTextsDone);
        rlLoading = findViewById(R.id.rlProgressBarThemes);
        txtPleaseWait = findViewById(R.id.txtPleaseWait);
        imgLogo = findViewById(R.id.imgLogo);
        // The picked image comes back to onActivityResult under PICK_IMAGE_REQUEST.

        if (imageDetails.equalsIgnoreCase("") && imageDetails.isEmpty()) {
            llAddImages.setVisibility(View.GONE);
        } else {
            llAddImages.setVisibility(View.VISIBLE);
            imageNames = new ArrayList<>();
            // imageDetails is a comma-separated list of image file names, and each name goes into
            // both imageNames and imageItems.
            String[] split = imageDetails.split(",");
            for (String str : split) {
                ImageWidthHeight m = new ImageWidthHeight();
                m.setFileName(str);
                this.imageNames.add(str);
                this.imageItems.add(m);
                Collections.reverse(this.imageItems);
            }
        }
        if (textDetails.equalsIgnoreCase("") && textDetails.isEmpty()) {
            llAddText.setVisibility(View.GONE);
        } else {
            llAddText.setVisibility(View.VISIBLE);
            // textDetails separates texts with "@". For example, "Happy Birthday@Dear Ann" gives
            // two entries, each with its old and new text equal and only the first marked "Yes".
            String[] split = textDetails.split("@");
            for (String str : split) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("oText", str);
                hashMap.put("nText", str);
                hashMap.put("sText", "No");
                this.textItems.add(hashMap);
                this.textItems.get(0).put("sText", "Yes");
            }
        }

        // Since this is the UI thread, runOnUiThread runs prepareFolders at once, before the rest
        // of onCreate.
        this.runOnUiThread(() -> prepareFolders());

        this.rlLoading.setVisibility(View.VISIBLE);
        this.imgBack.setOnClickListener(this::onBackClicked);

        // The theme folder name is the part of themeName after its last '/' and before the first
        // '.' that follows it; "themes/cake.zip" gives "cake".
        String[] splitter = themeName.substring(themeName.lastIndexOf('/') + 1).split("[.]", 0);
        this.outputDir = new File(FileStorage.getInstance().getThemesDirectory(this.getApplicationContext()), splitter[0].toString());
        bindListeners();
        loadBannerAd();

        // Writes the watermark PNG that encodeVideo later reads, unless the file already exists.
        saveWatermarkImage();
    }

    /**
     * Leaves the player allocated; startMusic releases it before building the next one, and
     * onDestroy releases the last one.
     */
    public void stopMusic() {
        if (mPlayerView != null) {
            mPlayerView.pause();
            mPlayerView.stop();
        }
    }

    /**
     * Always builds a new MediaPlayer and releases the previous one, so each call plays the audio
     * from its beginning. In debug mode the file is MyApplication.moreAppsUrl; otherwise it is
     * outputDir's path plus a suffix decoded from FileStorage.encodedAudioSuffix. A missing file
     * returns quietly and leaves the new, unprepared player in mPlayerView; other errors are
     * printed.
     */
    public void startMusic() {
        try {
            if (mPlayerView != null) {
                mPlayerView.pause();
                mPlayerView.stop();
                mPlayerView.release();
            }
            this.mPlayerView = new MediaPlayer();
            mPlayerView.setAudioStreamType(AudioManager.STREAM_MUSIC);

            if (MyApplication.debugMode) {
                File file = new File(MyApplication.moreAppsUrl);
                if (!file.exists()) return;

                FileInputStream localFileInputStream = new FileInputStream(file);
                mPlayerView.setDataSource(localFileInputStream.getFD());
                mPlayerView.prepare();
                mPlayerView.setVolume(1.0f, 1.0f);
                // Looping keeps the sound going through a long animation; AnimationCallback also
                // restarts the track on each animation repeat.
                mPlayerView.setLooping(true);
                mPlayerView.start();
            } else {
                File file = new File(outputDir.getAbsolutePath() + new String(Base64.decode(FileStorage.encodedAudioSuffix, 0), StandardCharsets.UTF_8));
                if (!file.exists()) return;

                FileInputStream localFileInputStream = new FileInputStream(file);
                mPlayerView.setDataSource(localFileInputStream.getFD());
                mPlayerView.prepare();
                mPlayerView.setVolume(1.0f, 1.0f);
                mPlayerView.setLooping(true);
                mPlayerView.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes ic_watermark as a full-quality PNG into the watermark directory only when no file is
     * there yet, so later screens reuse the first copy. Errors are printed and swallowed.
     */
    public void saveWatermarkImage() {
        try {
            Bitmap resizedBitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 3;
            resizedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_watermark);

            String fileName = "/watermark.png";
            File file = new File(FileStorage.getInstance().getWatermarkDirectory(this.getApplicationContext()), fileName);
            if (!file.exists()) {
                FileOutputStream fos = new FileOutputStream(file);
                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stopMusic();
        // The animation is cancelled here, and onResume plays it again only while
        // shouldResumeMusic holds.
        if (lottieAnimationView != null)
            lottieAnimationView.cancelAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMusic();
        // After stopMusic stops the player, it is released and nulled so no later call uses it.
        if (mPlayerView != null) {
            mPlayerView.release();
            mPlayerView = null;
        }
        if (lottieAnimationView != null)
            lottieAnimationView.cancelAnimation();
    }

    /**
     * Records the tapped image slot before opening the gallery; startCrop and onCropResult read
     * selectedImageIndex to know which theme image file to overwrite.
     */
    public class ImageSelectListener {
        public void onItemClick(View view, int i) {
            selectedImageIndex = i;
            Intent intent = new Intent(ViewActivity.this, ImagesSelectorViewActivity.class);
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        }
    }

    /**
     * Switching texts sets selectedTextIndex before setText, so the text watchers write the new
     * text back into the newly selected entry, which it already holds.
     */
    public class TextSelectListener implements OnTextSelectedListener {

        @Override
        public void onTextSelected(int i, String str) {
            selectedTextIndex = i;
            selectedString = str;
            et_text.setText("" + selectedString);
        }
    }

    /**
     * Hides the loading and play overlays, records the frame and duration figures, sets the
     * composition to repeat twice (three passes in all) and starts it.
     */
    public final void onAnimationLoaded(LottieComposition composition) {
        this.rlLoading.setVisibility(View.GONE);
        this.playView.setVisibility(View.GONE);
        this.maxFrames = (int) composition.getEndFrame();
        // getDuration is cast to int before the integer division, so 5400 ms gives 5 seconds.
        this.durationSeconds = (int) composition.getDuration() / 1000;

        this.lottieAnimationView.setProgress(0f);
        this.lottieAnimationView.setRepeatCount(2);
        this.lottieAnimationView.setComposition(composition);

        // Each composition image whose file name matches an imageItems entry, ignoring case,
        // replaces that entry with the asset's id, folder, name, bitmap, width and height.
        if (composition.getImages().size() > 0) {
            for (Map.Entry<String, LottieImageAsset> entry : composition.getImages().entrySet()) {
                LottieImageAsset asset = entry.getValue();
                for (int j = 0; j < imageItems.size(); j++) {
                    if (imageItems.get(j).getFileName().equalsIgnoreCase(asset.getFileName())) {
                        ImageWidthHeight data = new ImageWidthHeight(asset.getId(),
                                asset.getDirName(),
                                asset.getFileName(),
                                asset.getBitmap(),
                                asset.getWidth(),
                                asset.getHeight());
                        imageItems.set(j, data);
                    }
                }
            }
        }

        this.lottieAnimationView.addAnimatorUpdateListener(valueAnimator -> onAnimationUpdate(valueAnimator));

        this.lottieAnimationView.addAnimatorListener(new AnimationCallback(this));

        // Read after setComposition, so it reflects the new composition's length.
        videoDurationInMS = (int) lottieAnimationView.getDuration();
        this.lottieAnimationView.playAnimation();
    }

    /**
     * Builds the FFmpeg arguments in a fixed input order: the rendered video first, then the
     * watermark image when showWatermark is set, then the audio when resolveAudioFile finds one.
     * The stream indexes in the filter and the -map options depend on this order.
     */
    public final void encodeVideo(String input, String output) {
        // Frame rendering owns 0 to 50, so encoding starts the bar at the midpoint.
        progressView.setProgress(50);

        String logoPath = new File(FileStorage.getInstance().getWatermarkDirectory(this.getApplicationContext()), "/watermark.png")
                .getAbsolutePath();

        List<String> commands = new ArrayList<>();

        commands.add("-y");
        commands.add("-i");
        commands.add(input);

        // Add watermark input if needed
        if (showWatermark) {
            commands.add("-i");
            commands.add(logoPath);
        }

        File audioFile = resolveAudioFile();

        if (audioFile != null) {
            commands.add("-i");
            commands.add(audioFile.getAbsolutePath());
            commands.add("-c:v");
            commands.add("copy");
            commands.add("-strict");
            commands.add("experimental");
        }

        // Insert watermark filter
        if (showWatermark) {
            // [1] is the logo, scaled against the video [0]; overlay places it 10 pixels from the
            // right edge and 10 from the top.
            commands.add("-filter_complex");
            // Keep ratio of watermark, scale to 5% of video height
            commands.add("[1][0]scale2ref=w=oh*mdar:h=ih*0.05[logo][video];[video][logo]overlay=W-w-10:10");
        }

        // Map streams: video from input 0, audio from selected input
        if (audioFile != null) {
            commands.add("-map");
            commands.add("0:v:0");
            commands.add("-map");
            // Audio is the third input when the logo takes index 1, and the second otherwise; with
            // both watermark and audio, the inputs are 0 video, 1 logo and 2 audio.
            commands.add(showWatermark ? "2:a:0" : "1:a:0");
        }

        // Output settings
        commands.add("-s");
        // Output is fixed at 720x1280 and 60 fps with MPEG-4 video at 15496k, plus stereo audio at
        // 22050 Hz and 48000 bit/s; -shortest ends the file with the shorter of video and audio.
        commands.add("720x1280");
        commands.add("-r");
        commands.add("60");
        commands.add("-b");
        commands.add("15496k");
        commands.add("-vcodec");
        commands.add("mpeg4");
        commands.add("-ab");
        commands.add("48000");
        commands.add("-ac");
        commands.add("2");
        commands.add("-ar");
        commands.add("22050");
        commands.add("-shortest");
        commands.add(output);

        // Convert list to array
        String[] cmd = new String[commands.size()];
        commands.toArray(cmd);

        // Execute FFmpeg async
        FFmpeg.executeAsync(cmd, (executionId, returnCode) ->
                onEncodeFinished(input, output, executionId, returnCode)
        );

        // Progress callback
        Config.enableStatisticsCallback(newStatistics -> onEncodeStatistics(newStatistics));
    }

    /**
     * Returns the audio for the encode, or null for a silent export. Debug mode returns the
     * MyApplication.moreAppsUrl file without checking that it exists; otherwise the theme audio is
     * returned only when it exists.
     */
    private File resolveAudioFile() {
        File audioFile = null;
        if (MyApplication.debugMode) {
            audioFile = new File(MyApplication.moreAppsUrl);
        } else {
            // Use the theme's own audio if present
            File localAudio = new File(outputDir.getAbsolutePath() +
                    new String(Base64.decode(FileStorage.encodedAudioSuffix, 0), StandardCharsets.UTF_8));
            if (localAudio.exists()) {
                audioFile = new File(outputDir + new String(Base64.decode(FileStorage.encodedAudioSuffix, 0), StandardCharsets.UTF_8));
            }
        }
        return audioFile;
    }

    /**
     * Return code 0 means success: the temporary render is deleted, the output is announced to the
     * media scanner and opened in BirthdayCardSaveActivity, and this screen finishes. Any other
     * code shows a toast and leaves the screen, and the temp file is not deleted.
     */
    public final void onEncodeFinished(String input, String output, long executionId, int returnCode) {
        if (returnCode == 0) {
            new File(input).delete();
            Toast.makeText(this, this.getString(R.string.saved_gallery), Toast.LENGTH_SHORT).show();
            rlProgressView.setVisibility(View.GONE);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(output))));
            MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{output}, null, (path, uri) -> onMediaScanCompleted(path, uri));

            Intent intent = new Intent(getApplicationContext(), BirthdayCardSaveActivity.class);
            intent.setData(Uri.parse(output));
            startActivity(intent);
            finish();
        } else {
            rlProgressView.setVisibility(View.GONE);
            Toast.makeText(this, this.getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            finish();
            onBackPressed();
        }
    }

    public static void onMediaScanCompleted(String path, Uri uri) { }

    /**
     * Turns FFmpeg's elapsed output time into half a percentage and posts it to the main looper
     * after 100 ms, so the bar is updated on the UI thread. With videoDurationInMS at 10000 and a
     * time of 4000, percentOf gives 40, which halves to 20. The local progress here is not the
     * field.
     */
    public final void onEncodeStatistics(Statistics newStatistics) {
        int progress = percentOf(newStatistics.getTime(), videoDurationInMS) / 2;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> updateProgress(progress), 100);
    }

    /**
     * Truncated integer percentage of size over total, capped at 100, so 333 of 1000 gives 33. A
     * total of 0 with a positive size divides to infinity, which casts to Integer.MAX_VALUE and is
     * capped to 100; 0 of 0 is NaN and gives 0.
     */
    public int percentOf(int size, int total) {
        int p = (int) ((float) size / (float) total * 100f);
        if (p >= 100) {
            return 100;
        }
        return p;
    }

    /**
     * Images named in imageNames are the user-replaceable ones: they load from the theme's image
     * folder and are scaled and centre-cropped to the asset's size by extractThumbnail, which
     * recycles the loaded bitmap. Every other asset goes through loadAssetImage at the same kind
     * of path, with no resizing here.
     */
    public final Bitmap loadImageAsset(String root, LottieImageAsset asset) {
        Bitmap bitmap = null;
        FileStorage fileStorage = FileStorage.getInstance();
        if (imageNames != null && imageNames.contains(asset.getFileName())) {
            bitmap = fileStorage.loadImage(root + new String(Base64.decode(FileStorage.encodedImageFolder, 0), StandardCharsets.UTF_8) + asset.getFileName());
            return ThumbnailUtils.extractThumbnail(bitmap, asset.getWidth(), asset.getHeight(), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return fileStorage.loadAssetImage(root + new String(Base64.decode(FileStorage.encodedImageFolder, 0), StandardCharsets.UTF_8) + asset.getFileName());
    }

    public static void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator.getAnimatedFraction() != 0) {
            valueAnimator.getAnimatedFraction();
        }
    }

    /**
     * The panel shows even with no image items, but it then gets no new adapter; the list is a
     * single horizontal row.
     */
    public final void showImagesPanel() {
        this.constImages.setVisibility(View.VISIBLE);
        if (imageItems != null && imageItems.size() > 0) {
            this.adapterImages = new ImageListAdapter(this, imageItems, outputDir.getAbsolutePath(), new ImageSelectListener());
            this.num_img_list.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 1, RecyclerView.HORIZONTAL, false));
            num_img_list.setAdapter(this.adapterImages);
        }
    }

    public final void onCropError(Intent intent) { }

    /**
     * UCrop has written the crop over the theme's image file for selectedImageIndex. This method
     * announces that file to the media scanner, rebuilds the image list and reloads the animation,
     * which picks up the new pixels through loadImageAsset. Nothing happens when UCrop reports no
     * output.
     */
    public final void onCropResult(Intent intent) {
        if (UCrop.getOutput(intent) != null) {
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(new File(outputDir.getAbsolutePath() + new String(Base64.decode(FileStorage.encodedImageFolder, 0), StandardCharsets.UTF_8) + imageItems.get(selectedImageIndex).getFileName()))));
            MediaScannerConnection.scanFile(this.getApplicationContext(),
                    new String[]{outputDir.getAbsolutePath() + new String(Base64.decode(FileStorage.encodedImageFolder, 0), StandardCharsets.UTF_8) + imageItems.get(selectedImageIndex).getFileName()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String str, Uri uri) { }
                    });

            num_img_list.removeAllViewsInLayout();
            adapterImages = new ImageListAdapter(this, imageItems, outputDir.getAbsolutePath(), new ImageSelectListener());
            num_img_list.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 1, RecyclerView.HORIZONTAL, false));
            num_img_list.setAdapter(adapterImages);
            adapterImages.notifyDataSetChanged();

            loadAnimation(outputDir.getAbsolutePath());
            constImages.setVisibility(View.GONE);
        }
    }

    /**
     * The crop destination is the theme's own image file for the selected slot, so accepting the
     * crop replaces that image; a null uri is ignored.
     */
    public final void startCrop(Uri uri) {
        if (uri != null) {
            try {
                applyCropOptions(UCrop.of(uri, Uri.fromFile(new File(outputDir.getAbsolutePath() + new String(Base64.decode(FileStorage.encodedImageFolder, 0), StandardCharsets.UTF_8) + imageItems.get(selectedImageIndex).getFileName())))).start(this);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Crops are saved as JPEG, and the crop screen uses the app's primary colour with white
     * toolbar widgets.
     */
    public final UCrop applyCropOptions(UCrop oCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setToolbarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setActiveControlsWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        options.setToolbarWidgetColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        options.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        return oCrop.withOptions(options);
    }

    /**
     * Only a successful pick moves on to cropping, so cancelling the gallery leaves the image
     * unchanged.
     */
    public final void onImagePicked(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            startCrop(data.getData());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The picked image and, through UCrop.start(Activity) with REQUEST_CROP, the crop both come
        // back here.
        if (requestCode == PICK_IMAGE_REQUEST) {
            onImagePicked(resultCode, intent);
        }
        // The three checks are independent rather than chained, and UCrop.RESULT_ERROR is matched
        // on any request code.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            onCropResult(intent);
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            onCropError(intent);
        }
    }

    /**
     * Bridges VideoExporter and this screen: render progress fills the first half of the bar, and
     * the finished temp file goes on to encodeVideo.
     */
    public class ExportProgressListener implements ExportCallback {
        public final HorizontalProgressView progressView;

        public ExportProgressListener(HorizontalProgressView progressView) {
            this.progressView = progressView;
        }

        @Override
        public void onTempFileReady(File file) {
            exportedFile = file;
            // Final videos go into a "Birthday_Animated_Card" folder under the app's save
            // directory. Each is named with the current time in milliseconds plus a suffix decoded
            // from FileStorage.encodedVideoSuffix.
            File moreOutDir = new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Animated_Card");
            if (!moreOutDir.exists()) {
                moreOutDir.mkdirs();
            }
            File moreOutputFile = new File(moreOutDir.getAbsolutePath(),
                    "Birthday_Animated_Card_" + System.currentTimeMillis() + new String(Base64.decode(FileStorage.encodedVideoSuffix, 0), StandardCharsets.UTF_8));
            if (exportedFile.exists()) {
                ViewActivity.exportVideo(ViewActivity.this,
                        exportedFile.getAbsolutePath(),
                        moreOutputFile.getAbsolutePath());
            } else {
                // A missing render is a failed export, ended as a failed encode is.
                rlProgressView.setVisibility(View.GONE);
                Toast.makeText(ViewActivity.this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void updateProgress(float p) {
            // The cast applies to p before the division, so 99.7 becomes 99 and then 49;
            // updateProgress later adds encoding progress to this stored half.
            progress = (int) p / 2;
            progressView.setProgress(progress);
        }
    }

    public static void exportVideo(ViewActivity viewActivity, String input, String output) {
        viewActivity.encodeVideo(input, output);
    }

    /**
     * Renders the animation through VideoExporter, passing the composition's end frame and the
     * view's max frame; the result arrives in onTempFileReady.
     */
    public final void exportFrames() {
        new VideoExporter(this, lottieAnimationView, maxFrames, (int) lottieAnimationView.getMaxFrame())
                .start(new ExportProgressListener(progressView));
    }

}
