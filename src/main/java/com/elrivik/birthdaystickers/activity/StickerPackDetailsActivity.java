/*
 * Shows one sticker pack, found in StickerPackManager by the "sticker_pack" extra, and lets the
 * user add it to WhatsApp or delete it. onCreate leaves at once when no pack has that identifier;
 * otherwise it fills in the name, author, size, tray icon and a sticker grid. Each onResume starts
 * a new PackCheckTask, which asks WhitelistChecker off the main thread whether the pack is already
 * added. Its answer switches between the add button and the already-added text, and onPause
 * cancels it. The add and delete buttons act only inside the callback of an interstitial from
 * NativeAdManager.
 */
package com.elrivik.birthdaystickers.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;

import java.io.File;
import java.lang.ref.WeakReference;

import unnamed.FileSizeUtil;
import unnamed.NativeAdManager;
import unnamed.StickerPack;
import unnamed.StickerPackDetailsAdapter;
import unnamed.StickerPackManager;
import unnamed.WhitelistChecker;

public class StickerPackDetailsActivity extends BaseMainActivity {

    public static final String EXTRA_SHOW_UP_BUTTON = "show_up_button";
    private static final String EXTRA_STICKER_PACK_ID = "sticker_pack";
    /**
     * Request code that ties the ENABLE_STICKER_PACK result back in onActivityResult.
     */
    private static final int ADD_PACK = 200;
    public RecyclerView stickerList;
    public StickerPack stickerPack;
    public View addToWhatsappButton;
    public View alreadyAddedText;
    public View scrollShadow;
    public GridLayoutManager gridLayoutManager;
    public StickerPackDetailsAdapter stickerAdapter;
    public ImageView ivBack;
    public PackCheckTask loadTask;
    /**
     * Columns the grid last had; starts at 0, so any first count above 0 is applied.
     */
    public int currentSpanCount;
    // Delete Pack
    public FrameLayout rl_deletePack;


    /**
     * Computes the column count from the list's measured width each time layout finishes.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // One column per 50sdp of list width, rounded down: a 1,080 px list with 50sdp at 150
            // px gives 7 columns.
            int spanCount = stickerList.getWidth() / stickerList.getContext().getResources().getDimensionPixelSize(R.dimen._50sdp);
            setSpanCount(spanCount);
        }
    };

    public final void enableStickerPackInWhatsApp(StickerPack stickerPack) {
        Intent intent = new Intent();
        // WhatsApp's action for adding a sticker pack, answered with a result under ADD_PACK.
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPack.getIdentifier());
        // The authority names the content provider WhatsApp reads the pack from, so it has to
        // match that provider's declared authority.
        intent.putExtra("sticker_pack_authority", "com.cakephotoeditor.belvaria.birthdaysongwithname.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPack.getName());

        try {
            startActivityForResult(intent, ADD_PACK);

        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles the action, for example when WhatsApp is
            // missing; a toast replaces the crash.
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    public final void setSpanCount(int spanCount) {
        // Skipping an unchanged count avoids a full rebind on every layout pass; a real change
        // rebinds all cells so they take the new width.
        if (currentSpanCount != spanCount) {
            gridLayoutManager.setSpanCount(spanCount);
            currentSpanCount = spanCount;
            if (stickerAdapter != null) {
                stickerAdapter.notifyDataSetChanged();
            }
        }
    }

    public void showBannerAd() {
        LinearLayout adContainer = findViewById(R.id.adBanner);
        NativeAdManager.getInstance().showBannerIfEnabled(this, adContainer);
    }

    public final void updateAddButtonState(Boolean result) {
        // Called with the PackCheckTask result, so it runs after every resume once the check ends.
        if (result){
            addToWhatsappButton.setVisibility(View.GONE);
            alreadyAddedText.setVisibility(View.VISIBLE);
        } else {
            addToWhatsappButton.setVisibility(View.VISIBLE);
            alreadyAddedText.setVisibility(View.GONE);
        }
    }

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The shadow shows only once the list is scrolled away from its top, that is, with an
            // offset above 0.
            boolean canScroll = recyclerView.computeVerticalScrollOffset() > 0;
            updateScrollShadowVisibility(canScroll);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            boolean canScroll = recyclerView.computeVerticalScrollOffset() > 0;
            updateScrollShadowVisibility(canScroll);
        }

        public final void updateScrollShadowVisibility(boolean canScrollVertically) {
            if (scrollShadow != null) {
                scrollShadow.setVisibility(canScrollVertically ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PACK) {
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                data.getStringExtra("validation_error");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_sticker_pack_details);

        StickerPackManager.init(this);

        getIntent().getBooleanExtra(EXTRA_SHOW_UP_BUTTON, false);
        String stickerPackId = getIntent().getStringExtra(EXTRA_STICKER_PACK_ID);

        stickerPack = StickerPackManager.getStickerPackById(stickerPackId);
        // A missing identifier, or a pack deleted since the intent was built, ends here before any
        // view is wired.
        if (stickerPack == null){
            try {
                onBackPressed();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return;
        }

        showBannerAd();

        TextView packNameTextView = findViewById(R.id.pack_name);
        TextView packRatingTextView = findViewById(R.id.author);
        TextView packSizeTextView = findViewById(R.id.size);
        ImageView packTrayIcon = findViewById(R.id.tray_image);

        ivBack = findViewById(R.id.ivBack);
        addToWhatsappButton = findViewById(R.id.add_to_whatsapp_button);
        rl_deletePack = findViewById(R.id.delete_pack_button);
        alreadyAddedText = findViewById(R.id.already_added_text);
        // Starts at three columns; setSpanCount can change this once the list width is known.
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(gridLayoutManager);

        if (stickerAdapter == null){
            stickerAdapter = new StickerPackDetailsAdapter(
                    this,
                    com.cakephotoeditor.belvaria.birthdaysongwithname.R.mipmap.ic_launcher,
                    getResources().getDimensionPixelSize(com.cakephotoeditor.belvaria.birthdaysongwithname.R.dimen._50sdp),
                    getResources().getDimensionPixelSize(com.cakephotoeditor.belvaria.birthdaysongwithname.R.dimen._10sdp),
                    stickerPack
            );
            stickerList.setAdapter(stickerAdapter);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        try {
            packNameTextView.setText(stickerPack.name);
        }catch (Exception ex){
            ex.printStackTrace();
        }


        // A stored size of 0 falls back to measuring the folder that holds the tray image. Bytes
        // over 1000 give decimal KB: 245,760 bytes shows as 245.76 KB.
        if (stickerPack.getTotalSize() == 0){
            packSizeTextView.setText(FileSizeUtil.getFolderSize(new File(stickerPack.getTrayImageUri().getPath()).getParentFile()) * 1.0f / 1000f + " KB");
        }else{
            packSizeTextView.setText(stickerPack.getTotalSize() * 1.0f / 1000f + " KB");
        }
        packRatingTextView.setText(stickerPack.author);

        // The tray icon loads straight from the pack's stored URI.
        packTrayIcon.setImageURI(stickerPack.getTrayImageUri());

        addToWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad callback, not the click, decides between the intent and the dialog.
                NativeAdManager.getInstance().showInterstitialAd(
                        StickerPackDetailsActivity.this,
                        new NativeAdManager.AdCallback() {
                            @Override
                            public void onComplete() {
                                // Packs under three stickers get an invalid-action dialog instead
                                // of the intent, since WhatsApp needs at least three per pack.
                                if (stickerPack.getStickers().size() >= 3) {
                                    enableStickerPackInWhatsApp(stickerPack);
                                } else {
                                    // Show invalid action dialog
                                    AlertDialog invalidActionDialog = new AlertDialog.Builder(StickerPackDetailsActivity.this)
                                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            })
                                            .create();
                                    invalidActionDialog.setTitle(getString(R.string.invalid_action));
                                    invalidActionDialog.setMessage(getString(R.string.invalid_action_msg));
                                    invalidActionDialog.show();
                                }
                            }
                        }
                );
            }
        });
        // Deleting takes two steps, the ad and then a confirm dialog; Cancel only closes the
        // dialog.
        rl_deletePack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeAdManager.getInstance().showInterstitialAd(
                        StickerPackDetailsActivity.this,
                        new NativeAdManager.AdCallback() {
                            @Override
                            public void onComplete() {
                                AlertDialog dialog = new AlertDialog.Builder(StickerPackDetailsActivity.this)
                                        .setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (!StickerPackDetailsActivity.this.isFinishing()) {
                                                    dialogInterface.dismiss();
                                                }
                                            }
                                        })
                                        .setPositiveButton(getString(R.string.label_ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (!StickerPackDetailsActivity.this.isFinishing()) {
                                                    dialogInterface.dismiss();
                                                }
                                                // The pack leaves StickerPackManager and the screen
                                                // closes; the pack list screen rebuilds its adapter
                                                // on resume, so the pack disappears there.
                                                StickerPackManager.deleteStickerPack(stickerPack.getIdentifier());
                                                finish();
                                            }
                                        })
                                        .create();
                                dialog.setTitle(getString(R.string.delete_yes));
                                dialog.setMessage(getString(R.string.deleting_package));
                                // Each isFinishing check keeps a dialog from being shown or
                                // dismissed while this screen is closing.
                                if (!StickerPackDetailsActivity.this.isFinishing()) {
                                    dialog.show();
                                }
                            }
                        }
                );
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing to stop if no task ran or it is already cancelled.
        if (loadTask == null || loadTask.isCancelled()) {
            return;
        }
        // Cancelling keeps a late result from touching the views of a paused screen; AsyncTask
        // then calls onCancelled rather than onPostExecute.
        loadTask.cancel(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new task each resume, since an AsyncTask runs only once, and so the state is checked
        // again on return from the WhatsApp add screen.
        loadTask = new PackCheckTask(this);
        loadTask.execute(stickerPack);
    }

    public static class PackCheckTask extends AsyncTask<StickerPack, Void, Boolean> {

        /**
         * Weak so a running check does not keep a closed activity in memory.
         */
        public final WeakReference<StickerPackDetailsActivity> activityWeakReference;

        public PackCheckTask(StickerPackDetailsActivity stickerPackDetailsActivity) {
            activityWeakReference = new WeakReference<>(stickerPackDetailsActivity);
        }

        @Override
        public final Boolean doInBackground(StickerPack... stickerPackArr) {

            StickerPack stickerPack = stickerPackArr[0];
            StickerPackDetailsActivity stickerPackDetailsActivity = activityWeakReference.get();
            // With the activity gone there is no context to check with, and false is returned.
            if (stickerPackDetailsActivity == null) 
                return false;
            // Runs on a background thread, keeping the check off the main thread.
            return WhitelistChecker.isWhitelisted(stickerPackDetailsActivity, stickerPack.identifier);
        }

        @Override
        public void onPostExecute(Boolean isWhitelisted) {
            StickerPackDetailsActivity stickerPackDetailsActivity = activityWeakReference.get();
            if (stickerPackDetailsActivity != null) {
                stickerPackDetailsActivity.updateAddButtonState(isWhitelisted);
            }
        }
    }
}
