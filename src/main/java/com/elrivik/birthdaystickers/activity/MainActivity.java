/*
 * Shows sticker designs and turns them into a personal sticker pack. onCreate reads the JSON asset
 * chosen by the "title" extra into a StickerPackList with Gson, shares it through
 * StickerPackListStore and fills a three-column grid with the designs' image files. The generate
 * button runs a chain of saveSticker steps, each posted to the RecyclerView's queue. Every step
 * draws the "name" extra onto one design, writes it as WebP and records it. The step past the last
 * design builds the StickerPack, registers it with StickerPackManager and opens its details after
 * an interstitial. The fields packIdentifier, packStickers and trayImagePath hold the pack in
 * progress between steps.
 */
package com.elrivik.birthdaystickers.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.elrivik.birthdaystickers.customview.StickerResponse;
import com.elrivik.birthdaystickers.customview.TextArtView;
import com.elrivik.birthdaystickers.utils.Constants;
import com.elrivik.birthdaystickers.utils.ImageManipulation;
import com.elrivik.birthdaystickers.utils.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.FileSizeUtil;
import unnamed.NativeAdManager;
import unnamed.StickerAdapter;
import unnamed.StickerInfo;
import unnamed.StickerPack;
import unnamed.StickerPackList;
import unnamed.StickerPackListStore;
import unnamed.StickerPackManager;

public class MainActivity extends BaseMainActivity {
    public String title, name;
    public AppCompatImageView ivBack;
    public RecyclerView rvSmoke;
    public TextView mainTitleTV;
    public Button b_generate_sticker;
    public ProgressBar pb_progressBar;
    public LinearLayout progressLayout;
    // Sticker side in pixels, as WhatsApp wants it.
    private static final int STICKER_SIZE = 512;
    public List<StickerInfo> designs;
    public String packIdentifier;
    public String trayImagePath;
    public List<StickerInfo> packStickers;

    private void goBack(View view) {
        onBackPressed();
    }

    public String loadJsonFromAssets() {
        String json = null;
        try {
            // The asset name comes from the "title" extra; AddTextActivity sends "birthday",
            // giving file/birthday.txt.
            InputStream is = getAssets().open("file/" + title + ".txt");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (Exception ex) {
            // Any read failure yields null; Gson turns a null string into a null list, which
            // onCreate treats as no designs.
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    public void loadBannerAd() {
        LinearLayout adContainer = findViewById(R.id.adBanner);
        NativeAdManager.getInstance().showBannerIfEnabled(this, adContainer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_activity_main);

        StickerPackManager.init(this);
        loadBannerAd();

        ivBack = findViewById(R.id.ivBack);
        mainTitleTV = findViewById(com.yalantis.ucrop.R.id.title);
        rvSmoke = findViewById(R.id.rvSmoke);
        b_generate_sticker = findViewById(R.id.generateSticker);
        progressLayout = findViewById(R.id.progressLayout);
        pb_progressBar = findViewById(R.id.progressBar);

        ivBack.setOnClickListener(this::goBack);

        name = getIntent().getStringExtra("name");

        title = getIntent().getStringExtra("title");
        mainTitleTV.setText(getString(R.string.stickers));

        GridLayoutManager custom = new GridLayoutManager(MainActivity.this, 3) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(MainActivity.this) {
                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // The scroller spends 140 ms per inch: at 420 dpi that is 140 / 420 ≈ 0.33
                        // ms per pixel, so a 1,000 px scroll takes about 333 ms.
                        int height = (int) (140.0f);
                        return (height) / ((float) displayMetrics.densityDpi);

                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        rvSmoke.setLayoutManager(custom);
        rvSmoke.setNestedScrollingEnabled(true);

        Gson gson = new Gson();
        String jsonFile = loadJsonFromAssets();
        StickerPackList allStickerPacks = gson.fromJson(jsonFile, StickerPackList.class);
        // Stored so savePack can later take the publisher from the same parsed list.
        StickerPackListStore.setStickerPackList(allStickerPacks);

        // The grid shows the designs the name is drawn on; with no readable asset it stays empty.
        designs = allStickerPacks == null ? new ArrayList<>() : allStickerPacks.getStickers();
        String[] designPaths = new String[designs.size()];
        for (int i = 0; i < designPaths.length; i++) {
            designPaths[i] = designs.get(i).getImageFileName();
        }
        rvSmoke.setAdapter(new StickerAdapter(designPaths, this));
        b_generate_sticker.setOnClickListener(this::generateStickers);
    }

    /**
     * Starts a new pack for the name: one sticker per design, drawn one at a time on the main
     * thread so the progress bar moves between them.
     */
    private void generateStickers(View view) {
        if (designs.isEmpty()) {
            Toast.makeText(this, getString(R.string.sticker_save_failed), Toast.LENGTH_LONG).show();
            return;
        }
        // Disabling the button keeps a second run from resetting the shared pack fields while a
        // chain is still posting steps.
        b_generate_sticker.setEnabled(false);
        progressLayout.setVisibility(View.VISIBLE);
        pb_progressBar.setMax(designs.size());
        pb_progressBar.setProgress(0);
        // Each run asks for a fresh identifier, which names both the pack and its folder under
        // filesDir.
        packIdentifier = StickerPackManager.newIdentifier();
        packStickers = new ArrayList<>();
        trayImagePath = null;
        // Posting rather than calling lets the progress layout show before the first sticker is
        // drawn.
        rvSmoke.post(() -> saveSticker(0));
    }

    /**
     * Saves design number index with the name on it into the pack's folder, filesDir/<id>, as
     * <id>-<n>.webp (512 x 512); the first one also gives the 96 x 96 tray icon. After the last
     * design the pack is stored and opened.
     */
    private void saveSticker(int index) {
        // Reached one past the last design: with three designs, steps 0, 1 and 2 write files 1 to
        // 3 and step 3 saves the pack.
        if (index == designs.size()) {
            savePack();
            return;
        }
        StickerInfo design = designs.get(index);
        Bitmap sticker = drawNameOnDesign(design);
        Uri stickerUri = sticker == null ? null
                : ImageManipulation.convertBitmaptoWebP(sticker, packIdentifier, String.valueOf(index + 1), this);
        // Only the first design's bitmap also becomes the tray icon, and only once its sticker was
        // written.
        if (index == 0 && stickerUri != null) {
            Uri trayUri = ImageManipulation.convertBitmapTrayToWebP(sticker, packIdentifier, "tray", this);
            trayImagePath = trayUri == null ? null : trayUri.getPath();
        }
        // After step 0 the tray path stays set, so later steps fail only on their own sticker. Any
        // failure drops the whole pack folder, hides the progress and gives the button back.
        if (stickerUri == null || trayImagePath == null) {
            Constants.deleteDir(new File(getFilesDir(), packIdentifier));
            progressLayout.setVisibility(View.GONE);
            b_generate_sticker.setEnabled(true);
            Toast.makeText(this, getString(R.string.sticker_save_failed), Toast.LENGTH_LONG).show();
            return;
        }
        // Only the file name is kept, paired with the design's emojis.
        packStickers.add(new StickerInfo(new File(stickerUri.getPath()).getName(), design.getEmojis()));
        // Progress counts finished stickers, reaching the max set in generateStickers at the last
        // one.
        pb_progressBar.setProgress(index + 1);
        rvSmoke.post(() -> saveSticker(index + 1));
    }

    private void savePack() {
        // The publisher comes from the list stored in onCreate; reaching here needs a non-empty
        // design list, which only a parsed list gives.
        StickerPack stickerPack = new StickerPack(packIdentifier, name,
                StickerPackListStore.getStickerPackList().getPublisher(), trayImagePath, packStickers);
        // The size is measured after all sticker files are written.
        stickerPack.setTotalSize(FileSizeUtil.getFolderSize(stickerPack.getFolder()));
        StickerPackManager.addStickerPack(stickerPack);
        progressLayout.setVisibility(View.GONE);
        b_generate_sticker.setEnabled(true);
        // The button is re-enabled before the ad, and the details screen opens from the ad
        // callback.
        NativeAdManager.getInstance().showInterstitialAd(this, () -> openPack(stickerPack));
    }

    private void openPack(StickerPack stickerPack) {
        Intent intent = new Intent(this, StickerPackDetailsActivity.class);
        intent.putExtra("sticker_pack", stickerPack.getIdentifier());
        intent.putExtra("isNewlyCreated", true);
        startActivity(intent);
    }

    /**
     * Lays the design and a TextArtView holding the name (StickerResponse's default text art) out
     * off screen at sticker size, and takes the picture of it. Null when the design can't be read.
     */
    private Bitmap drawNameOnDesign(StickerInfo design) {
        Bitmap background;
        try (InputStream stream = getAssets().open(design.getImageFileName())) {
            background = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        RelativeLayout stickerLayout = new RelativeLayout(this);
        ImageView backgroundView = new ImageView(this);
        // FIT_XY stretches any design size to exactly 512 x 512, so designs need not already be
        // square.
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundView.setImageBitmap(background);
        stickerLayout.addView(backgroundView, new RelativeLayout.LayoutParams(STICKER_SIZE, STICKER_SIZE));

        Utils utils = Utils.getInstance(this, new int[]{STICKER_SIZE, STICKER_SIZE}, new int[]{1, 1});
        TextArtView textArtView = new TextArtView(this, utils);
        textArtView.setTextArtEntity(StickerResponse.getDefaultTextArt(name));
        stickerLayout.addView(textArtView);

        // The layout is never attached to a window, so it is measured and laid out by hand at
        // exactly 512 px each way; without this its views would have no size when drawn.
        int exactly = View.MeasureSpec.makeMeasureSpec(STICKER_SIZE, View.MeasureSpec.EXACTLY);
        stickerLayout.measure(exactly, exactly);
        stickerLayout.layout(0, 0, STICKER_SIZE, STICKER_SIZE);
        return Constants.createBitmapFromView(stickerLayout);
    }
}
