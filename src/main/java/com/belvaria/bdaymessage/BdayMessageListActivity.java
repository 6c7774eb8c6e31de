/*
 * Shows the birthday messages for one category whose title arrives in the "SongName" intent extra.
 * onCreate maps that title to a bundled JSON asset name, readAssetJson reads that asset into a
 * string, and each "status" value from its "status_data" array becomes one row for MessageAdapter.
 * The title is also shown as the screen heading, and a banner ad and back button are set up as on
 * the category screen.
 */
package com.belvaria.bdaymessage;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.other.MyApplication;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.MessageAdapter;
import unnamed.NativeAdManager;

public class BdayMessageListActivity extends AppCompatActivity {

    /**
     * Holds the category title taken from the intent; it is also written into the heading.
     */
    public String songName ="";
    /**
     * Asset name chosen in onCreate; readAssetJson depends on it, so it must be set before that
     * method is called.
     */
    public String fileName ="";
    public RecyclerView recyclerView;
    public ArrayList wishes;
    public ImageView backButton;
    public TextView titleView;

    /**
     * Sizes the buffer from available() on the asset stream, reads once, and decodes the bytes as
     * UTF-8. Any exception while opening, reading or decoding is printed and turned into a null
     * result rather than thrown.
     */
    public String readAssetJson() {
        String json = null;
        try {
            InputStream is = getAssets().open(fileName);
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }
    public void showBannerAd() {
        LinearLayout adBanner = findViewById(R.id.adBanner);
        NativeAdManager.getInstance().showBannerIfEnabled(this, adBanner);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bday_message_list);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        showBannerAd();

        // The "SongName" extra must be present, since the comparisons below call a method on it
        // directly.
        songName = getIntent().getStringExtra("SongName");

        // Titles are matched ignoring case, so "father's birthday wishes" selects father.json just
        // as the exact title does.
        if(songName.equalsIgnoreCase("Father's Birthday Wishes")) {
            fileName = "father.json";
        } else if (songName.equalsIgnoreCase("Mother's Birthday Wishes")) {
            fileName = "mother.json";
        } else if (songName.equalsIgnoreCase("Brother's Birthday Wishes")) {
            fileName = "brother.json";
        } else if (songName.equalsIgnoreCase("Sister's Birthday Wishes")) {
            fileName = "sister.json";
        } else if (songName.equalsIgnoreCase("Son's Birthday Wishes")) {
            fileName = "son.json";
        } else if (songName.equalsIgnoreCase("Daughter's Birthday Wishes")) {
            fileName = "daghter.json";
        } else if (songName.equalsIgnoreCase("Husband's Birthday Wishes")) {
            fileName = "husband.json";
        } else if (songName.equalsIgnoreCase("Wife's Birthday Wishes")) {
            fileName = "wife.json";
        } else if (songName.equalsIgnoreCase("Kid's Birthday Wishes")) {
            fileName = "kids.json";
        } else if (songName.equalsIgnoreCase("Boy Friend's Birthday Wishes")) {
            fileName = "bf.json";
        } else if (songName.equalsIgnoreCase("Girl Friend's Birthday Wishes")) {
            fileName = "gf.json";
        } else {
            // Any title that matches none of the branches above, including "Best Friend's Birthday
            // Wishes", falls through to bestFriend.json.
            fileName = "bestFriend.json";
        }
        titleView = findViewById(R.id.tvTitle);
        titleView.setTypeface(MyApplication.regularFont);
        titleView.setText(songName);
        // A fresh list is built on every onCreate, so rows never accumulate across recreation.
        wishes = new ArrayList();
        try {
            // A null result from readAssetJson or malformed JSON makes parsing fail, and the catch
            // below then leaves the list without an adapter.
            JSONObject obj = new JSONObject(readAssetJson());
            JSONArray wishList_obj = obj.getJSONArray("status_data");
            // Each element must carry a "status" string; getString throws on a missing key, which
            // abandons the whole list even if earlier items were read.
            for (int i = 0; i < wishList_obj.length(); i++) {
                JSONObject temp = wishList_obj.getJSONObject(i);
                String name = temp.getString("status");
                wishes.add(name);
            }
            // The list view is wired only inside the try, so rows appear only when every element
            // parsed.
            recyclerView = findViewById(R.id.rv_songList);
            GridLayoutManager songManager = new GridLayoutManager(this, 1, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(songManager);
            MessageAdapter songsAdapter = new MessageAdapter(BdayMessageListActivity.this,wishes);
            recyclerView.setAdapter(songsAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The back handler is attached after the try, so it works even when parsing failed.
        backButton = findViewById(R.id.img_Back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
