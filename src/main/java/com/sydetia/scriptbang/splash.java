/*
 * Runs the launch screen: it looks up the device's country to pick a language code, loads several
 * lists of JSON records through appwrite.getWithField into local storage, settles ad consent and
 * may show an app-open ad, then opens HostUI once all of that is done or a timeout passes.
 * onCreate starts the country lookup, and its result or a 2-second fallback timer calls
 * getDataRestAPI, which starts a 10 ms polling timer and chains the data requests. Consent and ads
 * run alongside through getconcentStatus and AppOpenAdManager. These paths share state only
 * through fields: ccount counts finished requests, isAdsRequest and isOpenAds mark consent and ad
 * progress, and isOnShowAd marks an ad on screen. The same object also listens to every activity
 * and to process foreground events, so its long-lived ad manager can show an ad over whichever
 * activity is current.
 */
package com.sydetia.scriptbang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the splash activity and, once registered in onCreate, as an app-wide listener: the
 * activity callbacks track the activity on screen, and the lifecycle observer receives process
 * foreground events.
 */
public class splash extends AppCompatActivity implements
        Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String TAG = "MyApplication";
    /**
     * Counts how many of the six counted getWithField callbacks (server, new, customSkin,
     * heroswapList, DownTime, config) have finished, each adding one. Both exits in timing() need
     * exactly 6. The version and getMostDownList callbacks never change it.
     */
    int ccount = 0;
    /**
     * Set by the 2-second timer in getCountryCode when that timer starts the data load before any
     * country was read, so a late onPostExecute does not start a second load.
     */
    boolean isTimeUp = false;
    /**
     * Set by onPostExecute only after a country string was read, so the 2-second timer knows the
     * load has already been started.
     */
    boolean isComplete = false;
    /**
     * Consent progress read by timing(): 0 before getconcentStatus runs, 1 once nothing more is
     * needed from the user, and 2 while the consent form is pending. Both exits require 1.
     */
    int isAdsRequest = 0;
    /**
     * Becomes 1 when an open ad is dismissed or fails to load, or when no ad will come because the
     * form was closed ad-free or failed. Only the early exit in timing() needs it.
     */
    int isOpenAds = 0;
    /**
     * Number of 10 ms ticks run by the timing() task. Above 1500, about 15 s, the later exit stops
     * waiting for isOpenAds.
     */
    long timeCount=0;

    /**
     * Receives the version codes, the sorted lists, url, the three ad flags and personalAds.
     * Several list keys are built from codes stored earlier in the same run.
     */
    TinyDB db;
    ConsentForm form;
    ArrayList<String> accessList;
    /**
     * The sign-in in onCreate and every data request go through this one instance, and each
     * answers through a Continuation whose resumeWith receives the result.
     */
    appwrite appwrite;
    List<String> countryList = new ArrayList<>();
    /**
     * Shared by every AppOpenAdManager of this splash: the first ad that finishes loading while it
     * is true is shown at once over the splash and clears it, so later loads only cache their ad.
     */
    boolean isStart = true;
    // The splash whose process observer and activity callbacks are registered now.
    private static splash registered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        appwrite = new appwrite();
        try{
            // The sign-in result is only printed when it arrives as a String. Any other result,
            // and any exception thrown while starting the call, is ignored, so the splash goes on
            // either way.
            appwrite.userSignIn(getApplicationContext(), new Continuation<Unit>() {

                @Override
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }

                @Override
                public void resumeWith(Object result) {
                    if(result instanceof String){
                        String message = (String) result;
                        System.out.println(message);
                    }

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }




        // isValid is written true on every launch. onMoveToForeground reads it before it shows an
        // ad over the current activity.
        TinyDB tDb = new TinyDB(splash.this);
        tDb.putBoolean("isValid", true);


        // The country lookup runs off the UI thread. Its result, or the 2-second timer it starts,
        // is what later calls getDataRestAPI and with it the exit timer.
        accessList = new ArrayList<>();
        db = new TinyDB(this);
        new getCountryCode().execute();



        // A splash launched again, or recreated, takes over from the one before it, so one
        // observer serves the process and a finished splash is let go.
        if (registered != null) {
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(registered);
            getApplication().unregisterActivityLifecycleCallbacks(registered);
        }
        registered = this;
        try {
            // Registered on the Application, so every activity of the app reports here and
            // currentActivity follows the one on screen, on all API levels.
            getApplication().registerActivityLifecycleCallbacks(this);
        } catch (Exception ex) {
        }

        // Log the Mobile Ads SDK version.
        Log.d("TAG", "Google Mobile Ads SDK Version: " + MobileAds.getVersion());
        // The field manager is the one used by timing() and by foreground shows. It is separate
        // from the managers that loadOpenAds creates. It is created before the observer is added,
        // since a process already in the foreground calls onMoveToForeground at once.
        appOpenAdManager = new AppOpenAdManager();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Consent runs alongside the country lookup and the data load. timing() does not leave the
        // splash until isAdsRequest is 1.
        getconcentStatus();

    }

    /**
     * Starts the exit timer first, then asks for the version records. Every other request is
     * issued from inside the version callback, so it starts only after the codes have been stored,
     * and the keys NewList-, customList- and heroswapList- depend on those codes. Example: a
     * version record with name new_arrival and code 7 makes the new request store its list under
     * NewList-7.
     */
    public void getDataRestAPI(){

        timing();
        try{
            appwrite. getWithField( getApplicationContext(), "version", new Continuation<ArrayList<String>>() {
                @Override
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }
                @Override
                public void resumeWith(Object result) {
                    Log.e("Most","Enter");
                    // With a null or empty version result no codes are stored. The chained
                    // requests below still run, and their list keys then use whatever getInt
                    // returns for those names.
                    ArrayList<String> resultList = (ArrayList<String>)result;
                    if(resultList!=null && !resultList.isEmpty()){
                        Log.e( "Result",resultList.get(0));
                        for(String resultString : resultList){
                            try
                            {
                                JSONObject json = new JSONObject(resultString);
                                // Each record's name selects the key its code is stored under, and
                                // the key is the name itself. Names outside these thirteen are
                                // skipped. The code value goes through Integer.parseInt, so it
                                // must be a decimal integer string.
                                switch (json.get("name").toString()){
                                    case "Assassin":
                                        db.putInt("Assassin",Integer.parseInt(json.get("code").toString()));
                                        break;
                                    case "Fighter":
                                        db.putInt("Fighter",Integer.parseInt(json.get("code").toString()));
                                        break;
                                    case "Intro":
                                        db.putInt("Intro",Integer.parseInt(json.get("code").toString()));
                                        break;
                                    case "Mage":
                                        db.putInt("Mage",Integer.parseInt(json.get("code").toString()));
                                        break;
                                    case "Map":
                                        db.putInt("Map",Integer.parseInt(json.get("code").toString()));
                                        break;
                                    case "Marksman":
                                        db.putInt("Marksman",Integer.parseInt(json.get("code").toString()));
                                        break;
                                    case "Recall":
                                        db.putInt("Recall",Integer.parseInt(json.get("code").toString()));
                                        break;
                                    case "Support":
                                        db.putInt("Support",Integer.parseInt(json.get("code").toString()));
                                        break;
                                    case "CartList":
                                        db.putInt("CartList",Integer.parseInt(json.get("code").toString()));
                                        break;
                                    case "Tank":
                                        db.putInt("Tank",Integer.parseInt(json.get("code").toString()));
                                        break;
                                    case "new_arrival":
                                        db.putInt("new_arrival",Integer.parseInt(json.get("code").toString()));
                                        break;
                                    case "other_creation":
                                        db.putInt("other_creation",Integer.parseInt(json.get("code").toString()));
                                        break;
                                    case "hero_swap":
                                        db.putInt("hero_swap",Integer.parseInt(json.get("code").toString()));
                                        break;
                                }

                            }
                            catch(JSONException e){
                                throw new RuntimeException(e);
                            }
                        }
                    }else{
                        Log.e( "Result","Not Found");
                        runOnUiThread(new Runnable() {
                            public void run() {

                            }
                        });
                    }
                    try{
                        // Requests below are started one after another without waiting for each
                        // other, and their callbacks may finish in any order. Only the count in
                        // ccount tells timing() that all six are done.
                        appwrite. getWithField( getApplicationContext(), "server", new Continuation<ArrayList<String>>() {
                            @Override
                            public CoroutineContext getContext() {
                                return EmptyCoroutineContext.INSTANCE;
                            }
                            @Override
                            public void resumeWith(Object result) {
                                Log.e("Most","Enter");
                                ArrayList<String> resultList = (ArrayList<String>)result;
                                // A failed (null) or empty list is read as no documents, and
                                // ccount is still incremented once for this request.
                                if(resultList!=null && !resultList.isEmpty()){
                                    Log.e( "Result",resultList.get(0));
                                }else{
                                    Log.e( "Result","Not Found");
                                    resultList = new ArrayList<>();
                                }
                                for(String resultString : resultList){
                                    try
                                    {
                                        JSONObject json = new JSONObject(resultString);
                                        // Every record writes to the same url key, so with several
                                        // records the last one in the list wins. With none, url
                                        // keeps any value it already had.
                                        db.putString("url",json.get("url").toString());
                                    }
                                    catch(JSONException e){
                                        throw new RuntimeException(e);
                                    }
                                }
                                ccount++;

                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try{
                        appwrite. getWithField( getApplicationContext(), "new", new Continuation<ArrayList<String>>() {
                            @Override
                            public CoroutineContext getContext() {
                                return EmptyCoroutineContext.INSTANCE;
                            }
                            @Override
                            public void resumeWith(Object result) {
                                Log.e("Most","Enter");
                                ArrayList<String> resultList = (ArrayList<String>)result;
                                if(resultList!=null && !resultList.isEmpty()){
                                    Log.e( "Result",resultList.get(0));
                                }else{
                                    Log.e( "Result","Not Found");
                                    resultList = new ArrayList<>();
                                }

                                // Each record is paired as its skinPath and its $updatedAt time.
                                // The time is parsed as an ISO offset date-time and turned back
                                // into text for the comparator below.
                                List<sortDateTimeObj> objSorting = new ArrayList<>();

                                for(String resultString : resultList){
                                    try
                                    {
                                        JSONObject json = new JSONObject(resultString);
                                        String updTime = json.getString("$updatedAt");
                                        OffsetDateTime updDateTime = OffsetDateTime.parse(updTime, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
                                        sortDateTimeObj obj = new sortDateTimeObj(json.getString("skinPath"),updDateTime.toString());
                                        objSorting.add(obj);
                                        Log.e( "Result",updDateTime.toString());
                                    }
                                    catch(JSONException e){
                                        throw new RuntimeException(e);
                                    }
                                }
                                ArrayList<String> SortList = new ArrayList<>();


                                // Sorts ascending by the parsed update instant, so the oldest
                                // record comes first before the reversal below.
                                Collections.sort(objSorting, new Comparator<sortDateTimeObj>() {
                                    @Override
                                    public int compare(sortDateTimeObj sort1, sortDateTimeObj sort2) {
                                        return Instant.parse(sort1.getDate()).compareTo(Instant.parse(sort2.getDate()));
                                    }
                                });

                                for (sortDateTimeObj obj : objSorting) {
                                    SortList.add(obj.getName());
                                }
                                // Reversing the ascending order gives newest first. Example: paths
                                // A, B and C updated in that time order are stored as C, B, A.
                                Collections.reverse(SortList);
                                // The key carries the new_arrival code stored by the version
                                // callback, so each code value has its own list. An empty or
                                // failed result still stores an empty list and still counts in
                                // ccount.
                                db.putListString("NewList-"+db.getInt("new_arrival"),SortList);
                                ccount++;
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try{
                        // Follows the same steps as the new request and differs only in the field
                        // asked for and in the key.
                        appwrite. getWithField( getApplicationContext(), "customSkin", new Continuation<ArrayList<String>>() {
                            @Override
                            public CoroutineContext getContext() {
                                return EmptyCoroutineContext.INSTANCE;
                            }
                            @Override
                            public void resumeWith(Object result) {
                                Log.e("Most","Enter");
                                ArrayList<String> resultList = (ArrayList<String>)result;
                                if(resultList!=null && !resultList.isEmpty()){
                                    Log.e( "Result",resultList.get(0));
                                }else{
                                    Log.e( "Result","Not Found");
                                    resultList = new ArrayList<>();
                                }
                                List<sortDateTimeObj> objSorting = new ArrayList<>();

                                for(String resultString : resultList){
                                    try
                                    {
                                        JSONObject json = new JSONObject(resultString);
                                        String updTime = json.getString("$updatedAt");
                                        OffsetDateTime updDateTime = OffsetDateTime.parse(updTime, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
                                        sortDateTimeObj obj = new sortDateTimeObj(json.getString("skinPath"),updDateTime.toString());
                                        objSorting.add(obj);
                                        Log.e( "Result",updDateTime.toString());
                                    }
                                    catch(JSONException e){
                                        throw new RuntimeException(e);
                                    }
                                }
                                ArrayList<String> SortList = new ArrayList<>();


                                Collections.sort(objSorting, new Comparator<sortDateTimeObj>() {
                                    @Override
                                    public int compare(sortDateTimeObj sort1, sortDateTimeObj sort2) {
                                        return Instant.parse(sort1.getDate()).compareTo(Instant.parse(sort2.getDate()));
                                    }
                                });

                                for (sortDateTimeObj obj : objSorting) {
                                    SortList.add(obj.getName());
                                }
                                Collections.reverse(SortList);
                                // Stored newest first under customList- followed by the
                                // other_creation code.
                                db.putListString("customList-"+db.getInt("other_creation"),SortList);
                                ccount++;
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try{
                        // Same ordering as the new and customSkin lists, keyed by the hero_swap
                        // code.
                        appwrite. getWithField( getApplicationContext(), "heroswapList", new Continuation<ArrayList<String>>() {
                            @Override
                            public CoroutineContext getContext() {
                                return EmptyCoroutineContext.INSTANCE;
                            }
                            @Override
                            public void resumeWith(Object result) {
                                Log.e("Most","Enter");
                                ArrayList<String> resultList = (ArrayList<String>)result;
                                if(resultList!=null && !resultList.isEmpty()){
                                    Log.e( "Result",resultList.get(0));
                                }else{
                                    Log.e( "Result","Not Found");
                                    resultList = new ArrayList<>();
                                }
                                List<sortDateTimeObj> objSorting = new ArrayList<>();

                                for(String resultString : resultList){
                                    try
                                    {
                                        JSONObject json = new JSONObject(resultString);
                                        String updTime = json.getString("$updatedAt");
                                        OffsetDateTime updDateTime = OffsetDateTime.parse(updTime, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
                                        sortDateTimeObj obj = new sortDateTimeObj(json.getString("skinPath"),updDateTime.toString());
                                        objSorting.add(obj);
                                        Log.e( "Result",updDateTime.toString());
                                    }
                                    catch(JSONException e){
                                        throw new RuntimeException(e);
                                    }
                                }
                                ArrayList<String> SortList = new ArrayList<>();


                                Collections.sort(objSorting, new Comparator<sortDateTimeObj>() {
                                    @Override
                                    public int compare(sortDateTimeObj sort1, sortDateTimeObj sort2) {
                                        return Instant.parse(sort1.getDate()).compareTo(Instant.parse(sort2.getDate()));
                                    }
                                });

                                for (sortDateTimeObj obj : objSorting) {
                                    SortList.add(obj.getName());
                                }
                                Collections.reverse(SortList);
                                // Stored newest first under heroswapList- followed by the
                                // hero_swap code.
                                db.putListString("heroswapList-"+db.getInt("hero_swap"),SortList);
                                ccount++;
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try{
                        // Ordered newest first like the skin lists, but each name is built from a
                        // fixed prefix and the record's $id instead of skinPath.
                        appwrite.getWithField( getApplicationContext(), "DownTime", new Continuation<ArrayList<String>>() {
                            @Override
                            public CoroutineContext getContext() {
                                return EmptyCoroutineContext.INSTANCE;
                            }
                            @Override
                            public void resumeWith(Object result) {
                                Log.e("Most","Enter");
                                ArrayList<String> resultList = (ArrayList<String>)result;
                                if(resultList!=null && !resultList.isEmpty()){
                                    Log.e( "Result DownTime",resultList.get(0));
                                }else{
                                    Log.e( "Result","Not Found");
                                    resultList = new ArrayList<>();
                                }
                                List<sortDateTimeObj> objSorting = new ArrayList<>();

                                for(String resultString : resultList){
                                    try
                                    {
                                        JSONObject json = new JSONObject(resultString);
                                        String updTime = json.getString("$updatedAt");
                                        OffsetDateTime updDateTime = OffsetDateTime.parse(updTime, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
                                        // Example: a record whose $id is x1 enters the list as
                                        // "Refine Bang Bang-x1".
                                        sortDateTimeObj obj = new sortDateTimeObj("Refine Bang Bang-"+json.getString("$id"),updDateTime.toString());
                                        objSorting.add(obj);
                                        Log.e( "Result DownTime","Refine Bang Bang-"+json.getString("$id"));
                                    }
                                    catch(JSONException e){
                                        throw new RuntimeException(e);
                                    }
                                }
                                ArrayList<String> SortList = new ArrayList<>();


                                Collections.sort(objSorting, new Comparator<sortDateTimeObj>() {
                                    @Override
                                    public int compare(sortDateTimeObj sort1, sortDateTimeObj sort2) {
                                        return Instant.parse(sort1.getDate()).compareTo(Instant.parse(sort2.getDate()));
                                    }
                                });

                                for (sortDateTimeObj obj : objSorting) {
                                    SortList.add(obj.getName());
                                }
                                Collections.reverse(SortList);

                                // Stored under the fixed key MostList, with no version code in it,
                                // so each run replaces the previous list.
                                db.putListString("MostList",SortList);
                                ccount++;
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try{
                        appwrite. getWithField( getApplicationContext(), "config", new Continuation<ArrayList<String>>() {
                            @Override
                            public CoroutineContext getContext() {
                                return EmptyCoroutineContext.INSTANCE;
                            }
                            @Override
                            public void resumeWith(Object result) {
                                Log.e("Most","Enter");
                                ArrayList<String> resultList = (ArrayList<String>)result;
                                if(resultList!=null && !resultList.isEmpty()){
                                    Log.e( "Result Config",resultList.get(0));
                                }else{
                                    Log.e( "Result","Not Found");
                                    resultList = new ArrayList<>();
                                }
                                // Tracks whether any record carried the flags. Without a match,
                                // the flags are not left at old values but reset below.
                                boolean isFound = false;
                                for(int i= 0;i<resultList.size();i++){

                                        JSONObject json = null;
                                try
                                {
                                    json = new JSONObject((resultList.get(i)));

                                    // Only the record whose $id is scriptbang sets the three
                                    // flags. If several match, the values of the last one remain.
                                    if(json.getString("$id").equals("scriptbang")){
                                        db.putBoolean("bannerAds",json.getBoolean("bannerAds"));
                                        db.putBoolean("otherAds",json.getBoolean("otherAds"));
                                        db.putBoolean("isCommt",json.getBoolean("isCommt"));
                                        isFound = true;
                                    }
                                }
                                catch(JSONException e){
                                    throw new RuntimeException(e);
                                }

                                }
                                // With no matching record, or with no records at all, all three
                                // flags are stored as false.
                                if(!isFound){
                                        db.putBoolean("bannerAds",false);
                                        db.putBoolean("otherAds",false);
                                        db.putBoolean("isCommt",false);
                                }
                                ccount++;
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    try{
                        // This callback only logs and leaves ccount alone, so the splash never
                        // waits for it.
                        appwrite. getMostDownList( getApplicationContext(), new Continuation<ArrayList<String>>() {
                            @Override
                            public CoroutineContext getContext() {
                                return EmptyCoroutineContext.INSTANCE;
                            }
                            @Override
                            public void resumeWith(Object result) {
                                Log.e("Most","Enter");

                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks for the consent status and decides whether a form is needed. Results go to personalAds
     * (1 personalized, 2 non-personalized) and to isAdsRequest, which timing() reads.
     */
    private void getconcentStatus() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        // Set before the request so that the splash gate counts consent as settled. Only an
        // EEA-or-unknown user with UNKNOWN status moves it to 2, and the form moves it back to 1
        // when it closes, or when it fails to load.
        isAdsRequest = 1;
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Inside the EEA or an unknown region, UNKNOWN opens the form, while a known
                // status is only stored and starts no ad load from here.
                if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        case UNKNOWN:
                            displayconsentform();
                            // The splash now waits in state 2 until one of the form's close or
                            // error callbacks sets it back to 1.
                            isAdsRequest = 2;
                            break;
                        case PERSONALIZED:
                            db.putInt("personalAds", 1);
                            break;
                        case NON_PERSONALIZED:
                            db.putInt("personalAds", 2);
                            break;


                    }
                } else {
                    // Outside the EEA, personalized is assumed and an ad is loaded only the first
                    // time, while nothing is stored yet. Later launches skip this load: their ad
                    // is the one onMoveToForeground loads on the field manager as the app starts.
                    if (db.getInt("personalAds") == 0) {
                        db.putInt("personalAds", 1);
                        loadOpenAds();
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed status request is handled like the non-EEA branch: personalized is
                // assumed, and one ad is loaded only while nothing is stored yet.
                if (db.getInt("personalAds") == 0) {
                    db.putInt("personalAds", 1);
                    loadOpenAds();
                }

            }
        });
    }

    /**
     * Builds a form offering personalized, non-personalized and ad-free choices and shows it as
     * soon as it has loaded. Each close path and the load error return isAdsRequest to 1.
     */
    private void displayconsentform() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://policy.example/privacy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The form is assigned to the field before load() below, so onConsentFormLoaded can reach
        // it to call show().
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefs) {
                        switch (consentStatus) {
                            // Closing with UNKNOWN (the ad-free option) loads no ad, so there is
                            // no open ad to wait for.
                            case UNKNOWN:
                                isAdsRequest = 1;
                                isOpenAds = 1;
                                break;
                            // A chosen status is stored and one ad load is started on a throwaway
                            // manager. The splash then waits for isOpenAds from that ad, or for
                            // the 15-second path.
                            case PERSONALIZED:
                                db.putInt("personalAds", 1);
                                loadOpenAds();
                                isAdsRequest = 1;
                                break;
                            case NON_PERSONALIZED:
                                db.putInt("personalAds", 2);
                                loadOpenAds();
                                isAdsRequest = 1;
                                break;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // No form, so no choice to wait for
                        isAdsRequest = 1;
                        isOpenAds = 1;
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        form.load();
    }

    /**
     * Called by showAdIfAvailable when no fresh ad can be shown, or when a shown ad has closed or
     * failed to show. It is not called when an ad is already on screen.
     */
    public interface OnShowAdCompleteListener {
        public void onShowAdComplete();
    }

    /**
     * The long-lived manager created in onCreate. It serves foreground shows, the public
     * showAdIfAvailable and the load that timing() starts as it leaves the splash.
     */
    private AppOpenAdManager appOpenAdManager;
    /**
     * The last started activity an ad would be shown over. It is null until an activity has
     * started after registration.
     */
    private Activity currentActivity;
    /**
     * True from the moment an ad appears until it is dismissed. The timed exit in timing() waits
     * while it is set.
     */
    public boolean isOnShowAd = false;

    /**
     * Each call makes a new manager that is not kept. Its callbacks still run, so a loaded ad
     * shows over the splash while isStart is true, and a failed load sets isOpenAds. Its fresh
     * state means it never skips the load as already loading or available.
     */
    public void loadOpenAds(){
        AppOpenAdManager manager = new AppOpenAdManager();
        manager.appOpenAd = null;
        manager.isShowingAd = false;
        manager.loadAd(getApplicationContext());
    }
    /**
     * Holds at most one loaded app-open ad with its load time. isLoadingAd keeps it from loading
     * twice, and isShowingAd keeps it from showing twice.
     */
    private class AppOpenAdManager {
        private static final String LOG_TAG = "AppOpenAdManager";
        private final String AD_UNIT_ID = new adconfig().openAds;

        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;
        /**
         * Time in milliseconds since the epoch when the cached ad arrived. isAdAvailable measures
         * the ad's age from it.
         */
        private long loadTime = 0;

        public AppOpenAdManager() {
        }

        private void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            try {
                // Set before the request, so a second call while loading returns early. The load
                // callbacks and the catch below clear it again.
                isLoadingAd = true;
                AdRequest request = new AdRequest.Builder().build();
                AppOpenAd.load(
                        context, AD_UNIT_ID, request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                        new AppOpenAd.AppOpenAdLoadCallback() {
                            @Override
                            public void onAdLoaded(AppOpenAd ad) {
                                appOpenAd = ad;
                                isLoadingAd = false;
                                // Recorded on every successful load, so the four-hour age check
                                // counts from the newest ad.
                                loadTime = (new Date()).getTime();
                                Log.d(LOG_TAG, "onAdLoaded.");
                                // Only an ad that loads while isStart is true is shown here, over
                                // the splash itself. Ads that load later stay cached for the next
                                // showAdIfAvailable.
                                if(isStart){
                                    showAdIfAvailable(splash.this);
                                    isStart = false;
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // A failed load frees the early exit in timing(). appOpenAd stays
                                // as it was, so later calls find no ad until another load
                                // succeeds.
                                isLoadingAd = false;
                                isOpenAds = 1;
                                Log.d(LOG_TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                            }
                        });
            } catch (Exception e) {
                isLoadingAd = false;
                Log.d(LOG_TAG, "loadAd: " + e);
            }
        }

        /**
         * Example with numHours 4: the limit is 4 × 3,600,000 = 14,400,000 ms, so an ad loaded
         * 14,399,999 ms ago still counts and one loaded 14,400,000 ms ago does not.
         */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

        /**
         * An ad counts only if one is cached and it loaded less than four hours ago. An older ad
         * stays in appOpenAd but is treated as absent, so the next loadAd replaces it.
         */
        private boolean isAdAvailable() {
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }
        /**
         * A shorter form with a listener that does nothing, used when an ad finishes loading
         * during the splash.
         */
        private void showAdIfAvailable(
                @NonNull final Activity activity) {
            showAdIfAvailable(
                    activity,
                    new OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete() {
                        }
                    });
        }

        /**
         * There are three outcomes. An ad already on screen ends the call without calling the
         * listener. No fresh ad calls the listener at once and starts a load. Otherwise the
         * callback is attached, isShowingAd is set and the ad is shown over the given activity.
         */
        private void showAdIfAvailable(
                @NonNull final Activity activity,
                @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {

            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }

            // If the app open ad is not available yet, invoke the callback then load the ad.
            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }

            Log.d(LOG_TAG, "Will show ad.");
            // Attached before show(), so it is in place for every event of this showing.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;
                            Log.d(LOG_TAG, "onAdDismissedFullScreenContent.");
                            // After dismissal the listener runs, a replacement is loaded, the
                            // early splash exit is opened, and isOnShowAd is cleared so the timed
                            // exit may also proceed.
                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                            isOpenAds = 1;
                            isOnShowAd = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            // A failed show clears the cached ad, calls the listener and reloads,
                            // but leaves isOpenAds and isOnShowAd as they were.
                            isShowingAd = false;
                            Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(LOG_TAG, "onAdShowedFullScreenContent.");
                            isOnShowAd = true;
                        }
                    });
            // Marked before show(), so a second call, or onActivityStarted for the ad's own
            // screen, sees the manager as already showing.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }

    /**
     * Polls every 10 ms on a Timer thread, after a 10 ms delay, and leaves the splash by one of
     * two exits. Each exit cancels the timer, starts HostUI, starts a load on the field manager
     * for later foreground shows and finishes the splash.
     */
    public void timing(){
        Timer timer = new Timer();
        timer.scheduleAtFixedRate((new TimerTask()
        {
            public void run()
            {

                // Early exit: all six counted requests are done, consent is settled, and the open
                // ad has closed or been given up.
                if(ccount == 6 && isAdsRequest == 1 && isOpenAds == 1) {
                    timer.cancel();
                    Intent intent = new Intent(getApplicationContext(), HostUI.class);
                    startActivity(intent);
                    appOpenAdManager.loadAd(splash.this);
                    finish();
                }
                Log.e("time", timeCount+" -- "+ccount+" isAdsRequest-"+isAdsRequest+" isOpenAds-"+isOpenAds);
                // Timed exit: after 1500 ticks the open ad is no longer waited for, unless one is
                // on screen. The check first passes on the run where timeCount is 1501, about 10 +
                // 1501 × 10 = 15,020 ms after timing() started.
                if(timeCount > 1500 && ccount == 6 && isAdsRequest == 1 && !isOnShowAd) {
                    timer.cancel();
                    Intent intent = new Intent(getApplicationContext(), HostUI.class);
                    startActivity(intent);
                    appOpenAdManager.loadAd(splash.this);
                    finish();

                }
                // Counted after both checks, so the first run sees 0.
                timeCount++;
            }
        }), 10, 10);
    }

    @Override
    public void onActivityCreated(Activity activity, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Runs through the process lifecycle each time the app as a whole comes to the foreground, not
     * for every activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        TinyDB tDb = new TinyDB(this);
        // Shows a cached, fresh ad on foreground. If there is none, this starts a load instead.
        // Before any activity has started there is nothing to show the ad over.
        if(tDb.getBoolean("isValid") && currentActivity != null){
            appOpenAdManager.showAdIfAvailable(currentActivity);
        }
    }

    /**
     * While the field manager shows an ad, started activities are ignored, so the ad's own screen
     * is never picked as the one to show the next ad over.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Lets other code show an ad through the field manager with its own completion listener.
     */
    public void showAdIfAvailable(
            @NonNull final Activity activity,
            @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
        appOpenAdManager.showAdIfAvailable(activity,onShowAdCompleteListener);
    }


    /**
     * Runs the geolocation request off the UI thread and maps the reply to a language code stored
     * as lenCode. It also starts the 2-second fallback that calls getDataRestAPI when the reply is
     * late or lacks a country.
     */
    protected class getCountryCode extends AsyncTask<Void, Void, JSONObject> {

        // Fetches the IP geolocation data as JSON
        @Override
        protected JSONObject doInBackground(Void... params) {
            // Scheduled before the request, so the 2000 ms countdown runs while the connection may
            // still be blocking.
            new Timer().schedule(new TimerTask() {
                public void run() {
                    // Either this timer or onPostExecute triggers getDataRestAPI. If the
                    // geolocation result is not in within 2000 ms, isTimeUp stops onPostExecute
                    // from starting a second load. A null result or a result that could not be
                    // read never sets isComplete, so the timer path is the one that starts the
                    // load.
                    // Checked on the UI thread, where onPostExecute runs, so only one path loads.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!isComplete) {
                                isTimeUp = true;
                                getDataRestAPI();
                            }
                        }
                    });
                }
            }, 2000L);

            URL url;
            URLConnection connection;

            BufferedReader reader = null;
            StringBuffer sb;
            try {
                url = new URL("http://ip-api.com/json");
                // The connection is wrapped for Firebase performance monitoring before its input
                // stream is opened.
                connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));

                sb = new StringBuffer();
                String line;
                // The lines are joined without separators, so the whole body becomes one string
                // before it is parsed.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                return new JSONObject(sb.toString());
            } catch (Exception e) {
                Log.e("App", "yourDataTask", e);
                // Any failure, whether in the network or in parsing, returns null, which
                // onPostExecute turns into lenCode en.
                return null;
            } finally {
                // The reader is closed on success and on failure. It stays null if the failure
                // came before it was created.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // This is in the UI thread, so we can mess with the UI
        @Override
        protected void onPostExecute(JSONObject country) {

            TinyDB db = new TinyDB(getApplicationContext());
            if (country != null) {
                try {
                    Log.e("App", "Success: " + country.getString("country"));
                    // Exact country names choose my, fil or in. Any other name stores en.
                    if (country.getString("country").equals("Myanmar")) {
                        db.putString("lenCode", "my");
                    } else if (country.getString("country").equals("Philippines")) {
                        db.putString("lenCode", "fil");
                    } else if (country.getString("country").equals("Indonesia")) {
                        db.putString("lenCode", "in");
                    } else {
                        db.putString("lenCode", "en");
                        Log.e("App", "Success: " + "en " );
                    }
                    // Set only once the country was read, so a reply without one leaves the load
                    // to the 2-second timer.
                    isComplete = true;
                    if(!isTimeUp) {
                        getDataRestAPI();
                    }

                } catch (JSONException e) {
                    // A reply without a readable country string stores en and leaves isComplete
                    // unset, so the timer starts the load.
                    Log.e("App", "Failure", e);
                    db.putString("lenCode", "en");
                }
            } else {
                // With no reply at all, only the language falls back to en. The data load still
                // comes from the 2-second timer.
                Log.e("Language", "Location Error!");
                db.putString("lenCode", "en");
            }
        }
    }

}
