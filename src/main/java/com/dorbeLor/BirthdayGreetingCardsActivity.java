/*
 * Shows the greeting cards of one category in a swipeable pager and lets the user save or share
 * the card on screen. onCreate reads the category id and title from the launching intent and wires
 * the toolbar and share buttons. It then either posts a card-list request through Volley or shows
 * the offline panel. The response fills greetingList, which GreetingPagerAdapter renders with
 * Glide; each of the five share buttons reads the card at the pager's current index and starts an
 * ImageDownloadTask, which saves the image and hands the file path to the matching share method.
 * popupLayout is the busy overlay shared by the list request and the download task.
 */
package com.dorbeLor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbeLor.birthdaycards.model.GreetingListModel;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.belvaria.birthdaysongwithname.activity.BaseMainActivity;
import com.belvaria.birthdaysongwithname.activity.SubscriptionActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.belvaria.birthdaysongwithname.other.ServerSetting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.Response;
import unnamed.AuthConfig;
import androidx.viewpager.widget.PagerAdapter;
import unnamed.EncodedEndpoints;
import unnamed.NativeAdManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import es.dmoral.toasty.Toasty;

public class BirthdayGreetingCardsActivity extends BaseMainActivity {
    /**
     * Title shown in the toolbar; onCreate overwrites it with the launching intent's cardName
     * extra, which is null when that extra is absent.
     */
    public String cardName = "father";
    /**
     * Sent as the cat_id form field by loadGreetingCards; it is 1 both here and when the intent
     * has no cardID extra.
     */
    public int cardId = 1;
    public TextView titleView, progressText;
    public ViewPager viewPager;
    /**
     * Holds GreetingListModel items in shuffled order and stays null until the first list response
     * with status 1. The pager adapter stores this same list, so the pager's current index points
     * straight into it.
     */
    public ArrayList greetingList;
    public BirthdayGreetingCardsActivity.GreetingPagerAdapter pagerAdapter;
    /**
     * popupLayout is the overlay shown while the list loads or an image downloads; noWifiLayout is
     * shown only when onCreate finds no network.
     */
    public RelativeLayout popupLayout, noWifiLayout;
    public ImageView backImage, whatsAppImage, facebookImage, instagramImage, shareImage, downloadImage;
    public LottieAnimationView moreAppsView;
    public LinearLayout shareLayout;

    /**
     * Parses a download-count reply and reads its status field; malformed JSON or a missing status
     * is caught and only logged.
     */
    public static void parseDownloadResponse(String response) {
        try {
            String successStatus = (new JSONObject(response)).getString("status");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDownloadError(VolleyError error) {
    }

    private void onBackClick(View view) {
        this.finish();
    }

    private void onMoreAppsClick(View view) {
        this.startActivity(new Intent(this, SubscriptionActivity.class));
    }

    /**
     * Saves the card now shown and then shares it to WhatsApp. The file name is the last path
     * segment of the image URL, so a URL ending in /cards/rose.png is saved as rose.png. If the
     * list has not loaded yet, the lookup throws and the catch only logs it.
     */
    private void onWhatsAppClick(View view) {
        try {
            int catId = ((GreetingListModel) this.greetingList.get(this.viewPager.getCurrentItem())).cat_id;
            String imageUrl = ((GreetingListModel) this.greetingList.get(this.viewPager.getCurrentItem())).image;
            String fileName = (new File(imageUrl)).getName();
            // The empty String array becomes the params that doInBackground casts; the task takes
            // its real inputs from these constructor arguments.
            BirthdayGreetingCardsActivity.ImageDownloadTask task = new BirthdayGreetingCardsActivity.ImageDownloadTask(imageUrl, fileName, "whatsApp", catId);
            String[] params = new String[0];
            task.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same save path as onWhatsAppClick, with the saved file handed to shareOnFacebook.
     */
    private void onFacebookClick(View view) {
        try {
            int catId = ((GreetingListModel) this.greetingList.get(this.viewPager.getCurrentItem())).cat_id;
            String imageUrl = ((GreetingListModel) this.greetingList.get(this.viewPager.getCurrentItem())).image;
            String fileName = (new File(imageUrl)).getName();
            BirthdayGreetingCardsActivity.ImageDownloadTask task = new BirthdayGreetingCardsActivity.ImageDownloadTask(imageUrl, fileName, "facebook", catId);
            String[] params = new String[0];
            task.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same save path as onWhatsAppClick, with the saved file handed to shareOnInstagram.
     */
    private void onInstagramClick(View view) {
        try {
            int catId = ((GreetingListModel) this.greetingList.get(this.viewPager.getCurrentItem())).cat_id;
            String imageUrl = ((GreetingListModel) this.greetingList.get(this.viewPager.getCurrentItem())).image;
            String fileName = (new File(imageUrl)).getName();
            BirthdayGreetingCardsActivity.ImageDownloadTask task = new BirthdayGreetingCardsActivity.ImageDownloadTask(imageUrl, fileName, "instagram", catId);
            String[] params = new String[0];
            task.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same save path as onWhatsAppClick, with the saved file offered through the system chooser.
     */
    private void onShareClick(View view) {
        try {
            int catId = ((GreetingListModel) this.greetingList.get(this.viewPager.getCurrentItem())).cat_id;
            String imageUrl = ((GreetingListModel) this.greetingList.get(this.viewPager.getCurrentItem())).image;
            String fileName = (new File(imageUrl)).getName();
            BirthdayGreetingCardsActivity.ImageDownloadTask task = new BirthdayGreetingCardsActivity.ImageDownloadTask(imageUrl, fileName, "share", catId);
            String[] params = new String[0];
            task.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same save path with the download target, so after saving only a confirmation toast follows.
     */
    private void onDownloadClick(View view) {
        try {
            int catId = ((GreetingListModel) this.greetingList.get(this.viewPager.getCurrentItem())).cat_id;
            String imageUrl = ((GreetingListModel) this.greetingList.get(this.viewPager.getCurrentItem())).image;
            String fileName = (new File(imageUrl)).getName();
            BirthdayGreetingCardsActivity.ImageDownloadTask task = new BirthdayGreetingCardsActivity.ImageDownloadTask(imageUrl, fileName, "download", catId);
            String[] params = new String[0];
            task.execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts a download count for one card. The endpoint is a Base64-decoded string, and method 1
     * is Volley's POST. The value goes in the audio_id form field. The reply reaches only
     * parseDownloadResponse or onDownloadError. ImageDownloadTask calls this from its background
     * thread with the card's cat_id.
     */
    public void recordDownload(int value) {
        String url = new String(Base64.decode(EncodedEndpoints.downloadCountUrl, 0));
        // Copied into a final local so the anonymous request subclass below can capture it.
        final int audioId = value;
        Request request = new StringRequest(1, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                BirthdayGreetingCardsActivity.parseDownloadResponse((String) response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BirthdayGreetingCardsActivity.onDownloadError(error);
            }
        }) {
            // Volley calls getHeaders and getParams while building the request, adding the Basic
            // credential from AuthConfig and the form body.
            @Override
            public Map getHeaders() {
                HashMap map = new HashMap<String, String>();
                map.put("Authorization", "Basic " + AuthConfig.basicAuth);
                return map;
            }

            @Override
            public Map getParams() {
                Map params = new HashMap<String, String>();
                params.put("audio_id", String.valueOf(audioId));
                return params;
            }
        };
        // Volley retry policy: a 20000 ms timeout and one retry, and with multiplier 1.0 the retry
        // gets 20000 + 20000 × 1.0 = 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MyApplication.getInstance().loadInto(request, "json_obj_req");
    }

    /**
     * Fetches the card list for cardId and installs a fresh pager adapter. The overlay is shown
     * first and hidden again on each exit path: success, a status other than 1, a parse error or a
     * Volley error. A status other than 1 leaves the previous list and adapter in place.
     */
    public void loadGreetingCards() {
        this.popupLayout.setVisibility(View.VISIBLE);
        this.progressText.setText(this.getString(R.string.please_wait));
        String url = new String(Base64.decode(EncodedEndpoints.greetingCardsUrl, 0));
        // Captured for getParams, which reads cardId when Volley builds the request body rather
        // than when this method runs.
        BirthdayGreetingCardsActivity activity = this;
        Request request = new StringRequest(1, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // The status is compared as a string; org.json's getString also turns a
                    // numeric 1 into "1", so that matches too.
                    if (status.equalsIgnoreCase("1")) {
                        BirthdayGreetingCardsActivity.this.greetingList = new ArrayList();
                        String imagePath = jsonObject.getString("imagePath");
                        JSONArray dataArray = jsonObject.getJSONArray("data");

                        // Each data entry needs Id, Name and Thumbnail. A missing key throws, and
                        // the catch hides the overlay without setting an adapter, leaving the new
                        // greetingList partly filled.
                        for (int i = 0; i < dataArray.length(); ++i) {
                            JSONObject cardObject = dataArray.getJSONObject(i);
                            int cardId = cardObject.getInt("Id");
                            String cardName = cardObject.getString("Name");
                            // Thumbnail names are relative to the reply's imagePath: imagePath
                            // cards/ with Thumbnail rose.png gives cards/rose.png.
                            String thumbnailPath = imagePath + cardObject.getString("Thumbnail");
                            GreetingListModel greetingModel = new GreetingListModel(cardId, cardName, thumbnailPath);
                            BirthdayGreetingCardsActivity.this.greetingList.add(greetingModel);
                        }

                        // Shuffling before the adapter is built gives a new order on each load.
                        // Share taps still pick the card on screen because the adapter and the
                        // click handlers read the same list.
                        Collections.shuffle(BirthdayGreetingCardsActivity.this.greetingList);
                        BirthdayGreetingCardsActivity.this.pagerAdapter = new BirthdayGreetingCardsActivity.GreetingPagerAdapter(BirthdayGreetingCardsActivity.this, BirthdayGreetingCardsActivity.this.greetingList);
                        BirthdayGreetingCardsActivity.this.viewPager.setAdapter(BirthdayGreetingCardsActivity.this.pagerAdapter);
                    }

                    BirthdayGreetingCardsActivity.this.popupLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    BirthdayGreetingCardsActivity.this.popupLayout.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the overlay; the pager keeps whatever adapter it
                // had, and none on a first load.
                BirthdayGreetingCardsActivity.this.popupLayout.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map getHeaders() {
                HashMap map = new HashMap<String, String>();
                map.put("Authorization", "Basic " + AuthConfig.basicAuth);
                return map;
            }

            @Override
            public Map getParams() {
                Map params = new HashMap<String, String>();
                params.put("cat_id", String.valueOf(activity.cardId));
                return params;
            }
        };
        // Same retry settings as recordDownload.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        MyApplication.getInstance().loadInto(request, "json_obj_req");
    }

    /**
     * Returns false when there is no active network; a network that is still connecting counts as
     * available.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Sends the saved image straight to the Facebook app package. The file is exposed through the
     * FileProvider authority formed by the package name plus .provider, and getUriForFile throws
     * for a path outside the folders that provider shares. Only ActivityNotFoundException, raised
     * when no activity in that package takes the intent, becomes an error toast.
     */
    public void shareOnFacebook(String path) {
        File file = new File(path);
        Context context = this.getApplicationContext();
        String packageName = this.getPackageName();
        Uri uri = FileProvider.getUriForFile(context, packageName + ".provider", file);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setPackage("com.facebook.katana");
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.setType("image/jpeg");
        // The URI grants let the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast toast = Toasty.error(this.getApplicationContext(), this.getString(R.string.fb_not_installed), Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    /**
     * Same flow as shareOnFacebook, aimed at the Instagram app package with its own not-installed
     * message.
     */
    public void shareOnInstagram(String path) {
        File file = new File(path);
        Context context = this.getApplicationContext();
        String packageName = this.getPackageName();
        Uri uri = FileProvider.getUriForFile(context, packageName + ".provider", file);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setPackage("com.instagram.android");
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.setType("image/jpeg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast toast = Toasty.error(this.getApplicationContext(), this.getString(R.string.insta_not_installed), Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    /**
     * Offers the image to any app through the system chooser. The subject is the application label
     * and app name joined by " : ". The text adds the download label and the play_store_link
     * string with this package name appended. Any failure, including a FileProvider path error, is
     * only logged.
     */
    public void shareImageGeneric(String imagePath) {
        try {
            File imageFile = new File(imagePath);
            Uri imageUri = FileProvider.getUriForFile(this.getApplicationContext(),
                    this.getPackageName() + ".provider", imageFile);

            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("image/*");
            String appName = this.getResources().getString(R.string.android_application) + " : "
                    + this.getResources().getString(com.huawei.hms.mlsdk.R.string.app_name);
            shareIntent.putExtra("android.intent.extra.SUBJECT", appName);

            String shareMessage = this.getResources().getString(R.string.android_application) + " : "
                    + this.getResources().getString(com.huawei.hms.mlsdk.R.string.app_name) + "\n\n"
                    + this.getResources().getString(R.string.download_link) + " : "
                    + this.getResources().getString(R.string.play_store_link) + this.getPackageName();
            shareIntent.putExtra("android.intent.extra.TEXT", shareMessage);
            shareIntent.putExtra("android.intent.extra.STREAM", imageUri);

            Intent chooser = Intent.createChooser(shareIntent, "Share");
            // The two flags after FLAG_ACTIVITY_NEW_TASK grant read and write access to the URI.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            chooser.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            this.startActivity(chooser);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Targets the WhatsApp package. Unlike the Facebook and Instagram paths, it sends the same
     * text as shareImageGeneric along with the image.
     */
    public void shareOnWhatsApp(String path) {
        File file = new File(path);
        Context context = this.getApplicationContext();
        String packageName = this.getPackageName();
        Uri uri = FileProvider.getUriForFile(context, packageName + ".provider", file);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setPackage("com.whatsapp");
        String shareMessage = this.getResources().getString(R.string.android_application) + " : " + this.getResources().getString(com.huawei.hms.mlsdk.R.string.app_name) + "\n\n" + this.getResources().getString(R.string.download_link) + " : " + this.getResources().getString(R.string.play_store_link) + this.getPackageName();
        intent.putExtra("android.intent.extra.TEXT", shareMessage);
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.setType("image/jpeg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast toast = Toasty.error(this.getApplicationContext(), this.getString(R.string.whatsapp_not_installed), Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    /**
     * Clears the global premiumMode flag on each call, then asks NativeAdManager to fill the
     * native_ad_google container.
     */
    public void loadNativeAd() {
        MyApplication.premiumMode = false;
        FrameLayout adContainer = (FrameLayout) this.findViewById(R.id.native_ad_google);
        NativeAdManager.getInstance().showNativeAdIfEnabled(this, adContainer, "No");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_greetings_viewpager);
        // Replaces this thread's StrictMode policy with one that permits everything, so disk or
        // network work on the main thread is not reported.
        StrictMode.ThreadPolicy.Builder policyBuilder = new StrictMode.ThreadPolicy.Builder();
        StrictMode.ThreadPolicy.Builder permitAllBuilder = policyBuilder.permitAll();
        StrictMode.ThreadPolicy threadPolicy = permitAllBuilder.build();
        StrictMode.setThreadPolicy(threadPolicy);
        Intent intent = this.getIntent();
        String name = intent.getStringExtra("cardName");
        this.cardName = name;
        // A missing cardID extra falls back to 1, matching the field's default.
        this.cardId = intent.getIntExtra("cardID", 1);
        TextView title = (TextView) this.findViewById(R.id.tvTitle);
        this.titleView = title;
        title.setText(this.cardName);
        ViewPager pager = (ViewPager) this.findViewById(R.id.vwList);
        this.viewPager = pager;
        RelativeLayout popup = (RelativeLayout) this.findViewById(R.id.llPopUp);
        this.popupLayout = popup;
        TextView progress = (TextView) this.findViewById(R.id.txtProgress);
        this.progressText = progress;
        RelativeLayout noWifi = (RelativeLayout) this.findViewById(R.id.llNoWifi);
        this.noWifiLayout = noWifi;
        LinearLayout share = (LinearLayout) this.findViewById(R.id.llShare);
        this.shareLayout = share;
        ImageView back = (ImageView) this.findViewById(R.id.img_Back);
        this.backImage = back;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthdayGreetingCardsActivity.this.onBackClick(v);
            }
        });
        LottieAnimationView moreApps = (LottieAnimationView) this.findViewById(R.id.imgMoreApps);
        this.moreAppsView = moreApps;
        LottieAnimationView moreAppsButton = this.moreAppsView;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthdayGreetingCardsActivity.this.onMoreAppsClick(v);
            }
        };
        moreAppsButton.setOnClickListener(listener);
        // The image and listener locals are reused for each button, and each listener only
        // forwards to its matching click method.
        ImageView image = (ImageView) this.findViewById(R.id.imgWhatsApp);
        this.whatsAppImage = image;
        image = (ImageView) this.findViewById(R.id.imgFacebook);
        this.facebookImage = image;
        image = (ImageView) this.findViewById(R.id.imgInstagram);
        this.instagramImage = image;
        image = (ImageView) this.findViewById(R.id.imgShare);
        this.shareImage = image;
        image = (ImageView) this.findViewById(R.id.imgDownload);
        this.downloadImage = image;
        image = this.whatsAppImage;
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthdayGreetingCardsActivity.this.onWhatsAppClick(v);
            }
        };
        image.setOnClickListener(listener);
        image = this.facebookImage;
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthdayGreetingCardsActivity.this.onFacebookClick(v);
            }
        };
        image.setOnClickListener(listener);
        image = this.instagramImage;
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthdayGreetingCardsActivity.this.onInstagramClick(v);
            }
        };
        image.setOnClickListener(listener);
        image = this.shareImage;
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthdayGreetingCardsActivity.this.onShareClick(v);
            }
        };
        image.setOnClickListener(listener);
        image = this.downloadImage;
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthdayGreetingCardsActivity.this.onDownloadClick(v);
            }
        };
        image.setOnClickListener(listener);
        // Without a network the pager and share bar are hidden and the offline panel is shown; no
        // request is made, so greetingList stays null.
        boolean networkAvailable = this.isNetworkAvailable(this);
        if (networkAvailable) {
            this.loadGreetingCards();
        } else {
            this.viewPager.setVisibility(View.GONE);
            this.shareLayout.setVisibility(View.GONE);
            this.noWifiLayout.setVisibility(View.VISIBLE);
        }
        // Ads load here only when adUnitStatus is No. When it is Yes, onResume loads them instead,
        // which also covers the first start because onResume follows onCreate. Any other value
        // loads no ad.
        String adStatus = MyApplication.adUnitStatus;
        String noValue = "No";
        boolean showAd = adStatus.equalsIgnoreCase(noValue);
        if (showAd) {
            this.loadNativeAd();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the activity returns to the foreground, so with status Yes the ad request
        // repeats on every resume.
        String adStatus = MyApplication.adUnitStatus;
        String yesValue = "Yes";
        boolean showAd = adStatus.equalsIgnoreCase(yesValue);
        if (showAd) {
            this.loadNativeAd();
        }

    }

    /**
     * Pager adapter that inflates one page per card and uses the page view itself as the page key.
     * destroyItem casts that key to RelativeLayout, so the root of greeting_pager_item must be a
     * RelativeLayout.
     */
    public class GreetingPagerAdapter extends PagerAdapter {
        public LayoutInflater inflater;
        public ArrayList cards;
        public BirthdayGreetingCardsActivity activity;

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            viewGroup.removeView((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            return this.cards.size();
        }

        /**
         * Stores the given list itself, not a copy, and takes the inflater from the activity's
         * layout_inflater service.
         */
        public GreetingPagerAdapter(BirthdayGreetingCardsActivity activity, ArrayList cards) {
            this.cards = cards;
            this.activity = activity;
            Object service = activity.getSystemService("layout_inflater");
            LayoutInflater layoutInflater = (LayoutInflater) service;
            this.inflater = layoutInflater;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // The page is inflated with attachToRoot false and added by hand, so the same view can
            // be returned as the key that isViewFromObject compares by identity.
            View v = this.inflater.inflate(R.layout.greeting_pager_item, viewGroup, false);
            ImageView imageView = (ImageView) v.findViewById(R.id.imgCard);
            // Glide loads the card image asynchronously and ties the load to the activity's
            // lifecycle.
            com.bumptech.glide.Glide.with(this.activity).load(((GreetingListModel) this.cards.get(position)).image).into(imageView);
            viewGroup.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            RelativeLayout layout = (RelativeLayout) object;
            return view == layout;
        }
    }

    /**
     * Saves one card image off the main thread and then acts on the result according to
     * shareTarget. onPreExecute shows the overlay with Downloading..., and doInBackground runs
     * downloadAndSave on a worker thread. onPostExecute then passes the path to handleResult on
     * the main thread, which hides the overlay. The click handlers set shareTarget to whatsApp,
     * facebook, instagram, share or download.
     */
    public class ImageDownloadTask extends AsyncTask {
        public int catId;
        public String fileName;
        public String imageUrl;
        public String shareTarget;

        public ImageDownloadTask(String url, String name, String target, int id) {
            this.imageUrl = url;
            this.fileName = name;
            this.shareTarget = target;
            this.catId = id;
        }

        // Downloads the image into the app folder once and returns the saved file's path
        public String downloadAndSave(String... params) {
            URL url;
            try {
                // The source URL is ServerSetting.route applied to imageUrl; the varargs params
                // are not read.
                url = new URL(ServerSetting.route(this.imageUrl));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                url = null;
            }

            Bitmap bitmap;
            try {
                // The image is fetched and decoded on every call, even when the file already
                // exists. decodeStream returns null for data it cannot decode, and a null bitmap
                // skips the save below.
                bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
                bitmap = null;
            }

            // Files go into a Birthday_Wishes folder under the app's save directory, which mkdirs
            // creates with its parents on first use.
            File saveDir = new File(MyApplication.getInstance().getSaveDirectory(), "Birthday_Wishes");
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }

            // The name comes from the URL's last segment, so the same card maps to the same file
            // on each tap.
            File imageFile = new File(saveDir, this.fileName);
            // A card is counted only when its file is new and the image was fetched, and the count
            // is sent before the file is written.
            if (!imageFile.exists() && bitmap != null) {
                recordDownload(this.catId);

                FileOutputStream outputStream;
                try {
                    outputStream = new FileOutputStream(imageFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    outputStream = null;
                }

                try {
                    // PNG is lossless, so the quality value 100 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    String[] paths = new String[]{imageFile.getAbsolutePath()};
                    // Asks the media scanner to index the new file so gallery apps can list it;
                    // the completion callback does nothing.
                    MediaScannerConnection.scanFile(BirthdayGreetingCardsActivity.this, paths, null,
                            new BirthdayGreetingCardsActivity.ImageDownloadTask.ScanCompletedListener());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A file that already existed is returned even when this fetch failed, so a card saved
            // earlier can still be shared offline; the result is null only when no file is on
            // disk.
            if (!imageFile.exists()) {
                return null;
            }

            return imageFile.getAbsolutePath();
        }

        /**
         * Runs on the main thread from onPostExecute. A null path shows the failure toast and
         * stops. Otherwise shareTarget is matched case-insensitively to pick the share method, and
         * a value matching none of the five only hides the overlay.
         */
        public void handleResult(String path) {
            super.onPostExecute(path);
            BirthdayGreetingCardsActivity.this.popupLayout.setVisibility(View.GONE);
            if (path == null) {
                Toasty.error(BirthdayGreetingCardsActivity.this, getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.shareTarget.equalsIgnoreCase("whatsApp")) {
                BirthdayGreetingCardsActivity.this.shareOnWhatsApp(path);
            } else {
                if (this.shareTarget.equalsIgnoreCase("facebook")) {
                    BirthdayGreetingCardsActivity.this.shareOnFacebook(path);
                } else {
                    if (this.shareTarget.equalsIgnoreCase("instagram")) {
                        BirthdayGreetingCardsActivity.this.shareOnInstagram(path);
                    } else {
                        if (this.shareTarget.equalsIgnoreCase("share")) {
                            BirthdayGreetingCardsActivity.this.shareImageGeneric(path);
                        } else {
                            // downloadAndSave has already written the file, so the download target
                            // only confirms it with a long toast.
                            if (this.shareTarget.equalsIgnoreCase("download")) {
                                BirthdayGreetingCardsActivity activity = BirthdayGreetingCardsActivity.this;
                                String message = activity.getString(R.string.save_successfully);
                                Toast toast = Toasty.success(activity.getApplicationContext(), message, Toast.LENGTH_LONG);
                                toast.show();
                            }

                        }
                    }
                }
            }

        }

        @Override
        public Object doInBackground(Object[] params) {
            // The cast holds because each shown caller passes a String array to execute, and that
            // array arrives here as params.
            String[] urls = (String[]) params;
            return this.downloadAndSave(urls);
        }

        @Override
        public void onPostExecute(Object result) {
            String path = (String) result;
            this.handleResult(path);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            BirthdayGreetingCardsActivity.this.popupLayout.setVisibility(View.VISIBLE);
            BirthdayGreetingCardsActivity.this.progressText.setText("Downloading...");
        }

        public class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        }
    }
}
