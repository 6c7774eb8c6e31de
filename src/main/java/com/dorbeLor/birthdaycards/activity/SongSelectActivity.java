/*
 * Lets the user pick a song from a remote catalog grouped into categories. Categories and songs
 * are cached in a local database, downloaded songs are previewed with one shared MediaPlayer, and
 * missing files are downloaded through ActionHelper. Startup runs onCreate, then initViews, then
 * showCategories, which fills the horizontal category list and shows the first category's songs,
 * from the cache or from the server. A category click refills the shared songList through
 * showCachedSongs, and scrolling to the bottom appends later pages through loadMoreSongs. Picking
 * a downloaded song stores its path and, after the interstitial callback, closes the screen with
 * RESULT_OK.
 */
package com.dorbeLor.birthdaycards.activity;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbeLor.birthdaycards.model.AudioModel;
import com.dorbeLor.birthdaycards.model.CategoryModel;
import com.dorbeLor.birthdaycards.network.response.SongCategoryResponse;
import com.dorbeLor.birthdaycards.network.response.SongResponse;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bumptech.glide.request.RequestOptions;
import es.dmoral.toasty.Toasty;
import unnamed.ActionHelper;
import unnamed.CatalogDatabase;
import unnamed.TaskConfig;
import unnamed.DownloadException;
import unnamed.DownloadCallback;
import unnamed.DownloadProgress;
import unnamed.TaskState;
import unnamed.NativeAdManager;
import unnamed.ProgressListener;
import unnamed.RetrofitClient;

public class SongSelectActivity extends BaseMainActivity {

    /**
     * Holds whatever the ActionHelper builder chain in startDownload returns for the latest
     * download. onDestroy and showCachedSongs pass it to getTaskState so they can cancel a
     * download that is still running.
     */
    public int downloadId;
    /**
     * A one-download-at-a-time gate: 0 means idle and 1 means busy. handleDownloadRequest sets it
     * to 1. The download's success and failure callbacks, showCachedSongs and onDestroy set it
     * back to 0.
     */
    public int downloadState = 0;
    public TextView phoneStorageText;
    public RelativeLayout loadingLayout;
    public Typeface boldTypeface, regularTypeface;
    /**
     * Shared by every row handler and by playAudio. It can be null after onItemClicked releases it
     * for a different song, and playAudio then builds a new looping player.
     */
    public MediaPlayer mediaPlayer;
    public ImageView backImage;
    public ProgressBar progressBar;
    public TextView titleText;
    public RecyclerView categoryRecyclerView;
    public RecyclerView songRecyclerView;
    public SongAdapter songAdapter;
    public CategoryAdapter categoryAdapter;
    public LottieAnimationView animationView;


    /**
     * Stops the scroll listener in showSongList from asking for another page while one is loading
     * or while showCachedSongs is refilling the list. It is cleared by a successful loadMoreSongs,
     * by a cached refill, and by a category click.
     */
    public boolean isLoading = false;
    /**
     * The remote SoundFile of the song most recently touched by a row handler.
     */
    public String selectedSoundFile = "";
    /**
     * The absolute local path last passed to playAudio. Rows compare their own file path against
     * it, ignoring case, to decide between the pause and play icons. While it is empty, no row
     * counts as playing.
     */
    public String playingPath = "";
    /**
     * selectedCategoryPosition is the index in categoryList that shows the indicator.
     * selectedCategoryId is that category's Cat_Id, used for server requests and database queries.
     */
    public int selectedCategoryPosition = 0, selectedCategoryId;
    public String selectedCategoryName = "";
    /**
     * The same list object that songAdapter holds. showSongList replaces it with a new list and a
     * new adapter. showCachedSongs and loadMoreSongs change it in place and notify the existing
     * adapter.
     */
    public ArrayList songList = new ArrayList();
    /**
     * Rebuilt from the database by showCategories and handed to CategoryAdapter.
     */
    public ArrayList categoryList = new ArrayList();
    public CatalogDatabase database;
    public Context context;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pm_activity_song_select);

        // ActionHelper is initialized here, before any row can start a download through
        // ActionHelper.createRecord in startDownload.
        TaskConfig config = TaskConfig.builder()
                .setEnabled(true)
                .build();

        ActionHelper.initialize(getApplicationContext(), config);

        backImage = findViewById(R.id.imgBack);
        titleText = findViewById(R.id.txtTitle);
        animationView = findViewById(R.id.lottieAnimationView);
        // The title gets the bold font directly. The same font is also kept in boldTypeface for
        // the adapters.
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath));
        backImage.setOnClickListener(this::onBackClick);
        animationView.setOnClickListener(this::openSubscription);
        context = this;
        phoneStorageText = findViewById(R.id.txtPhoneStorage);
        loadingLayout = findViewById(R.id.rlProgressBarThemes);
        boldTypeface = Typeface.createFromAsset(getAssets(), MyApplication.boldFontPath);
        regularTypeface = Typeface.createFromAsset(getAssets(), MyApplication.regularFontPath);
        phoneStorageText.setTypeface(regularTypeface, Typeface.NORMAL);

        LinearLayout adTemplate = findViewById(R.id.creation_banner);
        // The banner goes into the creation_banner container.
        NativeAdManager.getInstance().showBannerIfEnabled(this, adTemplate);
        phoneStorageText.setOnClickListener(this::openPhoneStorage);

        // Runs last because the fetch paths it can start use loadingLayout, which is looked up
        // above.
        initViews();

    }

    private void onBackClick(View view) {
        finish();
    }

    private void openSubscription(View view) {
        startActivity(new Intent(getApplicationContext(), SubscriptionActivity.class));
    }

    private void openPhoneStorage(View view) {
        startActivityForResult(new Intent(this, SongPhoneStorageSelectActivity.class), 101);
    }

    public void initViews() {
        // Created before any query below, since every load path reads through this database.
        database = new CatalogDatabase(this.context);

        progressBar = findViewById(R.id.progressBar);

        // Looping is set once here. playAudio only sets it again when it has to build a new
        // player.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);

        songRecyclerView = findViewById(R.id.recycler_songs_popular);
        categoryRecyclerView = findViewById(R.id.recycler_songs_albums_popular);

        // Only the network check gates loading. Without a network the lists stay empty, even if
        // the database already holds categories.
        if (MyApplication.getInstance().isNetworkAvailable(SongSelectActivity.this)) {
            // Any cached category row means showCategories can work from the database alone. With
            // none, the categories come from the server first.
            Cursor cursor = database.queryCategoryAudio();
            if (cursor.getCount() != 0) {
                showCategories();
            }else {
                fetchCategoriesFromServer();
            }
            // Closed after either branch. showCategories opens its own cursor.
            cursor.close();
        } else {
            Toasty.error(SongSelectActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG, true).show();
        }

    }

    public void fetchCategoriesFromServer() {
        // The raw Callback hands back an untyped body, so it is cast to SongCategoryResponse.
        RetrofitClient.getInstance().getApi().getAllCategory(getPackageName()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                SongCategoryResponse songCategoryResponse = (SongCategoryResponse) response.body();
                // A null body throws inside this try, and so does an empty data list when get(0)
                // runs below. In both cases showCategories is skipped and the list stays empty.
                try {
                    for (int i = 0; i < songCategoryResponse.data.size(); i++) {
                        String categoryName = songCategoryResponse.data.get(i).Category;
                        // Each single quote is doubled, so a name like Mom's is stored as Mom''s.
                        // That is the form SQL uses inside a quoted literal.
                        categoryName = categoryName.replaceAll("'", "''");
                        // The icon location is the response's imagePath with the item's Icon
                        // appended.
                        database.insertCategoryAudio(songCategoryResponse.data.get(i).Cat_Id, categoryName, songCategoryResponse.imagePath + songCategoryResponse.data.get(i).Icon, 0);
                    }
                    // showCategories overwrites this straight away with the Cat_Id of the first
                    // database row.
                    selectedCategoryId = songCategoryResponse.data.get(0).Cat_Id;
                    showCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Throwable th) {
            }
        });
    }

    /**
     * Called by showCachedSongs when the selected category has no cached songs. The song list is
     * hidden and the loading overlay shown until the response arrives.
     */
    public void fetchSongsForCategory() {
        songRecyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // The page argument is always the literal "0" here. Later pages go through loadMoreSongs.
        RetrofitClient.getInstance().getApi().getAllCategoryByID(String.valueOf(selectedCategoryId), "0").enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                SongResponse songResponse = (SongResponse) response.body();
                try {
                    for (int i = 0; i < songResponse.data.size(); i++) {
                        String soundName = songResponse.data.get(i).SoundName.replaceAll("'", "''");
                        // Rows are filed under selectedCategoryId as it stands when the response
                        // arrives.
                        database.insertAudio(songResponse.data.get(i).Id, selectedCategoryId, soundName, songResponse.audioPath + songResponse.data.get(i).SoundFile, songResponse.data.get(i).SoundSize);
                    }
                    songRecyclerView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    // Reads the rows just inserted back into the shared songList. The existing
                    // songAdapter is notified, so none is created here.
                    showCachedSongs(selectedCategoryId);
                    // Called once per fetched page. loadMoreSongs then passes getCategoryAudioPage
                    // as its page argument.
                    database.incrementCategoryAudioPage(selectedCategoryId);
                } catch (Exception e) {
                    // Any exception, including a null body, only hides the overlay. The song list
                    // stays hidden.
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, Throwable th) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }


    /**
     * The first-display variant, used by showCategories. It ends in showSongList, which creates
     * songAdapter, whereas showCachedSongs expects songAdapter to exist already.
     */
    public void fetchSongsForCategoryAndShow() {
        songRecyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        RetrofitClient.getInstance().getApi().getAllCategoryByID(String.valueOf(selectedCategoryId), "0").enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                SongResponse songResponse = (SongResponse) response.body();
                try {
                    for (int i = 0; i < songResponse.data.size(); i++) {
                        String soundName = songResponse.data.get(i).SoundName;
                        soundName = soundName.replaceAll("'", "''");
                        database.insertAudio(songResponse.data.get(i).Id, selectedCategoryId, soundName, songResponse.audioPath + songResponse.data.get(i).SoundFile, songResponse.data.get(i).SoundSize);
                    }
                    songRecyclerView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    // The page counter is advanced before showSongList builds the new adapter and
                    // list.
                    database.incrementCategoryAudioPage(selectedCategoryId);
                    showSongList(selectedCategoryId);
                } catch (Exception e) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, Throwable th) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }




    public void loadMoreSongs() {
        // Captured so the rows are stored under the category that was requested, even if the user
        // switches category before the response arrives.
        final int catId = selectedCategoryId;
        RetrofitClient.getInstance().getApi().getAllCategoryByIDMoreData(String.valueOf(catId), String.valueOf(database.getCategoryAudioPage(catId))).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                SongResponse songResponse = (SongResponse) response.body();
                try {
                    // Read before the loop so it marks where the new rows start. With 20 rows
                    // shown and 10 received, the call gets 20 and 10.
                    int oldSize = songList.size();
                    for (int i = 0; i < songResponse.data.size(); i++) {
                        String soundName = songResponse.data.get(i).SoundName.replaceAll("'", "''");
                        database.insertAudio(songResponse.data.get(i).Id, catId, soundName, songResponse.audioPath + songResponse.data.get(i).SoundFile,songResponse.data.get(i).SoundSize);
                        // Rows are appended to the visible list only if that category is still
                        // selected. They go into the database either way.
                        if (catId == selectedCategoryId) songList.add(new AudioModel(songResponse.data.get(i).Id, catId, songResponse.data.get(i).SoundName.replaceAll("'", "''"), songResponse.audioPath + songResponse.data.get(i).SoundFile,songResponse.data.get(i).SoundSize, 1));
                    }
                    songAdapter.notifyItemRangeInserted(oldSize, songList.size() - oldSize);
                    database.incrementCategoryAudioPage(catId);
                    // Only this success path clears isLoading. After a failure it stays set until
                    // a category click or a cached refill clears it.
                    isLoading = false;
                    hideProgress();
                } catch (Exception e) {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call call, Throwable th) {
                hideProgress();
            }
        });
    }

    /**
     * Shows the activity-level spinner while loadMoreSongs is running.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        // Playback can only have started from a song row, so songAdapter exists here. The notify
        // redraws the playing row with the play icon.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            songAdapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Releases the player. A running download is cancelled too, so its callbacks do not
            // touch rows of a destroyed screen.
            mediaPlayer.release();
        }
        if (ActionHelper.getTaskState(downloadId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadId);
            ActionHelper.cancelAllTasks();
        }
        downloadState = 0;
    }

    /**
     * Draws the horizontal category strip. Selection lives in the outer selectedCategoryPosition,
     * selectedCategoryId and selectedCategoryName fields, so the adapter itself holds no selection
     * state.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {
        public Activity activity;
        public ArrayList categories;

        public CategoryAdapter(Activity activity, ArrayList categories) {
            this.activity = activity;
            this.categories = categories;
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.pm_item_song_category, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindCategory((CategoryViewHolder) holder, position);
        }

        public void bindCategory(CategoryViewHolder categoryViewHolder, int position) {
            final int categoryPosition = position;
            categoryViewHolder.nameText.setTypeface(regularTypeface, Typeface.NORMAL);

            // Cast to CategoryModel
            CategoryModel item = (CategoryModel) categories.get(position);
            categoryViewHolder.nameText.setText(item.getName());

            categoryViewHolder.nameText.setSelected(true);
            // The icon cycles through eight bundled drawables by position. For example, position 9
            // gives 9 % 8 = 1, which is if_cat_2.
            switch (position % 8) {
                case 0:
                    com.bumptech.glide.Glide.with(getApplicationContext())
                            .load(R.drawable.if_cat_1)
                            .apply(new RequestOptions())
                            .into(categoryViewHolder.image);
                    break;
                case 1:
                    com.bumptech.glide.Glide.with(getApplicationContext())
                            .load(R.drawable.if_cat_2)
                            .apply(new RequestOptions())
                            .into(categoryViewHolder.image);
                    break;
                case 2:
                    com.bumptech.glide.Glide.with(getApplicationContext())
                            .load(R.drawable.if_cat_3)
                            .apply(new RequestOptions())
                            .into(categoryViewHolder.image);
                    break;
                case 3:
                    com.bumptech.glide.Glide.with(getApplicationContext())
                            .load(R.drawable.if_cat_4)
                            .apply(new RequestOptions())
                            .into(categoryViewHolder.image);
                    break;
                case 4:
                    com.bumptech.glide.Glide.with(getApplicationContext())
                            .load(R.drawable.if_cat_5)
                            .apply(new RequestOptions())
                            .into(categoryViewHolder.image);
                    break;
                case 5:
                    com.bumptech.glide.Glide.with(getApplicationContext())
                            .load(R.drawable.if_cat_6)
                            .apply(new RequestOptions())
                            .into(categoryViewHolder.image);
                    break;
                case 6:
                    com.bumptech.glide.Glide.with(getApplicationContext())
                            .load(R.drawable.if_cat_7)
                            .apply(new RequestOptions())
                            .into(categoryViewHolder.image);
                    break;

                case 7:
                    com.bumptech.glide.Glide.with(getApplicationContext())
                            .load(R.drawable.if_cat_8)
                            .apply(new RequestOptions())
                            .into(categoryViewHolder.image);
                    break;

            }
            // Only the selected position shows the indicator. Redrawing both the old and new
            // positions keeps exactly one indicator visible.
            if (categoryPosition == selectedCategoryPosition) {
                categoryViewHolder.indicator.setVisibility(View.VISIBLE);
            } else {
                categoryViewHolder.indicator.setVisibility(View.GONE);
            }
            categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the category that is already selected does nothing.
                    if (categoryPosition != selectedCategoryPosition) {
                        selectedCategoryId = ((CategoryModel)
                                categories.get(categoryPosition)).Cat_Id;
                        selectedCategoryName = ((CategoryModel)
                                categories.get(categoryPosition)).Name;
                        // The old position is notified before selectedCategoryPosition changes, so
                        // the previous chip is redrawn without its indicator.
                        notifyItemChanged(selectedCategoryPosition);
                        selectedCategoryPosition = categoryPosition;
                        notifyItemChanged(selectedCategoryPosition);
                        // Refills the song list from the cache, or fetches it when the cache is
                        // empty. It also cancels any running download.
                        showCachedSongs(selectedCategoryId);
                        songRecyclerView.scrollToPosition(0);
                        // showCachedSongs leaves isLoading set, and leaves it set on its fetch
                        // path. Clearing it here lets scroll paging start again for the new
                        // category.
                        isLoading = false;
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public RelativeLayout indicator;
            public ImageView image;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tab_name);
                indicator = itemView.findViewById(R.id.tab_indicator);
                image = itemView.findViewById(R.id.imgMain);
            }
        }
    }

    /**
     * Lists the songs of the selected category. Each row can play or pause a preview, download the
     * file, or pick the song once it is on disk. All of them share the activity's mediaPlayer,
     * playingPath and downloadState.
     */
    public class SongAdapter extends RecyclerView.Adapter {
        /**
         * Overwritten by every bind and every click, so it holds the last item bound or touched
         * rather than a lasting selection.
         */
        public AudioModel selectedModel;
        /**
         * Cleared by the first scroll state change of the attached RecyclerView.
         */
        public boolean isInitialScroll = true;
        public Activity activity;
        public ArrayList songs;

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public TextView songNameText;
            public TextView durationText;
            public ImageView downloadIcon;
            public ImageView playIcon;
            public LinearLayout itemLayout;
            public ProgressBar progressBar;

            public SongViewHolder(@NonNull View itemView) {
                super(itemView);
                songNameText = itemView.findViewById(R.id.song_name);
                durationText = itemView.findViewById(R.id.song_duration);
                downloadIcon = itemView.findViewById(R.id.download_icon);
                playIcon = itemView.findViewById(R.id.play_icon);
                itemLayout = itemView.findViewById(R.id.song_item_linear);
                progressBar = itemView.findViewById(R.id.theme_progress);
            }
        }

        public SongAdapter(Activity activity, ArrayList songs) {
            this.activity = activity;
            this.songs = songs;
        }

        @NonNull
        @Override
        public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SongViewHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.pm_item_song, parent, false));
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    isInitialScroll = false;
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindSong((SongViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        public void bindSong(SongViewHolder songViewHolder, final int songPosition) {
            // Cast the item to AudioModel
            AudioModel item = (AudioModel) songs.get(songPosition);
            selectedModel = item;
            songViewHolder.songNameText.setTypeface(regularTypeface, Typeface.BOLD);
            songViewHolder.durationText.setTypeface(boldTypeface, Typeface.NORMAL);
            songViewHolder.songNameText.setText(selectedModel.getSoundName());
            songViewHolder.durationText.setText(selectedModel.getSoundSize());
            int playIconRes = R.drawable.if_play;
            // The local file is the last path segment of the remote SoundFile, placed in the audio
            // directory. A SoundFile ending in /happy.mp3 maps to happy.mp3 there. The click
            // handlers and startDownload use the same mapping, so their existence checks match the
            // download target.
            File file = new File(MyApplication.getNamedDirectory(activity, "audio"), new File(selectedModel.SoundFile).getName());
            // The pause icon appears only when this row's file is the one playing, the file
            // exists, and the player is playing. Other combinations show the play icon.
            if (playingPath.equalsIgnoreCase(file.getAbsolutePath())) {
                if (file.exists()) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            com.bumptech.glide.Glide.with(activity)
                                    .load(R.drawable.if_pause)
                                    .apply(new RequestOptions().centerCrop())
                                    .into(songViewHolder.playIcon);
                        } else {
                            com.bumptech.glide.Glide.with(activity)
                                    .load(playIconRes)
                                    .apply(new RequestOptions().centerCrop())
                                    .into(songViewHolder.playIcon);
                        }
                    }
                } else {
                    com.bumptech.glide.Glide.with(activity)
                            .load(playIconRes)
                            .apply(new RequestOptions().centerCrop())
                            .into(songViewHolder.playIcon);
                }
            } else {
                com.bumptech.glide.Glide.with(activity)
                        .load(playIconRes)
                        .apply(new RequestOptions().centerCrop())
                        .into(songViewHolder.playIcon);
            }
            // A file already on disk shows the use icon, otherwise the download icon. The same
            // button then either picks the song or downloads it, through onUseClicked.
            if (file.exists()) {
                com.bumptech.glide.Glide.with(activity)
                        .load(R.drawable.ic_use)
                        .apply(new RequestOptions().centerCrop())
                        .into(songViewHolder.downloadIcon);
            } else {
                com.bumptech.glide.Glide.with(activity)
                        .load(R.drawable.ic_download)
                        .apply(new RequestOptions().centerCrop())
                        .into(songViewHolder.downloadIcon);
            }

            // Each listener captures the position at bind time. notifyDataSetChanged rebinds the
            // rows and refreshes the captured positions.
            songViewHolder.playIcon.setOnClickListener(view -> onPlayClicked(songPosition, songViewHolder, view));

            songViewHolder.songNameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            songViewHolder.itemView.setOnClickListener(view -> onItemClicked(songPosition, songViewHolder, view));

            songViewHolder.downloadIcon.setOnClickListener(view -> onUseClicked(songPosition, songViewHolder, view));
        }

        public final void onPlayClicked(int songPosition, SongViewHolder songViewHolder, View view) {
            selectedModel = (AudioModel) songs.get(songPosition);
            selectedSoundFile = selectedModel.SoundFile;
            File audioFile = new File(MyApplication.getNamedDirectory(activity, "audio"), new File(selectedModel.SoundFile).getName());
            // If the file is missing, every handler falls through to a download rather than
            // playback.
            if (audioFile.exists()) {
                // Tapping the song that is already loaded toggles pause and start. A different
                // song goes through playAudio, which resets the current player for the new path.
                if (playingPath.equalsIgnoreCase(audioFile.getAbsolutePath())) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                    } else {
                        playAudio(audioFile.getAbsolutePath());
                    }
                } else {
                    selectedSoundFile = selectedModel.SoundFile;
                    playAudio(audioFile.getAbsolutePath());
                }
                // Redraws every row so that only the newly playing row shows the pause icon.
                notifyDataSetChanged();
            } else {
                handleDownloadRequest(selectedModel, songViewHolder);
            }
        }

        /**
         * Works like onPlayClicked, except that switching to another song first releases the
         * player and nulls it. playAudio then builds a fresh one.
         */
        public final void onItemClicked(int songPosition, SongViewHolder songViewHolder, View view) {
            selectedModel = (AudioModel) songs.get(songPosition);
            selectedSoundFile = selectedModel.SoundFile;
            File audioFile = new File(MyApplication.getNamedDirectory(activity, "audio"), new File(selectedModel.SoundFile).getName());
            if (audioFile.exists()) {
                if (playingPath.equalsIgnoreCase(audioFile.getAbsolutePath())) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                    } else {
                        playAudio(audioFile.getAbsolutePath());
                    }
                } else {
                    selectedSoundFile = selectedModel.SoundFile;
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    playAudio(audioFile.getAbsolutePath());
                }
                notifyDataSetChanged();
            } else {
                handleDownloadRequest(selectedModel, songViewHolder);
            }
        }

        public final void onUseClicked(int songPosition, SongViewHolder songViewHolder, View view) {
            selectedModel = (AudioModel) songs.get(songPosition);
            selectedSoundFile = selectedModel.SoundFile;
            File audioFile = new File(MyApplication.getNamedDirectory(activity, "audio"), new File(selectedModel.SoundFile).getName());
            try {
                if (audioFile.exists()) {
                    // The chosen file's absolute path is stored in the static
                    // MyApplication.moreAppsUrl, and MyApplication.debugMode is set to true,
                    // before the ad is shown.
                    MyApplication.moreAppsUrl = audioFile.getAbsolutePath();
                    MyApplication.debugMode = true;
                    // The screen only closes when showInterstitialAd calls back into
                    // onSongSelected.
                    NativeAdManager.getInstance().showInterstitialAd(SongSelectActivity.this, this::onSongSelected);
                } else {
                    handleDownloadRequest(selectedModel, songViewHolder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void onSongSelected() {
            Toasty.success(activity, getString(R.string.select_music_successfully), Toast.LENGTH_LONG, true).show();
            // RESULT_OK is returned without an Intent. The chosen path travels only through the
            // MyApplication fields set in onUseClicked.
            setResult(Activity.RESULT_OK);
            finish();
        }

        public void handleDownloadRequest(AudioModel audioModel, SongViewHolder songViewHolder) {
            // Only one download may run at a time. A second request while one is busy gets the
            // please-wait toast instead.
            if (downloadState == 0) {
                downloadState = 1;
                // The row's spinner replaces its download icon until the download callback
                // restores it.
                songViewHolder.progressBar.setVisibility(View.VISIBLE);
                songViewHolder.downloadIcon.setVisibility(View.GONE);
                startDownload(audioModel, songViewHolder);
                return;
            }
            Toasty.error(activity, getString(R.string.please_wait_song), Toast.LENGTH_LONG, true).show();
        }

        public void startDownload(AudioModel audioModel, SongViewHolder songViewHolder) {
            // Uses the same file-name mapping as bindSong, so the finished file is found by the
            // existence checks.
            String name = new File(audioModel.SoundFile).getName();
            String namedDirectory = MyApplication.getNamedDirectory(activity, "audio");
            // The record is keyed by the song's Id. downloadId receives what the final setCallback
            // call returns.
            downloadId = ActionHelper.createRecord(audioModel.SoundFile, namedDirectory, name)
                    .setId(audioModel.Id).build()
                    .setProgressListener(new ProgressListener() {
                        @Override
                        public void onProgress(DownloadProgress progress) {
                        }
                    })
                    .setCallback(new DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            // Reopens the gate first. The file's existence is then checked again
                            // to choose between the use and download icons.
                            downloadState = 0;
                            songViewHolder.progressBar.setVisibility(View.GONE);
                            songViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                            String name = new File(audioModel.SoundFile).getName();
                            if (new File(MyApplication.getNamedDirectory(activity, "audio"), name).exists()) {
                                com.bumptech.glide.Glide.with(SongSelectActivity.this)
                                        .load(R.drawable.ic_use)
                                        .apply(new RequestOptions().centerCrop())
                                        .into(songViewHolder.downloadIcon);
                            } else {
                                com.bumptech.glide.Glide.with(SongSelectActivity.this)
                                        .load(R.drawable.ic_download)
                                        .apply(new RequestOptions().centerCrop())
                                        .into(songViewHolder.downloadIcon);
                            }
                        }

                        @Override
                        public void onFailure(DownloadException error) {
                            songViewHolder.progressBar.setVisibility(View.GONE);
                            songViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                            com.bumptech.glide.Glide.with(activity)
                                    .load(R.drawable.ic_download)
                                    .apply(new RequestOptions().centerCrop())
                                    .into(songViewHolder.downloadIcon);
                            Toasty.error(activity, getString(R.string.download_failed), Toast.LENGTH_LONG, true).show();
                            downloadState = 0;
                        }
                    });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This screen closes with RESULT_OK only when the phone storage picker or the search
        // handed a song back.
        if (requestCode == 101 && resultCode == RESULT_OK){
            try {
                setResult(RESULT_OK);
                finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Request 101 is the phone storage picker started in openPhoneStorage. For 102, the
        // "YES".equals test also covers a missing extra, which would otherwise be a null string.
        if (requestCode == 102 && data != null && "YES".equals(data.getStringExtra("MESSAGE"))){
            try {
                setResult(RESULT_OK);
                finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    public void playAudio(String path) {
        // Set before the try, so rows compare against this path even if preparing the file fails.
        playingPath = path;
        try {
            // The player is null after onItemClicked released it. A new one is built here and set
            // to loop like the first.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(true);
            }
            // reset returns a used player to its idle state, which setDataSource needs. prepare
            // blocks until the local file is ready, then start plays it.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(mediaPlayer1 -> {
                onPlaybackCompleted(mediaPlayer1);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onPlaybackCompleted(MediaPlayer mediaPlayer1) {
        // On completion, only the category strip is redrawn.
        categoryAdapter.notifyDataSetChanged();
    }

    public void showSongList(int categoryId) {
        // A fresh list and a fresh adapter are made here. From now on, songAdapter's songs and
        // songList are the same object, which showCachedSongs and loadMoreSongs rely on.
        songList = new ArrayList();
        Cursor cursor = database.queryAudioByCategory(categoryId);

        if (cursor.moveToFirst()) {
            do {
                songList.add(new AudioModel(
                        cursor.getInt(cursor.getColumnIndex("Id")),
                        categoryId,
                        cursor.getString(cursor.getColumnIndex("soundName")).replaceAll("'", "''"),
                        cursor.getString(cursor.getColumnIndex("soundFile")),
                        cursor.getString(cursor.getColumnIndex("soundSize")),
                        1
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        songAdapter = new SongAdapter(this, songList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        songRecyclerView.setLayoutManager(layoutManager);
        songRecyclerView.setAdapter(songAdapter);
        // This listener drives paging. Each call of this method adds another listener to
        // songRecyclerView.
        songRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot scroll further down.
                // Together with isLoading, this lets only one page request run at a time.
                if (!recyclerView.canScrollVertically(1)
                        && !isLoading) {
                    isLoading = true;
                    showProgress();
                    loadMoreSongs();
                }
            }
        });
    }

    public void showCachedSongs(int categoryId) {
        // A running download belongs to a row of the list being replaced, so it is cancelled and
        // the gate reopened.
        if (ActionHelper.getTaskState(downloadId) == TaskState.RUNNING) {
            ActionHelper.cancelTask(downloadId);
            ActionHelper.cancelAllTasks();
        }
        downloadState = 0;
        // Blocks scroll paging while the list is cleared and refilled.
        isLoading = true;
        Cursor cursor = database.queryAudioByCategory(categoryId);
        if (cursor.getCount() != 0) {
            songRecyclerView.setVisibility(View.VISIBLE);
            // Clearing and notifying before the refill drops the old rows. removeAllViewsInLayout
            // also removes the child views already laid out.
            songList.clear();
            songAdapter.notifyDataSetChanged();
            songRecyclerView.removeAllViewsInLayout();
            if (cursor.moveToFirst()) {
                do {
                    songList.add(new AudioModel(
                            cursor.getInt(cursor.getColumnIndex("Id")),
                            categoryId,
                            cursor.getString(cursor.getColumnIndex("soundName")).replaceAll("'", "''"),
                            cursor.getString(cursor.getColumnIndex("soundFile")),
                            cursor.getString(cursor.getColumnIndex("soundSize")),
                            1
                    ));
                } while (cursor.moveToNext());
            }
            cursor.close();
            // The adapter is notified once after the whole refill rather than once per row.
            songAdapter.notifyDataSetChanged();
            isLoading = false;
        } else {
            // With no cached rows, the server is asked for page 0. Its response calls this method
            // again after inserting the rows.
            fetchSongsForCategory();
        }
    }

    public void showCategories() {
        // Cleared and rebuilt from the database, so a repeated call does not duplicate categories.
        categoryList.clear();
        Cursor cursor = database.queryCategoryAudio();
        if (cursor.moveToFirst()) {
            do {
                categoryList.add(new CategoryModel(
                        cursor.getInt(cursor.getColumnIndex("Id")),
                        cursor.getString(cursor.getColumnIndex("Cat_Name")),
                        cursor.getString(cursor.getColumnIndex("Cat_img")),
                        false
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // A new adapter is created on each call, with selectedCategoryPosition still at its
        // current value. It starts at 0, which matches the first category chosen below.
        categoryAdapter = new CategoryAdapter(this, categoryList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryRecyclerView.setAdapter(categoryAdapter);
        // Assumes at least one category row exists. initViews only calls this after finding cached
        // rows, and fetchCategoriesFromServer only calls it after inserting some.
        selectedCategoryId = ((CategoryModel) categoryList.get(0)).Cat_Id;
        Cursor mCursor = database.queryAudioByCategory(selectedCategoryId);
        // Cached songs go straight to showSongList. Otherwise fetchSongsForCategoryAndShow fetches
        // page 0 and then builds the list.
        if (mCursor.getCount() != 0) {
            showSongList(((CategoryModel) categoryList.get(0)).Cat_Id);
        } else {
            fetchSongsForCategoryAndShow();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }
}
