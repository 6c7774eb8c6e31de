package com.elrivik.birthdaystickers.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.google.gson.Gson;

import java.io.InputStream;

import unnamed.NativeAdManager;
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

    private void goBack(View view) {
        onBackPressed();
    }

    /**
     * Reads the asset "file/<title>.txt" as UTF-8. AddTextActivity passes title "birthday", giving
     * "file/birthday.txt". Any read error returns null.
     */
    public String loadJsonFromAssets() {
        String json = null;
        try {
            InputStream is = getAssets().open("file/" + title + ".txt");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (Exception ex) {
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
        // The banner looks up its own container by id, so it can load before the other views are
        // bound.
        loadBannerAd();

        ivBack = findViewById(R.id.ivBack);
        mainTitleTV = findViewById(com.yalantis.ucrop.R.id.title);
        rvSmoke = findViewById(R.id.rvSmoke);
        b_generate_sticker = findViewById(R.id.generateSticker);
        progressLayout = findViewById(R.id.progressLayout);
        pb_progressBar = findViewById(R.id.progressBar);

        ivBack.setOnClickListener(this::goBack);

        // Both extras come from AddTextActivity: the trimmed name and the fixed title.
        name = getIntent().getStringExtra("name");

        title = getIntent().getStringExtra("title");
        mainTitleTV.setText(getString(R.string.stickers));

        // Three-column grid whose smooth scrolling uses a custom speed.
        GridLayoutManager custom = new GridLayoutManager(MainActivity.this, 3) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(MainActivity.this) {
                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // The result is milliseconds per pixel: 140 / densityDpi. At 420 dpi that
                        // is 1/3 ms per pixel, so a 900 px scroll takes about 300 ms.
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
        // If the asset could not be read, jsonFile is null and Gson returns null, so a null list
        // is stored.
        StickerPackList allStickerPacks = gson.fromJson(jsonFile, StickerPackList.class);
        StickerPackListStore.setStickerPackList(allStickerPacks);
        throw null;
    }
}
