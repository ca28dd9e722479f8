/*
 * Shows a randomly chosen proverb from Util.vachanappettyArray in a message box that AppManager
 * animates open between a top and bottom roll, and lets the user reload it, share it as an image
 * or open the settings screen. onCreate looks up the views, then init sizes the box and rolls,
 * GenerateRandomTxt fills the text and ShowMsg starts the opening animation. Sharing goes through
 * the inner ShareBitmap task: it hides the ad, captures the parent view as a bitmap, saves it with
 * ImageSave and hands the file to a share chooser. onActivityResult shows the ad again when the
 * chooser returns.
 */
package com.zenvato.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zenvato.R;
import com.zenvato.util.AppManager;
import com.zenvato.util.ConnectionDetector;
import com.zenvato.util.ImageSave;
import com.zenvato.util.Util;

import java.io.File;
import java.util.Random;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 101 tags the storage and alarm permission request in onCreate; 102 tags the share chooser
     * started by ShareBitmap.
     */
    private static final int PERMISSION_REQUEST_CODE = 101,SHARE_REQUEST_CODE = 102;
    private String TAG = "HomeActivity";

    RelativeLayout mRollTopView, mRollBottomView, mMessageView;
    ImageView mMsgContentView, shareBt, reloadBt, settingBt;
    TextView mMsgTxt;
    /**
     * Pixel sizes set in init; msgContentHeight is the height the box expands to, rollHeight sets
     * the collapsed height in reloadMsg, and proverbListSize is the upper bound for the random
     * index.
     */
    int screenWidth, screenHeight, rollWidth, rollHeight, msgContentHeight, msgContentWidth, proverbListSize,txtWidth;
    AppManager appManager;
    ImageSave mImageSave;
    ConnectionDetector mConnectionDetector;
    LinearLayout mParentView;
    /**
     * Stays null when there was no internet connection at creation, which is why every use checks
     * it first.
     */
    AdView mAdView;
    int densityDpi;


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        overridePendingTransition( R.anim.activity_open_translate,R.anim.activity_close_scale);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MobileAds.initialize(getApplicationContext(),"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Density times 160 gives the dpi bucket: density 3.0 gives 480, which matches
        // DENSITY_XXHIGH in init. A density such as 2.625 gives 420, matches no branch, and keeps
        // the screen-fraction sizes.
        densityDpi = (int)(metrics.density * DisplayMetrics.DENSITY_DEFAULT);

        if (Util.LOG) Log.i(TAG,""+densityDpi);

        mMessageView = (RelativeLayout) findViewById(R.id.message_view);
        mMsgContentView = (ImageView) findViewById(R.id.msg_content_view);
        mRollTopView = (RelativeLayout) findViewById(R.id.roll_top);
        mRollBottomView = (RelativeLayout) findViewById(R.id.roll_bottom);
        mMsgTxt = (TextView) findViewById(R.id.msg_txt);
        shareBt = (ImageView) findViewById(R.id.share_bt);
        reloadBt = (ImageView) findViewById(R.id.reload_bt);
        settingBt = (ImageView) findViewById(R.id.setting_bt);
        mParentView = (LinearLayout) findViewById(R.id.parent_view);

        mConnectionDetector = new ConnectionDetector(this);
        appManager = new AppManager(this);
        mImageSave = new ImageSave();

        // Must run before ShowMsg, because the delayed expansion reads msgContentHeight, which is
        // set here.
        init(); // INITIALIZE VALUE AND SET ImageView FOR DIFFERENT DPI

        proverbListSize = Util.vachanappettyArray.length;
        // The array must not be empty, because Random.nextInt throws IllegalArgumentException for
        // a bound of 0.
        GenerateRandomTxt(proverbListSize); // SET TEXT VIEW AS PER THE ARRAY INDEX

        ShowMsg(); // SHOW THE ANIMATION OF THE MASSAGE BOX WITH TEXT

        shareBt.setOnClickListener(this);
        reloadBt.setOnClickListener(this);
        settingBt.setOnClickListener(this);

        // check whether we have the permission
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.SET_ALARM) != PackageManager.PERMISSION_GRANTED )) {

            // Both permissions are requested together when either is missing, and onCreate carries
            // on without waiting for the answer.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_ALARM},
                    PERMISSION_REQUEST_CODE);
        }

        // SHOW ADD VIEW IN LAYOUT
        if (mConnectionDetector.isConnectedToInternet()) { // CHECKING INTERNET CONNECTION
            //Loading AdMob Add
            mAdView = (AdView) findViewById(R.id.adView);
            // The ad is requested only when the device is online at creation, so mAdView is
            // assigned only in that case.
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Initialization of Values
     */
    public void init(){

        Display display = getWindowManager(). getDefaultDisplay();
        Point size = new Point();
        // getSize fills the point with the display size in pixels, and the fallback sizes below
        // are fractions of it.
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Screen sizes are already in pixels, so they are not scaled by density again. With
        // 1080x1920 pixels: msgContentHeight = 960, msgContentWidth = 360, rollWidth =
        // (int)(469.57 + 0.5) = 470, rollHeight = 54, txtWidth = 309.
        msgContentHeight = screenHeight/2;
        msgContentWidth = screenWidth/3;
        rollWidth = (int)(( screenWidth/2.3) + 0.5);
        rollHeight = screenHeight/35;
        txtWidth = (int)(( screenWidth/3.5) + 0.5);

        // SET MESSAGE BOX MESSAGE AND LAYOUT SIZE PER DENSITY
        if(densityDpi == DisplayMetrics.DENSITY_MEDIUM) {  // MDPI

            msgContentWidth = (int)getResources().getDimension(R.dimen.mdpi_msg_content_width);
            msgContentHeight = (int)getResources().getDimension(R.dimen.mdpi_msg_content_height);
            rollWidth = (int)getResources().getDimension(R.dimen.mdpi_roll_width);
            rollHeight = (int)getResources().getDimension(R.dimen.mdpi_roll_height);
            txtWidth = (int)getResources().getDimension(R.dimen.mdpi_txt_width);

        }else if(densityDpi == DisplayMetrics.DENSITY_HIGH) { // HDPI

            msgContentWidth = (int)getResources().getDimension(R.dimen.hdpi_msg_content_width);
            msgContentHeight = (int)getResources().getDimension(R.dimen.hdpi_msg_content_height);
            rollWidth = (int)getResources().getDimension(R.dimen.hdpi_roll_width);
            rollHeight = (int)getResources().getDimension(R.dimen.hdpi_roll_height);
            txtWidth = (int)getResources().getDimension(R.dimen.hdpi_txt_width);

        }else if(densityDpi == DisplayMetrics.DENSITY_XHIGH) { // XHDPI

            msgContentWidth = (int)getResources().getDimension(R.dimen.xhdpi_msg_content_width);
            msgContentHeight = (int)getResources().getDimension(R.dimen.xhdpi_msg_content_height);
            rollWidth = (int)getResources().getDimension(R.dimen.xhdpi_roll_width);
            rollHeight = (int)getResources().getDimension(R.dimen.xhdpi_roll_height);
            txtWidth = (int)getResources().getDimension(R.dimen.xhdpi_txt_width);

        }else if(densityDpi == DisplayMetrics.DENSITY_XXHIGH) { // XXHDPI

            msgContentWidth = (int)getResources().getDimension(R.dimen.xxhdpi_msg_content_width);
            msgContentHeight = (int)getResources().getDimension(R.dimen.xxhdpi_msg_content_height);
            rollWidth = (int)getResources().getDimension(R.dimen.xxhdpi_roll_width);
            rollHeight = (int)getResources().getDimension(R.dimen.xxhdpi_roll_height);
            txtWidth = (int)getResources().getDimension(R.dimen.xxhdpi_txt_width);
        }

        // SET MESSAGE BOX TEXT PROPERTY
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(msgContentWidth, msgContentHeight);
        // The margins are trimmed by a fixed pixel count; with rollHeight 54, XXHDPI and above get
        // top and bottom margins of 34, and lower densities get 44.
        if(densityDpi >= DisplayMetrics.DENSITY_XXHIGH)
            lp.setMargins(0,rollHeight-20,0,rollHeight-20);
        else
            lp.setMargins(0,rollHeight-10,0,rollHeight-10);

        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mMsgContentView.setLayoutParams(lp);

        // SET MESSAGE TEXT PROPERTY IN THE MESSAGE BOX
        RelativeLayout.LayoutParams txtParam = new RelativeLayout.LayoutParams(txtWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The text is narrower than the box and centred inside it, so it wraps within the box.
        txtParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        mMsgTxt.setLayoutParams(txtParam);

        // SET MESSAGE BOX ROLL BOTTOM VIEW PROPERTY
        RelativeLayout.LayoutParams rollBottomParams = new RelativeLayout.LayoutParams(rollWidth, rollHeight);
        // The bottom roll is pinned to the bottom of its parent, while the top roll gets no
        // vertical rule and stays at the top.
        rollBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rollBottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRollBottomView.setLayoutParams(rollBottomParams);

        // SET MESSAGE BOX ROLL TOP VIEW PROPERTY
        RelativeLayout.LayoutParams rollTopParams = new RelativeLayout.LayoutParams(rollWidth, rollHeight);
        rollTopParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRollTopView.setLayoutParams(rollTopParams);
    }

    /**
     * GENERATE RANDOM NUMBER AS PER THE ARRAY INDEX AND SHOW TEXT ON MESSGE TEXT VIEW
     * @param length LIST SIZE
     */
    public void GenerateRandomTxt(int length)
    {
        // A new Random is made on each call, and nothing prevents the same proverb from being
        // picked twice in a row.
        Random r = new Random();
        int randomInt = r.nextInt(length);
        mMsgTxt.setText(Util.vachanappettyArray[randomInt]);
    }

    /**
     * SHOW THE ANIMATION OF THE MESSAGE BOX AND TEXT ON TEXT VIEW
     */
    public void ShowMsg(){

        // The Handler is created on the main thread, so after 500 ms the runnable runs there and
        // expands the box to msgContentHeight over 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appManager.expandView(mMessageView, 2000, msgContentHeight);
            }

        }, 500);
    }

    /**
     * SHOW THE MESSAGE BOX ANIMATION IN REVERSE AND SHOW TEXT ON THE MESSAGE TEXT VIEW
     */
    public void reloadMsg(){

        // All of this runs on the UI thread; the lock is the activity itself.
        synchronized(this) {
            // Reload stays disabled until the 2010 ms runnable re-enables it, so repeated taps
            // cannot start overlapping collapse and expand sequences within that time.
            reloadBt.setClickable(false);

            // The box collapses almost at once to roughly the roll height; with rollHeight 54,
            // integer division gives 54 + (27 - 18) = 63 pixels.
            appManager.collapseView(mMessageView, 10, rollHeight + ((rollHeight/2) - (rollHeight/3)));
            mMsgTxt.setVisibility(View.GONE);

            // After 100 ms the new proverb is set while the text is still hidden, and the box
            // starts expanding again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GenerateRandomTxt(proverbListSize);
                    appManager.expandView(mMessageView, 2000, msgContentHeight);
                }
            }, 100);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadBt.setClickable(true);
                }
            }, 2010);

            // The text reappears 500 ms after the tap, partway through the 2000 ms expansion.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMsgTxt.setVisibility(View.VISIBLE);
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.share_bt:{
                // Each tap starts a new task instance, because an AsyncTask can be executed only
                // once.
                new ShareBitmap(this).execute();
            }break;
            case R.id.reload_bt:{
                reloadMsg();
            }break;
            case R.id.setting_bt:{
                Intent intent = new Intent(this,SettingActivity.class);
                startActivity(intent);
            }break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any returned result shows the ad that ShareBitmap hid,
        // provided an ad was loaded.
        super.onActivityResult(requestCode, resultCode, data);
        // THE AD VIEW IS ONLY LOADED WHEN CONNECTED TO THE INTERNET
        if (mAdView != null) {
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Produces the saved file's path as its result; its String parameters are not read.
     */
    public class ShareBitmap extends AsyncTask<String,Void,String> {

        Context context;
        Bitmap imgBitmap;

        public ShareBitmap(Context context){
            this.context = context;
        }

        // THIS METHOD RUN ON UI THREAD BEFORE EXECUTE doInBackground() METHOD
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
            // The view is captured on the UI thread, after the ad is set to GONE, because views
            // may only be touched on that thread.
            imgBitmap = appManager.viewToBitmap(mParentView);
        }

        // THIS METHOD RUN ON BACKGROUND THREAD
        @Override
        protected String doInBackground(String... strings) {

            // Saving runs off the UI thread and returns the saved file's path, which onPostExecute
            // treats as a failure when it is null.
            return mImageSave.savePhoto(imgBitmap,context,getResources().getString(R.string.app_name));
        }

        // THIS METHOD RUN ON UI THREAD AFTER EXECUTE doInBackground() METHOD
        @Override
        protected void onPostExecute(String filePath){
            super.onPostExecute(filePath);

            // A null path means savePhoto failed: nothing is shared and the ad shows again.
            if (filePath == null) {
                if (mAdView != null) mAdView.setVisibility(View.VISIBLE);
                return;
            }
            File file = new File(filePath);
            // A file Uri is built from the saved path and attached as EXTRA_STREAM for the
            // receiving app.
            Uri uri = Uri.fromFile(file);

            // SHARING THE IMAGE VIA ANY SOCIAL APPS
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("image/*");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Zenvato Share");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // It is started for a result so that onActivityResult runs when the chooser closes and
            // shows the ad again.
            HomeActivity.this.startActivityForResult(Intent.createChooser(sharingIntent, "Share image via..."),SHARE_REQUEST_CODE);
        }
    }
}
