/*
 * Lets the user browse song categories and their songs, preview songs already downloaded, download
 * missing ones and pick one, then returns RESULT_OK to the caller. Categories and songs are cached
 * in FrameDatabase. initData shows the cached categories or fetches them over Retrofit.
 * setupCategories builds the horizontal tab list and selects the first category, and
 * setupSongList, refreshSongs or the network loaders fill the song list for selectedCategoryId.
 * Paging uses a per-category page counter in the database, which loadMoreSongs reads and each
 * successful fetch advances, while isLoadingMore stops overlapping page requests. The MediaPlayer,
 * playingPath and downloadState are shared between the activity and SongAdapter, so row icons
 * follow the player and a second download is refused while one is marked busy.
 */
package com.jalralix.selrilio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.dorbeLor.birthdaycards.model.AudioModel;
import com.dorbeLor.birthdaycards.model.CategoryModel;
import com.jalralix.selrilio.network.response.SongCategoryResponse;
import com.jalralix.selrilio.network.response.SongResponse;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import es.dmoral.toasty.Toasty;

import unnamed.FrameApiClient;
import unnamed.ActionHelper;
import unnamed.DownloadCallback;
import unnamed.DownloadException;
import unnamed.DownloadProgress;
import unnamed.FontConstants;
import unnamed.FrameDatabase;
import unnamed.NativeAdManager;
import unnamed.ProgressListener;
import unnamed.TaskConfig;
import unnamed.TaskState;

public class SongSelectActivity extends BaseMainActivity {
    // 0 = no download running, 1 = a download is in progress
    public int downloadState = 0;
    /**
     * Value returned by the ActionHelper chain in downloadSong; refreshSongs and onDestroy check
     * its state and cancel it when it is RUNNING.
     */
    public int downloadTaskId;
    /**
     * Set true when a page request starts. It is cleared by a successful loadMoreSongs, by
     * refreshSongs when it reloads cached rows, and on a tab change; while it is true the
     * bottom-of-list listener starts no request.
     */
    public boolean isLoadingMore = false;
    public ProgressBar  progressBar;
    /**
     * SoundFile of the song last tapped, which is also the download source that downloadSong hands
     * to ActionHelper.
     */
    public String selectedSongPath   = "";
    /**
     * Absolute local path last passed to playSong; bindSong, onRowClick and onPlayClick compare it
     * case-insensitively with a row's local file to tell whether that row is the current song.
     */
    public String playingPath = "";
    public String selectedCategoryName = "";
    /**
     * Cat_Id of the active tab; it keys the song queries, the song inserts and the page counter.
     */
    public int    selectedCategoryId;
    /**
     * Adapter position of the highlighted tab; it starts at 0 to match setupCategories selecting
     * the first category.
     */
    public int    selectedCategoryIndex = 0;
    public int    lastIndex             = 0;
    /**
     * Rows shown by songAdapter. setupSongList replaces this list with a new one and builds a new
     * adapter around it, while refreshSongs and loadMoreSongs change it in place and notify the
     * adapter.
     */
    public ArrayList<AudioModel>  songs      = new ArrayList<>();
    public ArrayList<CategoryModel> categories = new ArrayList<>();
    /**
     * Bold font used for the title and for each row's size text.
     */
    public Typeface titleTypeface;

    public Context                  context;
    public FrameDatabase database;

    /**
     * Created looping in initData. onRowClick may release it and set it to null, after which
     * playSong creates a new looping player.
     */
    public MediaPlayer mediaPlayer;

    public RelativeLayout loadingLayout;

    public RecyclerView songsRecycler;
    public RecyclerView categoriesRecycler;

    public ImageView backButton;
    public ImageView searchButton;
    public Typeface   regularTypeface;
    public TextView   phoneStorageText;

    public TextView titleText;

    /**
     * Null until setupSongList first runs, which is why refreshSongs and loadSongs check it before
     * use.
     */
    public SongAdapter songAdapter;

    public CategoryAdapter categoryAdapter;
    public String pendingName = "";

    /**
     * Binds the header views and fonts, wires the buttons, then calls initData to load categories
     * and songs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_activity_song_select);
        // ActionHelper is initialized here, before downloadSong can call createRecord.
        TaskConfig config = TaskConfig.builder().setEnabled(true).build();
        ActionHelper.initialize(getApplicationContext(), config);

        context = this;
        backButton = findViewById(R.id.song_select_back);
        searchButton = findViewById(R.id.song_select_search);
        phoneStorageText = findViewById(R.id.txtPhoneStorage);
        titleText = findViewById(R.id.txtTitle);
        loadingLayout = findViewById(R.id.rlProgressBarThemes);
        titleTypeface = Typeface.createFromAsset(getAssets(), FontConstants.boldFontPath);
        titleText.setTypeface(titleTypeface, Typeface.BOLD);

        regularTypeface = Typeface.createFromAsset(getAssets(), FontConstants.regularFontPath);
        phoneStorageText.setTypeface(regularTypeface, Typeface.NORMAL);

        LinearLayout bannerContainer = findViewById(R.id.creation_banner);
        NativeAdManager.getInstance().showBannerIfEnabled(this, bannerContainer);
        backButton.setOnClickListener(this::closeActivity);
        titleText.setOnClickListener(SongSelectActivity::onTitleClicked);
        phoneStorageText.setOnClickListener(this::openPhoneStorage);

        searchButton.setOnClickListener(this::openSearch);
        initData();

    }
    private static void onTitleClicked(View v) {

    }

    /**
     * Request code 102 marks a result from the search screen; onActivityResult matches it together
     * with the MESSAGE extra.
     */
    private void openSearch(View v) {

        startActivityForResult(new Intent(this, SongSelectSearchActivity.class), 102);


    }

    /**
     * Request code 101 marks a result from the phone storage picker; any RESULT_OK from it closes
     * this screen with RESULT_OK.
     */
    private void openPhoneStorage(View v) {

        startActivityForResult(new Intent(this, SongPhoneStorageSelectActivity.class), 101);


    }

    private void closeActivity(View v) {
        finish();
    }

    /**
     * A song picked in either child screen finishes this activity with RESULT_OK so that the
     * caller sees the selection. The search screen signals a pick through MESSAGE equal to "YES"
     * rather than through its result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==101 && resultCode == RESULT_OK)
        {
            try {
                setResult(RESULT_OK);
                finish();
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // data is checked first because the returned Intent is null when the child finishes
        // without setting one.
        if (requestCode==102 && data != null && "YES".equals(data.getStringExtra("MESSAGE")))
        {
            try {
                setResult(RESULT_OK);
                finish();
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Creates the database, the player and the list views. Cached categories are shown if any
     * exist, otherwise they are fetched. With no network, nothing is loaded (not even the cache)
     * and a toast is shown.
     */
    public void initData() {
        database = new FrameDatabase(context);
        progressBar = findViewById(R.id.progressBar);
        mediaPlayer = new MediaPlayer();
        // Looping keeps a preview repeating until the user pauses it.
        mediaPlayer.setLooping(true);
        songsRecycler = findViewById(R.id.recycler_songs_popular);
        categoriesRecycler = findViewById(R.id.recycler_songs_albums_popular);

        if (MyApplication.getInstance().isNetworkAvailable(this)) {
            Cursor cursorAlbums = database.getAllCategoryAudio();
            // A non-empty category table means the categories are already cached, so no request is
            // made.
            if (cursorAlbums.getCount() != 0) {
                setupCategories();
            } else {
                fetchCategories();
            }
            cursorAlbums.close();


        } else {
            Toasty.info(this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
        }

    }

    /**
     * Requests every category for this app's package name and stores each row in the database. It
     * then rebuilds the tabs from the database, so the tabs show what was stored rather than the
     * raw response.
     */
    public void fetchCategories() {
        FrameApiClient.getInstance().getApiService().getAllCategory(getPackageName()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {

            }

            @Override
            public void onResponse(Call call, Response response) {

                SongCategoryResponse body = (SongCategoryResponse) response.body();
                try {
                    for (int i = 0; i < body.data.size(); i++) {
                        // Each ' in the name is doubled to '' before insert. The icon URL is the
                        // response's imagePath joined with the row's Icon; for example, "img/" and
                        // "a.png" give "img/a.png".
                        database.insertCategoryAudio(body.data.get(i).Cat_Id, body.data.get(i).Category.replaceAll("'", "''"), body.imagePath + body.data.get(i).Icon, 0);
                    }
                    // An empty data list throws here; the exception is caught, so setupCategories
                    // is not reached.
                    selectedCategoryId = body.data.get(0).Cat_Id;
                    setupCategories();

                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

        });
    }

    /**
     * Rebuilds the category list from the database in cursor order, attaches a new horizontal
     * CategoryAdapter and selects the first category. It needs at least one cached category,
     * because categories.get(0) is read after the loop.
     */
    public void setupCategories() {
        categories.clear();
        Cursor temp_album_cursor = database.getAllCategoryAudio();
        if (temp_album_cursor.moveToFirst()) {
            do {
                // Each tab is created with false; the highlight is driven by selectedCategoryIndex
                // in bindCategory instead.
                categories.add(new CategoryModel(temp_album_cursor.getInt(temp_album_cursor.getColumnIndex("Id")), temp_album_cursor.getString(temp_album_cursor.getColumnIndex("Cat_Name")), temp_album_cursor.getString(temp_album_cursor.getColumnIndex("Cat_img")), false));
            } while (temp_album_cursor.moveToNext());
        }
        temp_album_cursor.close();
        this.categoryAdapter = new CategoryAdapter(this, this.categories);
        LinearLayoutManager categoriesLayoutManager = new LinearLayoutManager(this.context);
        categoriesLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        categoriesRecycler.setLayoutManager(categoriesLayoutManager);
        this.categoriesRecycler.setAdapter(this.categoryAdapter);
        int i = this.categories.get(0).Cat_Id;
        selectedCategoryId = i;
        // Songs already cached for the first category are shown straight from the database;
        // otherwise page 0 is fetched and then shown through setupSongList.
        if (database.getAudioByCategory(i).getCount() != 0) {

            setupSongList(categories.get(0).Cat_Id);
        } else {
            loadSongsWithAdapter();
        }

    }

    /**
     * Fetches page 0 of selectedCategoryId while the list is hidden behind loadingLayout and
     * caches the rows. It then either empties the list or reloads it through refreshSongs, which
     * calls this method when a category has no cached songs.
     */
    public void loadSongs() {
        songsRecycler.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        FrameApiClient.getInstance().getApiService().getAllCategoryByID(String.valueOf(selectedCategoryId), "0").enqueue(new Callback() {
            public void onFailure(Call call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
            }

            public void onResponse(Call call, Response response) {
                SongResponse body = (SongResponse) response.body();
                try {
                    for (int i = 0; i < body.data.size(); i++) {
                        database.insertAudio(body.data.get(i).Id, selectedCategoryId, body.data.get(i).SoundName.replaceAll("'", "''"), body.audioPath + body.data.get(i).SoundFile, body.data.get(i).SoundSize);
                    }
                    songsRecycler.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    // An empty page clears the shown rows instead of calling refreshSongs.
                    // refreshSongs would find no rows for the category and call loadSongs again.
                    if (body.data.isEmpty()) {
                        songs.clear();
                        if (songAdapter != null) songAdapter.notifyDataSetChanged();
                    } else {
                        refreshSongs(selectedCategoryId);
                    }
                    // The counter is advanced after the rows are stored, so the next loadMoreSongs
                    // asks for the page after the one just loaded.
                    database.incrementCategoryAudioPage(selectedCategoryId);
                } catch (Exception e2) {
                    // Any exception while reading the body, including a null body, lands here;
                    // only the spinner is hidden, and songsRecycler stays hidden.
                    loadingLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Makes the same request and stores rows the same way as loadSongs, but ends with
     * setupSongList, which builds a new SongAdapter. That is why setupCategories can use it before
     * songAdapter exists.
     */
    public void loadSongsWithAdapter() {
        songsRecycler.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        FrameApiClient.getInstance().getApiService().getAllCategoryByID(String.valueOf(selectedCategoryId), "0").enqueue(new Callback() {
            public void onFailure(Call call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
            }

            public void onResponse(Call call, Response response) {
                SongResponse body = (SongResponse) response.body();
                try {
                    for (int i = 0; i < body.data.size(); i++) {
                        database.insertAudio(body.data.get(i).Id, selectedCategoryId, body.data.get(i).SoundName.replaceAll("'", "''"), body.audioPath + body.data.get(i).SoundFile, body.data.get(i).SoundSize);
                    }
                    songsRecycler.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    // The page counter is advanced before the list is built, matching loadSongs,
                    // so the first bottom scroll asks for the next page.
                    database.incrementCategoryAudioPage(selectedCategoryId);
                    setupSongList(selectedCategoryId);
                } catch (Exception e2) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Replaces songs with a fresh list read from the database for cat_id and attaches a new
     * SongAdapter and layout manager. It then adds a scroll listener that requests the next page
     * when the list reaches its bottom.
     */
    public void setupSongList(int cat_id) {
        this.songs = new ArrayList<>();
        Cursor temp_music_cursor = database.getAudioByCategory(cat_id);
        if (temp_music_cursor.moveToFirst()) {
            do {
                this.songs.add(new AudioModel(temp_music_cursor.getInt(temp_music_cursor.getColumnIndex("Id")), cat_id, temp_music_cursor.getString(temp_music_cursor.getColumnIndex("soundName")).replaceAll("'", "''"), temp_music_cursor.getString(temp_music_cursor.getColumnIndex("soundFile")), temp_music_cursor.getString(temp_music_cursor.getColumnIndex("soundSize")), 1));
            } while (temp_music_cursor.moveToNext());
        }
        temp_music_cursor.close();
        this.songAdapter = new SongAdapter(this, this.songs);
        this.songsRecycler.setLayoutManager(new LinearLayoutManager(this.context));
        this.songsRecycler.setAdapter(this.songAdapter);
        songsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
                // load the next page once the list can no longer scroll down
                if (!recyclerView.canScrollVertically(1) && !isLoadingMore) {
                    // The flag is raised before the request so that further scroll-state events at
                    // the bottom do not start a second request for the same page.
                    isLoadingMore = true;
                    showProgress();
                    loadMoreSongs();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Reloads the shown list for cat_id from the database in place and keeps the existing adapter.
     * With no adapter yet it hands over to setupSongList, and with no cached rows it fetches page
     * 0 through loadSongs.
     */
    public void refreshSongs(int cat_id) {
        // A running download is cancelled and downloadState is reset to 0, so that startDownload
        // accepts a new request after the switch.
        if (ActionHelper.getTaskState(downloadTaskId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadTaskId);
            ActionHelper.cancelAllTasks();
        }

        downloadState = 0;

        // On the loadSongs path the flag stays true until loadSongs' own refreshSongs call clears
        // it; the tab click handler also clears it after this call.
        isLoadingMore = true;
        Cursor temp_music_cursor = database.getAudioByCategory(cat_id);
        if (temp_music_cursor.getCount() != 0) {
            songsRecycler.setVisibility(View.VISIBLE);
            if (this.songAdapter == null) {
                temp_music_cursor.close();
                setupSongList(cat_id);
                return;
            }
            // The list is emptied and the adapter notified before the refill, so the recycler does
            // not keep positions beyond the new size.
            this.songs.clear();
            this.songAdapter.notifyDataSetChanged();
            songsRecycler.removeAllViewsInLayout();
            if (temp_music_cursor.moveToFirst()) {
                do {
                    this.songs.add(new AudioModel(temp_music_cursor.getInt(temp_music_cursor.getColumnIndex("Id")), cat_id, temp_music_cursor.getString(temp_music_cursor.getColumnIndex("soundName")).replaceAll("'", "''"), temp_music_cursor.getString(temp_music_cursor.getColumnIndex("soundFile")), temp_music_cursor.getString(temp_music_cursor.getColumnIndex("soundSize")), 1));
                } while (temp_music_cursor.moveToNext());
            }
            temp_music_cursor.close();
            this.songAdapter.notifyDataSetChanged();
            // Cleared here, so paging also works when this runs after loadSongs' async fetch.
            isLoadingMore = false;
        } else {
            loadSongs();
        }

    }

    /**
     * Requests the next page for the category selected at call time, using the page number stored
     * in the database. Every returned row is stored, but rows are appended to the visible list
     * only if that category is still selected.
     */
    public void loadMoreSongs() {
        // catId is captured so that a tab change during the request still stores the rows under
        // the category that was asked for, without adding them to the new category's list.
        final int catId = selectedCategoryId;
        FrameApiClient.getInstance().getApiService().getAllCategoryByIDMoreData(String.valueOf(catId), String.valueOf(database.getCategoryAudioPage(catId))).enqueue(new Callback() {
            public void onFailure(Call call, Throwable t) {
                hideProgress();
            }

            public void onResponse(Call call, Response response) {
                SongResponse body = (SongResponse) response.body();
                try {
                    // Size before appending. With 20 rows shown and a page of 10, the call below
                    // receives 20 and 10.
                    int down = songs.size();
                    for (int i = 0; i < body.data.size(); i++) {
                        database.insertAudio(body.data.get(i).Id, catId, body.data.get(i).SoundName.replaceAll("'", "''"), body.audioPath + body.data.get(i).SoundFile, body.data.get(i).SoundSize);
                        if (catId == selectedCategoryId) songs.add(new AudioModel(body.data.get(i).Id, catId, body.data.get(i).SoundName.replaceAll("'", "''"), body.audioPath + body.data.get(i).SoundFile, body.data.get(i).SoundSize, 1));
                    }

                    // Only the appended range is notified; for example, a page of 10 added after
                    // 20 rows notifies positions 20 to 29.
                    if (catId == selectedCategoryId) songAdapter.notifyItemRangeInserted(down, songs.size() - down);
                    // The counter moves on only after the body was parsed and stored; a failed or
                    // unparsable response leaves it on the same page.
                    database.incrementCategoryAudioPage(catId);
                    isLoadingMore = false;
                    hideProgress();
                } catch (Exception e) {
                    hideProgress();
                }

            }
        });
    }

    /**
     * Plays the local file at path from the start on the shared player, first creating a looping
     * player if onRowClick released it. prepare() is synchronous, so the calling thread waits
     * until the file is ready.
     */
    public void playSong(String path) {
        playingPath = path;
        try {

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(true);
            }
            // reset returns the player to its idle state, which setDataSource requires after an
            // earlier song was loaded.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    categoryAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            Toasty.info(this, getString(R.string.error_playing_song), Toast.LENGTH_LONG, true).show();
        }
    }


    /**
     * Releases the player and cancels the download task tracked by downloadTaskId if it is still
     * RUNNING, then clears the busy state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (ActionHelper.getTaskState(downloadTaskId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadTaskId);
            ActionHelper.cancelAllTasks();
        }

        downloadState = 0;
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * After pausing, the rows are rebound so that bindSong, which reads isPlaying, switches the
     * current row's icon from pause to play.
     */
    @Override
    public void onPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            songAdapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Binds songs to rows and handles taps. A song whose file is already in the app's audio
     * directory is played, paused or picked; a missing file starts a download. The local file name
     * is the last path segment of SoundFile, so checking, downloading and playing all use the same
     * name.
     */
    public class SongAdapter extends RecyclerView.Adapter {
        public Activity activity;
        /**
         * Overwritten by every bind and every tap, so each handler reloads it from songs.get(i)
         * before use.
         */
        public AudioModel currentSong;
        public ArrayList<AudioModel> songs;

        public boolean initialLoad = true;

        public SongAdapter(Activity activity, ArrayList<AudioModel> arrayList) {
            this.activity = activity;
            this.songs = arrayList;
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new SongViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.frame_item_song, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder songViewHolder, int i) {
            bindSong((SongViewHolder) songViewHolder, i);
        }

        @Override
        public int getItemCount() {
            return this.songs.size();
        }


        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                    initialLoad = false;
                    super.onScrollStateChanged(recyclerView, i);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Chooses the play icon from whether this row's local file is the one in playingPath and
         * the player is playing. The download icon shows whether the file exists. The listeners
         * capture position i and read songs.get(i) when clicked.
         */
        public void bindSong(SongViewHolder holder, final int i) {
            this.currentSong = this.songs.get(i);
            holder.nameText.setTypeface(SongSelectActivity.this.regularTypeface, Typeface.NORMAL);
            holder.durationText.setTypeface(SongSelectActivity.this.titleTypeface, Typeface.BOLD);


            holder.nameText.setText(this.currentSong.getSoundName());
            holder.durationText.setText(this.currentSong.getSoundSize());

            // The local name comes from SoundFile's last segment; for example,
            // "audio/birthday.mp3" maps to birthday.mp3 inside the named "audio" directory.
            File playedFile = new File(MyApplication.getNamedDirectory(activity,"audio"), new File(this.currentSong.SoundFile).getName());
            // Case-insensitive match against the path last handed to playSong; a matching row
            // shows pause while the player plays and play otherwise.
            if (SongSelectActivity.this.playingPath.equalsIgnoreCase(playedFile.getAbsolutePath()))
            {
                if (playedFile.exists()) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying())
                        {
                            Glide.with(activity).load(R.drawable.edit_music_pause_icon).apply(new RequestOptions().dontAnimate()).into(holder.playIcon);
                        }
                        else
                        {
                            Glide.with(activity).load(R.drawable.edit_music_play_icon).apply(new RequestOptions().dontAnimate()).into(holder.playIcon);
                        }
                    }

                }
                else
                {

                    Glide.with(activity).load(R.drawable.edit_music_play_icon).apply(new RequestOptions().dontAnimate()).into(holder.playIcon);
                }
            }
            else
            {

                Glide.with(activity).load(R.drawable.edit_music_play_icon).apply(new RequestOptions().dontAnimate()).into(holder.playIcon);
            }



            // ic_use marks a song that is ready to pick, and ic_download marks one that still has
            // to be fetched.
            if (playedFile.exists()) {
                Glide.with(activity).load(R.drawable.ic_use).apply(new RequestOptions().dontAnimate()).into(holder.downloadIcon);
            } else {
                Glide.with(activity).load(R.drawable.ic_download).apply(new RequestOptions().dontAnimate()).into(holder.downloadIcon);
            }


            holder.playIcon.setOnClickListener(v -> onPlayClick(i, holder, v));
            holder.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);



            holder.itemView.setOnClickListener(v -> onRowClick( i,  holder,  v));

            holder.downloadIcon.setOnClickListener(v -> onDownloadClick( i,  holder, v));

        }

        /**
         * For a downloaded song, stores its local path in MyApplication.moreAppsUrl and shows an
         * interstitial with a SelectSuccessListener, whose onComplete finishes this screen with
         * RESULT_OK. A missing file goes through startDownload instead.
         */
        public final void onDownloadClick(int i, SongViewHolder holder, View v) {
            this.currentSong = this.songs.get(i);
            SongSelectActivity.this.selectedSongPath = this.currentSong.SoundFile;
            File playedFile = new File(MyApplication.getNamedDirectory(activity,"audio"), new File(this.currentSong.SoundFile).getName());

            try {

                if(playedFile.exists())
                {
                    // The path is stored before the ad is requested, so it is already set when
                    // SelectSuccessListener finishes the activity.
                    MyApplication.moreAppsUrl = playedFile.getAbsolutePath();
                    NativeAdManager.getInstance().showInterstitialAd(SongSelectActivity.this,new SelectSuccessListener(this));
                }
                else
                {
                    startDownload(this.currentSong, holder);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        /**
         * If the tapped file is the current one, pauses or resumes it. Otherwise it releases the
         * player and plays the new file on a fresh player. It then rebinds all rows to update
         * their icons. A missing file starts a download.
         */
        public final void onRowClick(int i, SongViewHolder holder, View v)
        {

            this.currentSong = this.songs.get(i);
            SongSelectActivity.this.selectedSongPath = this.currentSong.SoundFile;
            File playedFile = new File(MyApplication.getNamedDirectory(activity,"audio"), new File(this.currentSong.SoundFile).getName());

            if (playedFile.exists()) {
                if (SongSelectActivity.this.playingPath.equalsIgnoreCase(playedFile.getAbsolutePath())) {
                    if (SongSelectActivity.this.mediaPlayer != null) {
                        if (SongSelectActivity.this.mediaPlayer.isPlaying()) {
                            SongSelectActivity.this.mediaPlayer.pause();

                        } else {
                            SongSelectActivity.this.mediaPlayer.start();
                        }
                    } else {
                        SongSelectActivity.this.playSong(playedFile.getAbsolutePath());
                    }
                } else {
                    SongSelectActivity.this.selectedSongPath = this.currentSong.SoundFile;
                    if (SongSelectActivity.this.mediaPlayer != null) {
                        // Releasing and nulling the player here makes playSong build a new looping
                        // player for the new song.
                        SongSelectActivity.this.mediaPlayer.release();
                        SongSelectActivity.this.mediaPlayer = null;
                    }

                    SongSelectActivity.this.playSong(playedFile.getAbsolutePath());
                }
                notifyDataSetChanged();
            } else {
                startDownload(this.currentSong, holder);
            }
        }

        /**
         * Behaves like onRowClick, except that switching to another song keeps the player and
         * relies on playSong's reset instead of releasing it.
         */
        public final void onPlayClick(int i, SongViewHolder holder, View v) {


            this.currentSong = this.songs.get(i);
            SongSelectActivity.this.selectedSongPath = this.currentSong.SoundFile;
            File playedFile = new File(MyApplication.getNamedDirectory(activity,"audio"), new File(this.currentSong.SoundFile).getName());

            if (playedFile.exists()) {
                if (SongSelectActivity.this.playingPath.equalsIgnoreCase(playedFile.getAbsolutePath())) {
                    if (SongSelectActivity.this.mediaPlayer != null) {
                        if (SongSelectActivity.this.mediaPlayer.isPlaying()) {
                            SongSelectActivity.this.mediaPlayer.pause();

                        } else {
                            SongSelectActivity.this.mediaPlayer.start();
                        }
                    } else {
                        SongSelectActivity.this.playSong(playedFile.getAbsolutePath());
                    }
                } else {
                    SongSelectActivity.this.selectedSongPath = this.currentSong.SoundFile;

                    SongSelectActivity.this.playSong(playedFile.getAbsolutePath());
                }
                notifyDataSetChanged();
            } else {
                startDownload(this.currentSong, holder);
            }


        }

        /**
         * While downloadState is 1, it only shows a wait toast. Otherwise it marks the state busy
         * and swaps the row's download icon for its spinner before the task starts.
         */
        public void startDownload(AudioModel audio, SongViewHolder holder) {
            if(downloadState==0)
            {
                downloadState = 1;
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                downloadSong(audio,holder);
            }
            else
            {
                Toasty.info(activity, getString(R.string.please_wait_until), Toast.LENGTH_LONG, true).show();
            }


        }

        /**
         * Queues a download of SoundFile into the app's audio directory under its last path
         * segment, with audio.Id passed to setId. The value the chain returns is kept in
         * downloadTaskId for cancelling. Both callbacks restore the row's icon and reset
         * downloadState to 0.
         */
        public void downloadSong(AudioModel audio, SongViewHolder holder) {


            downloadTaskId = ActionHelper.createRecord(audio.SoundFile, MyApplication.getNamedDirectory(activity,"audio"), new File(audio.SoundFile).getName()).setId(audio.Id).build().setProgressListener(new ProgressListener() {
                @Override
                public void onProgress(DownloadProgress task) {

                }
            }).setCallback(new DownloadCallback() {
                @Override
                public void onSuccess() {
                    downloadState = 0;
                    holder.progressBar.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);

                    // The file is checked again, so ic_use appears only if the file is actually on
                    // disk after success.
                    if (new File(MyApplication.getNamedDirectory(activity,"audio"), new File(audio.SoundFile).getName()).exists()) {
                        Glide.with(SongSelectActivity.this).load(R.drawable.ic_use).apply(new RequestOptions().dontAnimate()).into(holder.downloadIcon);
                    } else {
                        Glide.with(SongSelectActivity.this).load(R.drawable.ic_download).apply(new RequestOptions().dontAnimate()).into(holder.downloadIcon);
                    }
                }

                @Override
                public void onFailure(DownloadException e) {

                    holder.progressBar.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(R.drawable.ic_download).apply(new RequestOptions().dontAnimate()).into(holder.downloadIcon);
                    Toasty.info(activity, outerActivity().getString(R.string.download_failed), Toast.LENGTH_LONG, true).show();

                    downloadState = 0;

                }
            });

        }

        /**
         * Gives SelectSuccessListener, which lives outside this class, access to the enclosing
         * activity for its toast, setResult and finish.
         */
        final SongSelectActivity outerActivity() {
            return SongSelectActivity.this;
        }


        public class SongViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout itemLayout;
            public ImageView    downloadIcon;
            public TextView     durationText;
            public TextView     nameText;
            public ImageView    playIcon;
            public ProgressBar progressBar;


            public SongViewHolder(View view) {
                super(view);
                this.nameText = view.findViewById(R.id.song_name);
                this.durationText = view.findViewById(R.id.song_duration);
                this.downloadIcon = view.findViewById(R.id.download_icon);
                this.playIcon = view.findViewById(R.id.play_icon);
                this.itemLayout = view.findViewById(R.id.song_item_linear);
                progressBar = view.findViewById(R.id.theme_progress);
            }
        }
    }


    /**
     * Shows categories as colored horizontal tabs; tapping a tab other than the selected one moves
     * the highlight and reloads the song list for that category.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {
        public Activity activity;
        public ArrayList<CategoryModel> categories;

        public CategoryAdapter(Activity activity, ArrayList<CategoryModel> arrayList) {
            this.activity = activity;
            this.categories = arrayList;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new CategoryViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.frame_item_song_category, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder categoryViewHolder, int i) {
            bindCategory((CategoryViewHolder) categoryViewHolder, i);
        }

        @Override
        public int getItemCount() {
            return this.categories.size();
        }

        public void bindCategory(CategoryViewHolder holder, final int i) {
            holder.nameText.setTypeface(SongSelectActivity.this.regularTypeface, Typeface.NORMAL);
            holder.nameText.setText(this.categories.get(i).getName());
            holder.nameText.setSelected(true);
            // Colors repeat every six tabs; for example, position 7 gives 7 % 6 = 1 and uses
            // home_cat_2.
            switch (i % 6) {
                case 0:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(activity, R.color.home_cat_1));
                    break;
                case 1:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(activity, R.color.home_cat_2));
                    break;
                case 2:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(activity, R.color.home_cat_3));
                    break;
                case 3:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(activity, R.color.home_cat_4));
                    break;
                case 4:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(activity, R.color.home_cat_5));
                    break;
                case 5:
                    holder.nameText.setBackgroundColor(ContextCompat.getColor(activity, R.color.home_cat_6));
                    break;

            }
            // Only the tab at selectedCategoryIndex shows its indicator; the others hide it
            // because recycled holders may still have it visible.
            if (i == selectedCategoryIndex) {
                holder.indicator.setVisibility(View.VISIBLE);
            } else {
                holder.indicator.setVisibility(View.GONE);
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing.
                    if (i != outerActivity().selectedCategoryIndex) {
                        outerActivity().selectedCategoryId = categories.get(i).Cat_Id;
                        selectedCategoryName = categories.get(i).Name;
                        // The old index is passed before it is overwritten, so both the old and
                        // the new tab positions are passed to notifyItemChanged.
                        notifyItemChanged(outerActivity().selectedCategoryIndex);
                        outerActivity().selectedCategoryIndex = i;
                        notifyItemChanged(i);
                        // Runs with the selectedCategoryId set a few lines above, so it loads the
                        // cached songs of the tapped category or fetches its page 0.
                        refreshSongs(selectedCategoryId);
                        songsRecycler.scrollToPosition(0);
                        // Cleared after refreshSongs because that call leaves the flag set when it
                        // falls through to loadSongs.
                        isLoadingMore = false;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        final SongSelectActivity outerActivity() {
            return SongSelectActivity.this;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public RelativeLayout indicator;

            public CategoryViewHolder(View view) {
                super(view);
                this.nameText = (TextView) view.findViewById(R.id.music_tab_name);
                this.indicator = (RelativeLayout) view.findViewById(R.id.music_tab_indicator);
            }
        }
    }


}
