/*
 * Shows the heroes of the kind chosen on the host, each as a titled, horizontally scrolling row of
 * skin cards. onCreateView reads the server base URL from tinyDB and calls start, which sets the
 * header image, adds the optional banner, then calls putDataRestAPI. That method reads a cached
 * list of "hero!!skin" entries for the kind. If the list is empty it asks the server for the
 * heroes and then for each hero's skins, caching the list once every skin answer has returned 200;
 * otherwise it rebuilds the rows from the cache. Tapping a card asks for confirmation, stores the
 * path on the host and opens the skin screen.
 */
package com.sydetia.scriptbang;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class heroShow extends Fragment {
    // URL
    String BASE_URL = "http://192.168.100.9:6969";
    // SKEY to Mapping
    String skey = "123456789";
    /**
     * Container looked up in start(); loadbanner() and both load paths append to it, and since the
     * banner is added first it stays above every hero row.
     */
    TableLayout heroShow;
    /**
     * Counts hero rows added by either path; it is only written to the log.
     */
    int count = 0;
    /**
     * Kind picked on the host, read in start(); it feeds the header text and image, the cache key,
     * both server queries, every skin image URL and the stored skin path.
     */
    String sel_kind;
    /**
     * Per-visit list of "hero!!skin" entries: filled from the cache in putDataRestAPI, and in the
     * online path, where that read came back empty, extended by the skin callbacks.
     */
    ArrayList<String> heroSave;
    /**
     * Counts skin responses that returned 200 in the online path. When it equals cototal, the
     * list goes into the cache, isAvaBack is set and the counter is reset to 0.
     */
    int counter = 0;
    /**
     * Hero count from the last 200 hero answer, i.e. how many 200 skin answers counter must reach
     * before the list is cached; while 0, no skin answer is awaited.
     */
    int cototal = 0;
    /**
     * Created in onCreateView; it supplies the base URL, the banner switch, the language code, the
     * per-kind number in the cache key and the cached lists, and receives "isValid".
     */
    TinyDB tinyDB;
    AdView adView;
    /**
     * Inflated layout; start() finds its views through it and the tap handlers get the
     * NavController from it.
     */
    View root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, clears the host's isAvaBack so back is not let through until a load
     * ends, wires the info button, then reads BASE_URL before start(), because start() builds the
     * header image URL and the Retrofit client from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_hero_show, container, false);


        // isShowedOnInHero lives on the host and is never reset here, so checkConnection runs on
        // the first visit only and not on later returns to this screen.
        if (!((HostUI) requireActivity()).isShowedOnInHero) {
            ((HostUI) requireActivity()).checkConnection();
            ((HostUI) requireActivity()).isShowedOnInHero = true;
        }
        ((HostUI) requireActivity()).isAvaBack = false;
        Log.e("loo","false");

        ImageView info = root.findViewById(R.id.info);
        info.setOnClickListener(view -> Navigation.findNavController(root).navigate(R.id.action_heroShow_to_activity_info));

        // Clears the fullscreen window flag so the status bar shows on this screen.
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // URL Call From Database
        tinyDB = new TinyDB(requireContext());
        BASE_URL = tinyDB.getString("url");

        start();

        return root;
    }

    /**
     * Builds an "Advertisement" label above a medium-rectangle ad view in a tinted frame and
     * appends it to heroShow, only when "bannerAds" is true. Outside isProduction the ad unit id
     * stays unset and no ad is requested, so only the frame, label and an empty ad view show.
     */
    public void loadbanner() {
        if (tinyDB.getBoolean("bannerAds")) {
            adView = new AdView(requireContext());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            if (((HostUI) requireActivity()).isProduction) {
                adView.setAdUnitId(new adconfig().bannerAds);
            }

            LinearLayout parentlayout = new LinearLayout(requireContext());
            parentlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            parentlayout.setOrientation(LinearLayout.VERTICAL);

            parentlayout.setBackgroundResource(R.color.ads_back);

            TextView textView = new TextView(requireContext());
            LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutparam);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setText("Advertisement");

            // 5 dp converted to pixels for the label's margins; at density 2.0 this is 10.0, cast
            // to 10 px.
            int padding = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).setMargins(padding, padding, padding, padding);

            textView.setText("Advertisement");

            parentlayout.addView(textView);
            parentlayout.addView(adView);
            // heroShow must already be set, which is why start() looks it up before calling this
            // method.
            heroShow.addView(parentlayout);

            // Starts the Mobile Ads SDK; the empty listener ignores the completion status.
            MobileAds.initialize(requireContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            // A banner without an ad unit id must not load.
            if (((HostUI) requireActivity()).isProduction) adView.loadAd(adRequest);

        }
    }

    /**
     * Runs once per onCreateView. Order matters: heroShow and sel_kind are read first because
     * loadbanner() and putDataRestAPI() use them, and the banner goes in before any row. Any
     * exception thrown while starting the load is caught and ignored here.
     */
    public void start() {
        heroShow = root.findViewById(R.id.heroShow);

        sel_kind = ((HostUI) requireActivity()).getSel_kind();
        ImageView pic_tank = root.findViewById(R.id.pic_tank);
        TextView typetext = root.findViewById(R.id.typetext);
        typetext.setText(sel_kind);
        // Header image comes from base/skey/coverImage/<kind>; loadwaitlarge shows while it loads
        // and errorwaitlarge if the load fails.
        Glide.with(requireContext())
                .load(BASE_URL + "/" + skey + "/coverImage/" + sel_kind).placeholder(R.drawable.loadwaitlarge).centerCrop().error(R.drawable.errorwaitlarge)
                .into(pic_tank);

        loadbanner();

        try {
            putDataRestAPI();
        }catch (Exception ex){}

        // Stored once the load has only been started, so it is true even when the load later
        // fails.
        tinyDB.putBoolean("isValid",true);
    }

    /**
     * Builds a Locale from the code stored under "lenCode", makes it the JVM default and writes it
     * into the activity's resource configuration, so strings resolved afterwards, such as the
     * dialog texts below, use that language.
     */
    public void setLocale(Activity activity) {

        String lenCode = tinyDB.getString("lenCode");

        Locale locale = new Locale(lenCode);
        Locale.setDefault(locale);

        Resources resources = activity.getResources();

        Configuration configuration = resources.getConfiguration();

        configuration.setLocale(locale);

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * An empty cached list selects the online path, anything else the offline one. The cache key
     * joins the kind with an int stored under the kind's own name, e.g. kind "Tank" with stored 3
     * gives "heroSave-Tank-3"; changing that stored number points at another entry. The online
     * path recomputes the key from the same parts when it saves.
     */
    public void putDataRestAPI() {

        // Make sure it is first or not
        heroSave = tinyDB.getListString("heroSave-" + sel_kind + "-" + tinyDB.getInt(sel_kind));

        if (heroSave.isEmpty()) {

            Log.e("heroShow","Loaded From online");
            // One client per online load; the hero call and every skin call below share
            // retrofitInterface.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RetrofitInterface retrofitInterface = retrofit.create(RetrofitInterface.class);

            // Both enqueue callbacks arrive later on the main thread, after onCreateView has
            // returned, so they check isAdded() before touching the context or the host.
            Call<ServerResult> call = retrofitInterface.resultHero(sel_kind);
            call.enqueue(new Callback<ServerResult>() {

                @Override
                public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                    Log.e("API", String.valueOf(response.code()));
                    // Only status 200 adds rows; any other status adds nothing. An answer that
                    // comes after this heroShow left (another kind was picked) changes nothing.
                    if (response.code() == 200 && isAdded()) {
                        ServerResult result = response.body();
                        // With an empty result no skin call is made, so isAvaBack is set below.
                        cototal = result.getResult().length;
                        // Example: an answer ["A","B"] sets cototal to 2, adds rows A then B at
                        // once, and sends skin calls "Tank$A" and "Tank$B", whose answers may
                        // arrive in either order.
                        for (String el : result.getResult()) {
                            Log.e("API", el);

                            // The hero row is added right away. Its skin cards are appended to
                            // `skinRow` later, when that hero's skin response arrives.
                            LinearLayout parentllayout = new LinearLayout(requireContext());
                            LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            parentllayout.setOrientation(LinearLayout.VERTICAL);

                            parentllayout.setLayoutParams(layoutparam);


                            TextView textView = new TextView(requireContext());
                            LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Margins are raw pixels (50 left, 30 top, 20 bottom), not dp, so they
                            // look smaller on denser screens.
                            textparam.setMargins(50, 30, 0, 20);
                            textView.setLayoutParams(textparam);
                            textView.setTextColor(getResources().getColor(R.color.night_front_Second));

                            textView.setText(el);


                            // Create table layout
                            HorizontalScrollView hscroll = new HorizontalScrollView(requireContext());
                            // The skin row sits in a horizontal scroller, so a hero with many
                            // cards scrolls sideways instead of being cut off.
                            LinearLayout.LayoutParams hparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            hparam.setMargins(50, 0, 0, 10);

                            hscroll.setLayoutParams(hparam);

                            hscroll.setFillViewport(true);

                            hscroll.setHorizontalScrollBarEnabled(true);


                            TableLayout skinTable = new TableLayout(requireContext());
                            skinTable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            skinTable.setColumnStretchable(1, true);


                            LinearLayout skinRow = new LinearLayout(requireContext());
                            LinearLayout.LayoutParams skinRowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            skinRow.setOrientation(LinearLayout.HORIZONTAL);

                            skinRowParam.setMargins(0, 10, 0, 10);
                            skinRow.setLayoutParams(skinRowParam);

                            // The callback captures el and this iteration's skinRow, so each
                            // answer fills its own hero's row whatever the arrival order; the
                            // query joins kind and hero with "$".
                            Call<ServerResult> skincall = retrofitInterface.resultSkin(sel_kind + "$" + el);
                            skincall.enqueue(new Callback<ServerResult>() {
                                @Override
                                public void onResponse(Call<ServerResult> call, Response<ServerResult> response) {
                                    if (response.code() == 200) {
                                        ServerResult result = response.body();
                                        // Skins keep the server's order within a row.
                                        for (String ell : result.getResult()) {

                                            // Each skin appends "hero!!skin" to this visit's list,
                                            // which goes into the cache only once every hero's
                                            // skins are in (below). List order therefore follows
                                            // response arrival, not hero order. The offline path
                                            // regroups entries by hero. A failed or unfinished
                                            // load leaves the cache empty, so the next visit asks
                                            // the server again.
                                            heroSave.add(el + "!!" + ell);
                                            // After this heroShow left, the skin only goes
                                            // into the list.
                                            if (!isAdded()) continue;

                                            Log.e("Layout Add : ", ell);

                                            LinearLayout linearLayout = new LinearLayout(requireContext());
                                            LinearLayout.LayoutParams layoutParamsm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            layoutParamsm.setMargins(0, 0, 10, 0);
                                            linearLayout.setOrientation(LinearLayout.VERTICAL);

                                            linearLayout.setLayoutParams(layoutParamsm);


                                            CardView card = new CardView(requireContext());
                                            card.setRadius(15);
                                            card.setMaxCardElevation(30);
                                            card.setMaxCardElevation(6);

                                            // Card size 110x170 dp in pixels, rounded by +0.5: at
                                            // density 2.0, 110*2+0.5 = 220.5 gives 220 px wide and
                                            // 170*2+0.5 = 340.5 gives 340 px high.
                                            float scale = requireContext().getResources().getDisplayMetrics().density;
                                            int dpWidthInPx = (int) (110 * scale + 0.5f);
                                            int dpHeightInPx = (int) (170 * scale + 0.5f);


                                            ImageView img = new ImageView(requireContext());
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpWidthInPx, dpHeightInPx);

                                            img.setLayoutParams(layoutParams);
                                            img.setClickable(true);
                                            img.setFocusable(true);

                                            img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                            // Each tap re-applies the stored language, then asks
                                            // for confirmation. Agree shows the host's
                                            // interstitial, stores kind/hero/skin (e.g.
                                            // "Tank/A/s1") as the host's path and only then
                                            // navigates to the skin screen; disagree just shows a
                                            // toast.
                                            img.setOnClickListener(v -> {
                                                setLocale(requireActivity());
                                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity(), R.style.AlertDialogTheme);
                                                builder.setTitle(R.string.confrim).setMessage(R.string.ads_dialog_agree)
                                                        .setPositiveButton(R.string.agree, (dialog, which) -> {
                                                            ((HostUI) requireActivity()).DisplayInterstitial();
                                                            ((HostUI) requireActivity()).setFpath(sel_kind + "/" + el + "/" + ell);
                                                            Navigation.findNavController(root).navigate(R.id.action_heroShow_to_skinShow);
                                                        })
                                                        .setNegativeButton(R.string.disagree, (dialog, which) -> {
                                                            Toast.makeText(getContext(), getResources().getText(R.string.watch), Toast.LENGTH_SHORT).show();
                                                        })
                                                        .show();

                                            });

                                            card.addView(img);

                                            linearLayout.addView(card);

                                            // skinRow may already be on screen, so each card
                                            // appears as soon as it is added.
                                            skinRow.addView(linearLayout);


                                            img.setScaleType(ImageView.ScaleType.FIT_XY);
                                            // Animated cover from
                                            // base/skey/coverImageGif/<kind>$<hero>$<skin>, e.g.
                                            // ending "Tank$A$s1"; loadwait while loading,
                                            // errorwait on failure.
                                            Glide.with(requireContext())
                                                    .load(BASE_URL + "/" + skey + "/coverImageGif/" + sel_kind + "$" + el + "$" + ell).placeholder(R.drawable.loadwait).error(R.drawable.errorwait).centerCrop()
                                                    .into(img);

                                        }

                                        counter++;
                                        Log.e("loo", "count "+counter);
                                        // With cototal 2, the second 200 skin answer brings
                                        // counter to 2: the list is saved under the key recomputed
                                        // from sel_kind, and counter returns to 0 for the next
                                        // load.
                                        if (counter == cototal){
                                            Log.e("loo", "finish "+counter);
                                            tinyDB.putListString("heroSave-" + sel_kind + "-" + tinyDB.getInt(sel_kind), heroSave);
                                            if (isAdded()) ((HostUI) requireActivity()).isAvaBack  = true;
                                            counter =0;
                                        }


                                    } else if (isAdded()) {
                                        // This visit's list stays incomplete, so back is let through now.
                                        ((HostUI) requireActivity()).isAvaBack  = true;
                                    }
                                }

                                @Override
                                public void onFailure(Call<ServerResult> call, Throwable t) {
                                    // A failed skin call adds no entries and no count, yet back is
                                    // let through immediately, possibly while other heroes' skins
                                    // are still loading.
                                    Log.e("API", t.getMessage());
                                    if (isAdded()) ((HostUI) requireActivity()).isAvaBack  = true;
                                }
                            });

                            // The row is attached while still empty; the skin callback adds cards
                            // to this same skinRow later.
                            skinTable.addView(skinRow);
                            hscroll.addView(skinTable);
                            parentllayout.addView(textView);
                            parentllayout.addView(hscroll);

                            // Rows follow the hero order of the answer, below the banner.
                            heroShow.addView(parentllayout);
                            count++;
                            Log.e("count", String.valueOf(count));
                        }
                    }
                    // No hero, or no list: no skin answer will come to let back through.
                    if (cototal == 0 && isAdded()) ((HostUI) requireActivity()).isAvaBack  = true;
                }

                @Override
                public void onFailure(Call<ServerResult> call, Throwable t) {
                    // No hero answer at all: no rows are built and cototal stays 0.
                    Log.e("API", t.getMessage());
                    if (isAdded()) ((HostUI) requireActivity()).isAvaBack  = true;
                }
            });

        } else {
            Log.e("heroShow","Loaded From offline");
            // heroLog lists heroes already drawn, so each gets one row however its entries are
            // scattered: ["A!!s1","B!!s2","A!!s3"] draws A with s1 and s3, then B with s2.
            ArrayList<String> heroLog = new ArrayList<String>();
            for (String el : heroSave) {
                // Entries are read as "hero!!skin": part 0 of the split is the hero, part 1 the
                // skin.
                String heroName = el.split("!!")[0];
                if (!heroLog.contains(heroName)) {
                    heroLog.add(heroName);
                    ArrayList<String> skin = new ArrayList<String>();
                    // Second full pass collects every skin of this hero in list order.
                    for (String entry : heroSave) {
                        String skinHero = entry.split("!!")[0];
                        if (skinHero.equals(heroName)) {
                            String skinName = entry.split("!!")[1];
                            skin.add(skinName);
                        }
                    }

                    Log.e("API", heroName);

                    LinearLayout parentllayout = new LinearLayout(requireContext());
                    LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    parentllayout.setOrientation(LinearLayout.VERTICAL);

                    parentllayout.setLayoutParams(layoutparam);


                    TextView textView = new TextView(requireContext());
                    LinearLayout.LayoutParams textparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textparam.setMargins(50, 30, 0, 20);
                    textView.setLayoutParams(textparam);
                    textView.setTextColor(getResources().getColor(R.color.night_front_Second));

                    textView.setText(heroName);


                    // Create table layout
                    HorizontalScrollView hscroll = new HorizontalScrollView(requireContext());
                    LinearLayout.LayoutParams hparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    hparam.setMargins(50, 0, 0, 10);

                    hscroll.setLayoutParams(hparam);

                    hscroll.setFillViewport(true);

                    hscroll.setHorizontalScrollBarEnabled(true);


                    TableLayout skinTable = new TableLayout(requireContext());
                    skinTable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    skinTable.setColumnStretchable(1, true);


                    LinearLayout skinRow = new LinearLayout(requireContext());
                    LinearLayout.LayoutParams skinRowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    skinRow.setOrientation(LinearLayout.HORIZONTAL);

                    skinRowParam.setMargins(0, 10, 0, 10);
                    skinRow.setLayoutParams(skinRowParam);


                    // Cards are built as in the online path but synchronously, so the row is
                    // complete before it is attached.
                    for (String ell : skin) {

                        Log.e("Layout Add : ", ell);

                        LinearLayout linearLayout = new LinearLayout(requireContext());
                        LinearLayout.LayoutParams layoutParamsm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParamsm.setMargins(0, 0, 10, 0);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);

                        linearLayout.setLayoutParams(layoutParamsm);


                        CardView card = new CardView(requireContext());
                        card.setRadius(15);
                        card.setMaxCardElevation(30);
                        card.setMaxCardElevation(6);

                        float scale = requireContext().getResources().getDisplayMetrics().density;
                        int dpWidthInPx = (int) (110 * scale + 0.5f);
                        int dpHeightInPx = (int) (170 * scale + 0.5f);


                        ImageView img = new ImageView(requireContext());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpWidthInPx, dpHeightInPx);

                        img.setLayoutParams(layoutParams);
                        img.setClickable(true);
                        img.setFocusable(true);

                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // Same confirmation flow as online, with the stored path built from the
                        // cached hero name.
                        img.setOnClickListener(v -> {
                            setLocale(requireActivity());
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity(), R.style.AlertDialogTheme);
                            builder.setTitle(R.string.confrim).setMessage(R.string.ads_dialog_agree)
                                    .setPositiveButton(R.string.agree, (dialog, which) -> {
                                        ((HostUI) requireActivity()).DisplayInterstitial();
                                        ((HostUI) requireActivity()).setFpath(sel_kind + "/" + heroName + "/" + ell);
                                        Navigation.findNavController(root).navigate(R.id.action_heroShow_to_skinShow);
                                    })
                                    .setNegativeButton(R.string.disagree, (dialog, which) -> {
                                        Toast.makeText(getContext(), getResources().getText(R.string.watch), Toast.LENGTH_SHORT).show();
                                    })
                                    .show();

                        });

                        card.addView(img);

                        linearLayout.addView(card);

                        skinRow.addView(linearLayout);


                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Same URL form as the online covers, using the hero name taken from the
                        // cache.
                        Glide.with(requireContext())
                                .load(BASE_URL + "/" + skey + "/coverImageGif/" + sel_kind + "$" + heroName + "$" + ell).placeholder(R.drawable.loadwait).error(R.drawable.errorwait).centerCrop()
                                .into(img);

                    }

                    // Offline loads
                    counter++;
                    // Nothing is awaited offline, so back is let through as each hero row is
                    // built; counter is reset to 0 right away and never reaches a save here.
                    Log.e("loo", "count "+counter);
                    Log.e("loo", "finish "+counter);
                    ((HostUI) requireActivity()).isAvaBack  = true;
                    counter =0;


                    skinTable.addView(skinRow);
                    hscroll.addView(skinTable);
                    parentllayout.addView(textView);
                    parentllayout.addView(hscroll);

                    heroShow.addView(parentllayout);
                    count++;
                    Log.e("count", String.valueOf(count));
                }
            }
        }

    }
}
