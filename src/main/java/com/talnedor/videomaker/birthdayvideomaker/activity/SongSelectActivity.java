/*
 * Lets the user pick a backing song from a horizontal row of categories and a vertical list of
 * that category's songs, both read from a local database. When a category has no stored songs,
 * loadThemesByCategory fetches its first page from the server and stores it, and reloadSongs then
 * reads it back; reaching the bottom of the list fetches further pages through loadMoreThemes.
 * Tapping a row previews a downloaded sound through the single shared mediaPlayer, or starts a
 * download, with at most one running at a time under downloadState. Choosing a downloaded song, or
 * coming back from the music picker or the search screen, sets RESULT_OK and closes the activity.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnedor.videomaker.birthdayvideomaker.model.CategoryModel;
import com.talnedor.videomaker.birthdayvideomaker.model.ThemeModel;
import com.talnedor.videomaker.birthdayvideomaker.network.response.ThemeResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ActionHelper;
import unnamed.AppConfig;
import unnamed.ApiManager;
import unnamed.DatabaseHelper;
import unnamed.DownloadCallback;
import unnamed.DownloadException;
import unnamed.DownloadProgress;
import unnamed.FileUtils;
import unnamed.NativeAdManager;
import unnamed.ProgressListener;
import unnamed.TaskConfig;
import unnamed.TaskState;

/**
 * List, playback and download state live in public fields that both inner adapters read and write
 * directly, so the adapters work only against this activity instance.
 */
public class SongSelectActivity extends BaseMainActivity {
    public Context context;

    /**
     * The category whose songs are shown. Network callbacks compare the category they asked for
     * with this value so that an answer arriving after the user has switched categories does not
     * change the visible list.
     */
    public int selectedCategoryId;

    /**
     * Shown in place of songsRecycler while the first page of a category is being fetched, and
     * hidden again on every outcome of that fetch.
     */
    public RelativeLayout themesProgressLayout;

    /**
     * 0 means no download is running and 1 means one is. requestDownload sets it to 1; the
     * download callbacks, reloadSongs and onDestroy set it back to 0.
     */
    public int downloadState = 0;
    /**
     * Holds the id returned by ActionHelper.createRecord for the latest download. reloadSongs and
     * onDestroy use it to cancel that task if it is still running.
     */
    public int downloadTaskId;
    public TextView txtPhoneStorage;
    public ImageView songSelectSearch;

    /**
     * Both request codes are handled the same way in onActivityResult.
     */
    private static final int REQ_RESULT_MUSIC_SELECTED = 101;
    private static final int REQ_RESULT_SEARCH_RESULT = 102;
    public Typeface bold;

    /**
     * Rebuilt in loadSongsForCategory. reloadSongs and loadMoreThemes change themes in place and
     * then notify this adapter.
     */
    public SongAdapter songAdapter;

    public DatabaseHelper database;
    /**
     * True while song rows are being loaded. The paging scroll listener starts a new page request
     * only while this is false.
     */
    public boolean isLoadingMore = false;
    public ImageView songSelectBack;
    /**
     * Holds the SoundFile value of the row the user last tapped; each row click listener sets it.
     */
    public String selectedSoundFile = "";
    public Typeface formatText;
    /**
     * Holds the absolute path last passed to playPreview. bindSong compares each row's local file
     * path with it to choose between the play and pause icons.
     */
    public String currentSoundPath = "";
    public int lastPosition = 0;
    /**
     * One player is shared by every row. A row click may release it and set it to null, and
     * playPreview then builds a new one.
     */
    public MediaPlayer mediaPlayer;
    public ProgressBar progressBar;
    public String selectedCategoryName = "";
    /**
     * Index in categories of the highlighted tab. It starts at 0, which matches loadCategories
     * selecting the first category.
     */
    public int selectedCategoryPosition = 0;
    public RecyclerView songsRecycler, categoriesRecycler;
    public TextView singleMusicSelectText;

    /**
     * The rows shown in the song list. loadSongsForCategory replaces it with a new list and hands
     * that list to songAdapter; after that, reloadSongs clears and refills the same instance, so
     * the adapter keeps seeing it.
     */
    public ArrayList<ThemeModel> themes = new ArrayList<>();
    public ArrayList<CategoryModel> categories = new ArrayList<>();
    public CategoryAdapter categoryAdapter;
    public String categoryFilter = "";

    /**
     * Shows the songs of catId from the database, or starts a server fetch when nothing is stored
     * for it. A running download is cancelled first and downloadState is reset to 0, so a download
     * can be started in the newly chosen category.
     */
    public void reloadSongs(int catId) {
        if (ActionHelper.getTaskState(this.downloadTaskId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(this.downloadTaskId);
            ActionHelper.cancelAllTasks();
        }
        this.downloadState = 0;
        this.isLoadingMore = true;
        Cursor themeCursor = this.database.getThemesByCategory(catId);
        // Either rows in the cursor or a nonzero getThemeCount for the category makes the list be
        // built from the database. The server is asked only when both are zero.
        if(themeCursor.getCount() != 0 || this.database.getThemeCount(catId) != 0) {
            songsRecycler.setVisibility(View.VISIBLE);
            themesProgressLayout.setVisibility(View.GONE);
            // The list is cleared and the adapter notified before refilling, so the recycler drops
            // the old category's rows before the new ones are added; removeAllViewsInLayout also
            // detaches the child views.
            themes.clear();
            songAdapter.notifyDataSetChanged();
            songsRecycler.removeAllViewsInLayout();
            // moveToFirst returns false on an empty cursor, so the loop is skipped and the list
            // stays empty.
            if (themeCursor.moveToFirst()) {
                do {
                    // Each single quote in themeName is doubled, so a name like it's becomes it''s
                    // in the model.
                    ThemeModel model = new ThemeModel(themeCursor.getInt(themeCursor.getColumnIndex("id")), catId,
                            themeCursor.getString(themeCursor.getColumnIndex("themeName")).replaceAll("'", "''"),
                            themeCursor.getString(themeCursor.getColumnIndex("thumbnailBig")),
                            themeCursor.getString(themeCursor.getColumnIndex("videoFile")),
                            themeCursor.getString(themeCursor.getColumnIndex("zipFile")),
                            themeCursor.getString(themeCursor.getColumnIndex("soundFile")),
                            themeCursor.getString(themeCursor.getColumnIndex("soundSize")),
                            themeCursor.getString(themeCursor.getColumnIndex("changeMusic")),
                            themeCursor.getString(themeCursor.getColumnIndex("userName")),
                            themeCursor.getString(themeCursor.getColumnIndex("videoSize")),
                            themeCursor.getInt(themeCursor.getColumnIndex("totalImage")),
                            themeCursor.getInt(themeCursor.getColumnIndex("created")),
                            themeCursor.getInt(themeCursor.getColumnIndex("views")),
                            themeCursor.getInt(themeCursor.getColumnIndex("lock")),
                            1);
                    this.themes.add(model);
                } while (themeCursor.moveToNext());
            }
            // The cursor is closed on both paths, before the early return and before the server
            // fetch.
            themeCursor.close();
            this.songAdapter.notifyDataSetChanged();
            // Clearing the flag once the rows are in place lets the bottom of the list request the
            // next page again.
            this.isLoadingMore = false;
            return;
        }
        themeCursor.close();
        // Nothing fetched for this category yet, fetch it from the server
        loadThemesByCategory();
    }

    /**
     * The content view is set before any findViewById call. The typefaces are loaded before
     * initViews, because the rows that initViews leads to use formatText and bold.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_song_select);
        TaskConfig config = TaskConfig.builder().setEnabled(true).build();
        // ActionHelper has to be initialised before startDownload enqueues anything.
        ActionHelper.initialize(getApplicationContext(), config);
        context = this;

        songSelectBack = findViewById(R.id.song_select_back);
        songSelectSearch = findViewById(R.id.song_select_search);
        txtPhoneStorage = findViewById(R.id.txtPhoneStorage);
        singleMusicSelectText = findViewById(R.id.txtTitle);
        themesProgressLayout = findViewById(R.id.rlProgressBarThemes);

        // Both typefaces come from asset paths held by MyApplication, and the adapters reuse them
        // for every row.
        bold = Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath);
        singleMusicSelectText.setTypeface(bold, Typeface.BOLD);

        formatText = Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath);
        txtPhoneStorage.setTypeface(formatText, Typeface.NORMAL);
        LinearLayout bannerLayout = findViewById(R.id.creation_banner);
        // Hands the banner container to the ad manager, which decides whether a banner appears.
        NativeAdManager.getInstance().showBannerIfEnabled(this, bannerLayout);

        songSelectBack.setOnClickListener(this::onBackClicked);
        singleMusicSelectText.setOnClickListener(SongSelectActivity::onTitleClicked);
        // The storage and search buttons show an interstitial first and pass the next step as a
        // callback, so the new screen is opened by the ad manager rather than directly by the
        // click.
        txtPhoneStorage.setOnClickListener(this::showAdThenOpenMusicSelect);
        songSelectSearch.setOnClickListener(this::onSearchClicked);
        initViews();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private static void onTitleClicked(View view) {
    }

    private void showAdThenOpenMusicSelect(View view) {
        NativeAdManager.getInstance().showInterstitialAd(this, this::openMusicSelect);
    }

    private void openMusicSelect() {
        Intent intent = new Intent(this, MusicSelectActivity.class);
        // onActivityResult closes this screen with RESULT_OK when this request returns.
        startActivityForResult(intent, REQ_RESULT_MUSIC_SELECTED);
    }

    private void onSearchClicked(View view) {
        NativeAdManager.getInstance().showInterstitialAd(this, this::openSearch);
    }

    private void openSearch() {
        Intent intent = new Intent(this, SongSelectSearchActivity.class);
        startActivityForResult(intent, REQ_RESULT_SEARCH_RESULT);
    }

    /**
     * The database helper has to exist before loadCategories reads from it. The player is created
     * here with looping turned on, so a preview repeats until it is paused.
     */
    public void initViews() {
        database = new DatabaseHelper(context);
        progressBar = findViewById(R.id.progressBar);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        songsRecycler = findViewById(R.id.recycler_songs_popular);
        categoriesRecycler = findViewById(R.id.recycler_songs_albums_popular);

        loadCategories();
    }

    /**
     * Plays the file at path from the beginning. reset puts a previously used player back into its
     * idle state so that setDataSource is accepted, and prepare blocks until the file is ready. A
     * missing or unreadable file raises an exception that ends in the toast below.
     */
    public void playPreview(String path) {
        // The path is stored before the try block, so it holds the new value even when playback
        // fails.
        currentSoundPath = path;
        try {
            // The player can be null here because the whole-row click releases it and sets it to
            // null before calling this method.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(true);
            }

            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    categoryAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            Toasty.info(SongSelectActivity.this, getString(R.string.error_playing_song), Toast.LENGTH_LONG, true).show();
        }
    }

    /**
     * Rebuilds the category tabs from the database and selects the first category. At least one
     * category row is needed, because categories.get(0) is read unconditionally.
     */
    public void loadCategories() {
        // Clearing first means a repeated call does not add duplicate tabs.
        categories.clear();
        Cursor cursor = this.database.getCategories();
        if (cursor.moveToFirst()) {
            do {
                this.categories.add(
                        new CategoryModel(
                                cursor.getInt(cursor.getColumnIndex("catId")),
                                cursor.getString(cursor.getColumnIndex("categoryName")),
                                cursor.getString(cursor.getColumnIndex("icon")),
                                false
                        ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // A new adapter is attached over the same categories list, using a horizontal layout
        // manager.
        this.categoryAdapter = new CategoryAdapter(this, this.categories);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.categoriesRecycler.setLayoutManager(linearLayoutManager);
        this.categoriesRecycler.setAdapter(this.categoryAdapter);
        // The first category starts selected, which matches the initial selectedCategoryPosition
        // of 0.
        selectedCategoryId = categories.get(0).Cat_Id;
        loadSongsForCategory((this.categories.get(0)).Cat_Id);
    }

    /**
     * Builds a fresh themes list from the database, creates songAdapter over it and attaches the
     * paging listener. This method reads only the database; an empty category gives an empty list
     * here, with no server fetch as reloadSongs would make.
     */
    public void loadSongsForCategory(int catId) {
        this.themes = new ArrayList<>();
        Cursor themeCursor = this.database.getThemesByCategory(catId);
        if (themeCursor.moveToFirst()) {
            do {
                ThemeModel model = new ThemeModel(themeCursor.getInt(themeCursor.getColumnIndex("id")), catId,
                        themeCursor.getString(themeCursor.getColumnIndex("themeName")).replaceAll("'", "''"),
                        themeCursor.getString(themeCursor.getColumnIndex("thumbnailBig")),
                        themeCursor.getString(themeCursor.getColumnIndex("videoFile")),
                        themeCursor.getString(themeCursor.getColumnIndex("zipFile")),
                        themeCursor.getString(themeCursor.getColumnIndex("soundFile")),
                        themeCursor.getString(themeCursor.getColumnIndex("soundSize")),
                        themeCursor.getString(themeCursor.getColumnIndex("changeMusic")),
                        themeCursor.getString(themeCursor.getColumnIndex("userName")),
                        themeCursor.getString(themeCursor.getColumnIndex("videoSize")),
                        themeCursor.getInt(themeCursor.getColumnIndex("totalImage")),
                        themeCursor.getInt(themeCursor.getColumnIndex("created")),
                        themeCursor.getInt(themeCursor.getColumnIndex("views")),
                        themeCursor.getInt(themeCursor.getColumnIndex("lock")),
                        1);
                // The quote doubling and the trailing 1 match the model built in reloadSongs, so
                // both paths produce the same rows.
                themes.add(model);
            } while (themeCursor.moveToNext());
        }
        themeCursor.close();
        this.songAdapter = new SongAdapter(this, themes);
        songsRecycler.setLayoutManager(new LinearLayoutManager(context));
        songsRecycler.setAdapter(this.songAdapter);
        // onScrolled only passes the event on; paging depends only on changes in scroll state.
        songsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reached the bottom of the list: load the next page
                if (!recyclerView.canScrollVertically(1) && !isLoadingMore) {
                    // The flag is set before the request so that further scroll events cannot
                    // start a second page request while one is in flight.
                    isLoadingMore = true;
                    showProgress();
                    loadMoreThemes();
                }
            }
        });
    }

    /**
     * Fetches the first page of songs for the selected category, stores it in the database, and
     * then shows it through reloadSongs. It passes "0" where loadMoreThemes passes the stored
     * theme count.
     */
    public void loadThemesByCategory() {
        songsRecycler.setVisibility(View.GONE);
        themesProgressLayout.setVisibility(View.VISIBLE);
        // The category is captured when the request is made, so the rows are stored under the
        // category they were asked for even if the user switches before the answer arrives.
        final int catId = selectedCategoryId;
        ApiManager.getInstance().getService().getAllCategoryByID(String.valueOf(catId), "0").enqueue(new Callback<ThemeResponse>() {
            @Override
            public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                // On an HTTP error Retrofit returns a null body. Reading data from it then throws
                // inside the try block, and the catch only hides the spinner.
                ThemeResponse thumbResponse = response.body();
                try {
                    // Every returned row is inserted under catId, with single quotes doubled in
                    // both themeName and userName.
                    for (int i = 0; i < thumbResponse.data.size(); i++) {
                        database.insertTheme(thumbResponse.data.get(i).id,
                                catId,
                                thumbResponse.data.get(i).themeName.replaceAll("'", "''"),
                                thumbResponse.data.get(i).thumbnailBig,
                                thumbResponse.data.get(i).videoFile,
                                thumbResponse.data.get(i).zipFile,
                                thumbResponse.data.get(i).soundFile,
                                thumbResponse.data.get(i).soundSize,
                                thumbResponse.data.get(i).videoSize,
                                thumbResponse.data.get(i).userName.replaceAll("'", "''"),
                                thumbResponse.data.get(i).changeMusic,
                                thumbResponse.data.get(i).totalImage,
                                thumbResponse.data.get(i).views,
                                thumbResponse.data.get(i).created,
                                thumbResponse.data.get(i).isPremium);
                    }
                    // The category is marked loaded only after its rows are inserted, and before
                    // reloadSongs reads it, so a page without songs is not fetched again.
                    database.markCategoryLoaded(catId);
                    // The visible list is rebuilt only if the user is still on this category.
                    // Otherwise the rows stay in the database, and reloadSongs finds them when the
                    // category is chosen again.
                    if (catId == selectedCategoryId) {
                        songsRecycler.setVisibility(View.VISIBLE);
                        themesProgressLayout.setVisibility(View.GONE);
                        reloadSongs(catId);
                    }
                } catch (Exception e) {
                    themesProgressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ThemeResponse> call, Throwable t) {
                // A network failure only hides the spinner; nothing is stored and the category is
                // not marked loaded.
                themesProgressLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests the next page for the selected category. The second argument is the number of
     * themes already stored for that category, sent as text; with 20 stored it is "20". Every
     * returned row goes into the database, and is added to the visible list only while the
     * category is still selected.
     */
    public void loadMoreThemes() {
        final int catId = selectedCategoryId;
        ApiManager.getInstance().getService().getAllCategoryByIDMoreData(String.valueOf(catId),
                String.valueOf(database.getThemeCount(catId))).enqueue(new Callback<ThemeResponse>() {
            @Override
            public void onResponse(Call<ThemeResponse> call, Response<ThemeResponse> response) {
                ThemeResponse thumbResponse = response.body();
                try {
                    // The old size is taken before appending so the range passed to songAdapter
                    // covers just the new rows. With 20 rows and 10 arriving, the values are 20
                    // and 10.
                    int startPos = themes.size();
                    for (int i = 0; i < thumbResponse.data.size(); i++) {
                        database.insertTheme(thumbResponse.data.get(i).id,
                                catId,
                                thumbResponse.data.get(i).themeName.replaceAll("'", "''"),
                                thumbResponse.data.get(i).thumbnailBig,
                                thumbResponse.data.get(i).videoFile,
                                thumbResponse.data.get(i).zipFile,
                                thumbResponse.data.get(i).soundFile,
                                thumbResponse.data.get(i).soundSize,
                                thumbResponse.data.get(i).videoSize,
                                thumbResponse.data.get(i).userName.replaceAll("'", "''"),
                                thumbResponse.data.get(i).changeMusic,
                                thumbResponse.data.get(i).totalImage,
                                thumbResponse.data.get(i).views,
                                thumbResponse.data.get(i).created,
                                thumbResponse.data.get(i).isPremium);
                        // When the category has changed, the rows go only to the database. They
                        // show up later through reloadSongs when the user returns to that
                        // category.
                        if (catId == selectedCategoryId) themes.add(new ThemeModel(thumbResponse.data.get(i).id,
                                catId,
                                thumbResponse.data.get(i).themeName.replaceAll("'", "''"),
                                thumbResponse.data.get(i).thumbnailBig,
                                thumbResponse.data.get(i).videoFile,
                                thumbResponse.data.get(i).zipFile,
                                thumbResponse.data.get(i).soundFile,
                                thumbResponse.data.get(i).soundSize,
                                thumbResponse.data.get(i).changeMusic,
                                thumbResponse.data.get(i).userName.replaceAll("'", "''"),
                                thumbResponse.data.get(i).videoSize,
                                thumbResponse.data.get(i).totalImage,
                                thumbResponse.data.get(i).created,
                                thumbResponse.data.get(i).views,
                                thumbResponse.data.get(i).isPremium,
                                1));
                    }
                    // For a stale answer nothing is appended, so themes.size() equals startPos and
                    // the inserted range has length 0.
                    songAdapter.notifyItemRangeInserted(startPos, themes.size() - startPos);
                    // Marking the category again keeps it counted as loaded after each page is
                    // stored.
                    database.markCategoryLoaded(catId);
                    // isLoadingMore goes back to false after every answer, so the bottom of the
                    // list asks again after a failure too.
                    isLoadingMore = false;
                    hideProgress();
                } catch (Exception e) {
                    // A parsing or insert error resets the flag and hides the spinner, the same
                    // way a success does.
                    isLoadingMore = false;
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<ThemeResponse> call, Throwable t) {
                isLoadingMore = false;
                hideProgress();
            }
        });
    }

    /**
     * Shows the bottom spinner used for paging. It is separate from themesProgressLayout, which
     * covers the first-page fetch.
     */
    public void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * Reports a finished download to the server, sending the app package name and the song id. The
     * status and message fields are read from the reply. Any parse error, a null body included, is
     * printed and otherwise ignored, and a network failure is ignored.
     */
    public void updateSongDownload2(String songId) {
        ApiManager.getInstance().getService().updateSongDownload(getPackageName(), songId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // The Gson JsonObject is turned into text and parsed again with org.json
                    // before the fields are read.
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finish, this replaces the default exit animation with a fade.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Releases the shared player and cancels a still-running download, so no callback keeps
     * working after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (ActionHelper.getTaskState(this.downloadTaskId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(this.downloadTaskId);
            ActionHelper.cancelAllTasks();
        }
        this.downloadState = 0;
    }

    /**
     * Pausing the preview and rebinding every row swaps the pause icon back to play, because
     * bindSong reads mediaPlayer.isPlaying.
     */
    @Override
    public void onPause() {
        if (mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            songAdapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    /**
     * Both the music picker and the search screen end this screen with RESULT_OK, whatever
     * resultCode they returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_RESULT_MUSIC_SELECTED) {
            try {
                setResult(Activity.RESULT_OK);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == REQ_RESULT_SEARCH_RESULT) {
            try {
                setResult(Activity.RESULT_OK);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the category tabs and switches the song list when a different tab is tapped.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {
        public Activity activity;
        public ArrayList<CategoryModel> categories;

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout indicator;
            public TextView nameText;


            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.music_tab_name);
                indicator = itemView.findViewById(R.id.music_tab_indicator);


            }
        }

        public CategoryAdapter(Activity activity, ArrayList<CategoryModel> categories) {
            this.activity = activity;
            this.categories = categories;

        }

        /**
         * Each tab's background cycles through six colors by position modulo 6; position 7 gives 7
         * % 6 = 1 and so uses home_cat_2.
         */
        public void bindCategory(CategoryViewHolder holder, final int position) {
            holder.nameText.setTypeface(SongSelectActivity.this.formatText, Typeface.NORMAL);
            holder.nameText.setText(categories.get(position).getName());
            holder.nameText.setSelected(true);
            switch (position % 6) {
                case 0:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(activity,R.color.home_cat_1));
                    break;
                case 1:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(activity,R.color.home_cat_2));
                    break;
                case 2:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(activity,R.color.home_cat_3));
                    break;
                case 3:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(activity,R.color.home_cat_4));
                    break;
                case 4:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(activity,R.color.home_cat_5));
                    break;
                case 5:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(activity,R.color.home_cat_6));
                    break;
            }
            if (position == SongSelectActivity.this.selectedCategoryPosition) {
                // Only the selected category shows its indicator.
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured when the row was bound. Tapping the tab
                    // that is already selected does nothing.
                    int pos = position;
                    if (pos != getOuterActivity().selectedCategoryPosition) {
                        selectedCategoryId = categories.get(position).Cat_Id;
                        getOuterActivity().selectedCategoryName = categories.get(pos).Name;
                        // The old tab is notified before selectedCategoryPosition changes, so it
                        // redraws without the indicator, and then the new tab is notified so it
                        // redraws with it.
                        CategoryAdapter.this.notifyItemChanged(getOuterActivity().selectedCategoryPosition);
                        getOuterActivity().selectedCategoryPosition = pos;
                        CategoryAdapter.this.notifyItemChanged(pos);
                        reloadSongs(selectedCategoryId);
                        songsRecycler.scrollToPosition(0);
                        // Reset after reloadSongs runs, so the flag is false here whichever path
                        // reloadSongs took.
                        getOuterActivity().isLoadingMore = false;

                        CategoryAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.categories.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCategory((CategoryViewHolder) holder, position);
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.video_item_song_category, parent, false));
        }

        private SongSelectActivity getOuterActivity() {
            return SongSelectActivity.this;
        }
    }

    /**
     * Each row shows a song name, the theme's sound size text, a play or pause icon and a download
     * or use icon. A row's local file is always the last path segment of SoundFile, placed in the
     * directory FileUtils returns for "ae".
     */
    public class SongAdapter extends RecyclerView.Adapter {
        public Activity activity;
        public boolean allowAutoPlay = true;
        public ArrayList<ThemeModel> songs;
        /**
         * Overwritten on every bind and every click, so it holds whichever row was touched last.
         * For that reason each click handler reads the row again before using it.
         */
        public ThemeModel selectedTheme;

        public SongAdapter(Activity activity, ArrayList<ThemeModel> songs) {
            this.activity = activity;
            this.songs = songs;

        }

        public void bindSong(final SongViewHolder holder, final int position) {
            this.selectedTheme = this.songs.get(position);
            holder.nameText.setTypeface(SongSelectActivity.this.formatText, Typeface.NORMAL);
            holder.durationText.setTypeface(bold, Typeface.BOLD);
            holder.nameText.setText(MyApplication.getInstance().formatTitle(this.selectedTheme.getThemeName()));
            holder.durationText.setText(this.selectedTheme.getSoundSize());
            // A SoundFile of a/b/tune.mp3 maps to tune.mp3 inside the app directory. The same
            // expression is used when downloading, so a finished download is found here.
            File file = new File(FileUtils.getAppDirectory(this.activity, "ae"), new File(this.selectedTheme.SoundFile).getName());
            // The pause icon appears only when this row's file is the current preview, exists, and
            // the player is playing. If the player is null in that branch, no icon is loaded and
            // the view keeps the image it already had.
            if (!SongSelectActivity.this.currentSoundPath.equalsIgnoreCase(file.getAbsolutePath())) {
                Glide.with(this.activity).load(R.drawable.ic_sound_play).apply(new RequestOptions()).into(holder.playIcon);
            } else if (file.exists()) {
                if (SongSelectActivity.this.mediaPlayer != null) {
                    if (SongSelectActivity.this.mediaPlayer.isPlaying()) {
                        Glide.with(this.activity).load(R.drawable.ic_pause).apply(new RequestOptions()).into(holder.playIcon);
                    } else {
                        Glide.with(this.activity).load(R.drawable.ic_sound_play).apply(new RequestOptions()).into(holder.playIcon);
                    }
                }
            } else {
                Glide.with(this.activity).load(R.drawable.ic_sound_play).apply(new RequestOptions()).into(holder.playIcon);
            }

            // An existing local file shows the use icon; a missing one shows the download icon.
            if (file.exists()) {
                Glide.with(this.activity).load(R.drawable.ic_use).apply(new RequestOptions()).into(holder.downloadIcon);
            } else {
                Glide.with(this.activity).load(R.drawable.ic_download).apply(new RequestOptions()).into(holder.downloadIcon);
            }
            // A tap on the song that is currently previewing toggles pause and start. A different
            // downloaded song goes through playPreview, which resets the shared player. A song
            // with no local file is sent to requestDownload. After any playback change, every row
            // is rebound so the icons follow.
            holder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SongAdapter.this.selectedTheme = SongAdapter.this.songs.get(position);
                    getOuterActivity().selectedSoundFile = selectedTheme.SoundFile;
                    File audioFile = new File(FileUtils.getAppDirectory(activity, "ae"), new File(selectedTheme.SoundFile).getName());
                    if (audioFile.exists()) {
                        if (currentSoundPath.equalsIgnoreCase(audioFile.getAbsolutePath())) {
                            if (SongSelectActivity.this.mediaPlayer != null) {
                                if (SongSelectActivity.this.mediaPlayer.isPlaying()) {
                                    SongSelectActivity.this.mediaPlayer.pause();
                                } else {
                                    SongSelectActivity.this.mediaPlayer.start();
                                }
                            } else {
                                SongSelectActivity.this.playPreview(audioFile.getAbsolutePath());
                            }
                        } else {
                            getOuterActivity().selectedSoundFile = selectedTheme.SoundFile;
                            SongSelectActivity.this.playPreview(audioFile.getAbsolutePath());
                        }
                        SongAdapter.this.notifyDataSetChanged();
                        return;
                    }
                    requestDownload(selectedTheme, holder, position);
                }
            });
            holder.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // Behaves like the play icon, except that for a different song the shared player is
            // released and set to null first, so playPreview builds a fresh one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SongAdapter.this.selectedTheme = SongAdapter.this.songs.get(position);
                    getOuterActivity().selectedSoundFile = selectedTheme.SoundFile;
                    File audioFile = new File(FileUtils.getAppDirectory(activity, "ae"), new File(selectedTheme.SoundFile).getName());
                    if (audioFile.exists()) {
                        if (currentSoundPath.equalsIgnoreCase(audioFile.getAbsolutePath())) {
                            if (SongSelectActivity.this.mediaPlayer != null) {
                                if (SongSelectActivity.this.mediaPlayer.isPlaying()) {
                                    SongSelectActivity.this.mediaPlayer.pause();
                                } else {
                                    SongSelectActivity.this.mediaPlayer.start();
                                }
                            } else {
                                SongSelectActivity.this.playPreview(audioFile.getAbsolutePath());
                            }
                        } else {
                            getOuterActivity().selectedSoundFile = selectedTheme.SoundFile;
                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            SongSelectActivity.this.playPreview(audioFile.getAbsolutePath());
                        }
                        SongAdapter.this.notifyDataSetChanged();
                        return;
                    }
                    requestDownload(selectedTheme, holder, position);
                }
            });
            // With no local file this starts a download. Otherwise it stores the path in
            // VideoEditorActivity.audioPath, shows an interstitial, and when the ad callback
            // completes, returns RESULT_OK and closes this screen.
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SongAdapter.this.selectedTheme = SongAdapter.this.songs.get(position);
                    getOuterActivity().selectedSoundFile = selectedTheme.SoundFile;
                    File audioFile = new File(FileUtils.getAppDirectory(activity, "ae"), new File(selectedTheme.SoundFile).getName());
                    try {
                        if (!audioFile.exists()) {
                            requestDownload(selectedTheme, holder, position);
                        } else {
                            VideoEditorActivity.audioPath = audioFile.getAbsolutePath();
                            NativeAdManager.getInstance().showInterstitialAd(SongSelectActivity.this, new NativeAdManager.AdCallback() {
                                @Override
                                public void onComplete() {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Hides the row's icon and shows its spinner until a download callback restores them.
         * While downloadState is 1, a second request only gets the please-wait toast.
         */
        public void requestDownload(final ThemeModel theme, final SongViewHolder holder, final int position) {
            // Only one download at a time
            if (downloadState == 0) {
                downloadState = 1;
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                startDownload(theme, holder, position);
                return;
            }
            Toasty.info(this.activity, SongSelectActivity.this.getString(R.string.please_wait_until), Toast.LENGTH_LONG, true).show();
        }

        /**
         * Downloads the theme's sound into the same directory, under the same file name, that
         * bindSong checks, and tracks the task through downloadTaskId.
         */
        public void startDownload(final ThemeModel theme, final SongViewHolder holder, final int position) {
            // Download URL is the base prefix, the decoded path segment and the sound file
            downloadTaskId = ActionHelper.createRecord(MyApplication.languageCode
                    + new String(Base64.decode(AppConfig.encodedUrlPart, 0), StandardCharsets.UTF_8) + theme.SoundFile,
                    FileUtils.getAppDirectory(this.activity, "ae"), new File(theme.SoundFile).getName()).build().setProgressListener(new ProgressListener() {
                @Override
                public void onProgress(DownloadProgress progress) {
                }
            }).setCallback(new DownloadCallback() {
                @Override
                public void onSuccess() {
                    // On success the state is reset and the icon restored. The file is checked
                    // again to pick between the use and download icons, and then the download is
                    // reported to the server with the theme id.
                    downloadState = 0;
                    holder.progressBar.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    if (new File(FileUtils.getAppDirectory(activity, "ae"), new File(theme.SoundFile).getName()).exists()) {
                        Glide.with(SongSelectActivity.this).load(R.drawable.ic_use).apply(new RequestOptions()).into(holder.downloadIcon);
                    } else {
                        Glide.with(SongSelectActivity.this).load(R.drawable.ic_download).apply(new RequestOptions()).into(holder.downloadIcon);
                    }
                    updateSongDownload2(String.valueOf(theme.Id));
                }

                @Override
                public void onFailure(DownloadException e) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(R.drawable.ic_download).apply(new RequestOptions()).into(holder.downloadIcon);
                    Toasty.info(activity, getString(R.string.download_failed), Toast.LENGTH_LONG, true).show();
                    downloadState = 0;
                }
            });
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.video_item_song, parent, false));
        }

        /**
         * Any change in scroll state clears allowAutoPlay.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    allowAutoPlay = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            return this.songs.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSong((SongViewHolder) holder, position);
        }

        private SongSelectActivity getOuterActivity() {
            return SongSelectActivity.this;
        }

        /**
         * Each holder looks up its views once. Its progressBar is that row's download spinner, not
         * the activity's paging spinner.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public TextView durationText;
            public ImageView downloadIcon;
            public LinearLayout itemLayout;
            public TextView nameText;
            public ImageView playIcon;
            public ProgressBar progressBar;

            public SongViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.song_name);
                durationText = itemView.findViewById(R.id.song_duration);
                downloadIcon = itemView.findViewById(R.id.download_icon);
                playIcon = itemView.findViewById(R.id.play_icon);
                itemLayout = itemView.findViewById(R.id.song_item_linear);
                progressBar = itemView.findViewById(R.id.theme_progress);
            }
        }
    }

}
