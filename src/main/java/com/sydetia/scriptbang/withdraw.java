/*
 * Lets the user request a diamond withdrawal to a game account. onCreate optionally adds a banner,
 * then starts appwrite's putDataOnTable and GetDiamondCount with the root view, passing Java
 * Continuations for these Kotlin suspend calls whose results are only logged. The withdraw button
 * checks the form against the balance shown in txt_dia_count and, when every check passes, calls
 * appwrite.withdraw and reports its Boolean result in a toast.
 */
package com.sydetia.scriptbang;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public class withdraw extends AppCompatActivity {
    AdView adView;
    /**
     * One instance created in onCreate and shared by the two startup calls and every withdraw tap.
     */
    appwrite appwrite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        // The banner is added before the appwrite calls start; it needs the layout set just above.
        loadSmallbanner();

        appwrite = new appwrite();

        try {
            // Each Continuation has an empty context and only logs in resumeWith, whatever the
            // result or failure. The catch covers exceptions thrown before the call suspends;
            // later failures arrive in resumeWith.
            appwrite.putDataOnTable(this, getWindow().getDecorView().getRootView(), new Continuation<Unit>() {
                @NonNull
                @Override
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }

                @Override
                public void resumeWith(Object o) {
                    Log.e("Most", "Enter");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            appwrite.GetDiamondCount(this, getWindow().getDecorView().getRootView(), false, new Continuation<Unit>() {
                @NonNull
                @Override
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }

                @Override
                public void resumeWith(Object o) {
                    Log.e("Most", "Enter");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        LinearLayout withdrw = findViewById(R.id.btn_withdraw);
        EditText zoneid = findViewById(R.id.txt_zoneid);
        EditText gameid = findViewById(R.id.txt_gameid);
        EditText txt_amount = findViewById(R.id.txt_amount);
        TextView txt_dia_count = findViewById(R.id.txt_dia_count);
        // Checks run in this order, and the first failing one shows its toast and sends nothing:
        // both numbers parse, game and zone ids are non-empty, balance is not below the amount,
        // amount is at least 100.
        withdrw.setOnClickListener(v -> {
            int amount_withdraw;
            int balance;
            try {
                amount_withdraw = Integer.parseInt(txt_amount.getText().toString());
                // The balance is whatever txt_dia_count displays at tap time, so it depends on
                // that text having been filled.
                balance = Integer.parseInt(txt_dia_count.getText().toString());
            } catch (Exception ex) {
                // Either parse failing lands here and is reported as an invalid amount, even if
                // only the balance text was not a number.
                amount_withdraw = -1;
                balance = 0;
            }

            // Example: amount 150 with balance 120 gets "Not enough diamond"; amount 80 with
            // balance 500 gets the minimum-limit toast; amount 0 passes this check and also stops
            // at the minimum.
            if (amount_withdraw >= 0) {
                if ((!gameid.getText().toString().equals("")) && (!zoneid.getText().toString().equals(""))) {
                    if (balance >= amount_withdraw) {
                        if (amount_withdraw>=100) {
                            // Ids are sent as one string, e.g. game 12345 and zone 678 give
                            // "12345(678)".
                            String gzid = gameid.getText().toString() + "(" + zoneid.getText().toString() + ")";
                            try {
                                // The result comes back through resumeWith, not as a return value;
                                // the catch covers only errors thrown before the call suspends.
                                appwrite.withdraw(this, gzid, amount_withdraw, getWindow().getDecorView().getRootView(), new Continuation<Boolean>() {
                                    @NonNull
                                    @Override
                                    public CoroutineContext getContext() {
                                        return EmptyCoroutineContext.INSTANCE;
                                    }

                                    @Override
                                    public void resumeWith(@NonNull Object o) {
                                        // resumeWith may run off the main thread, so the toast is
                                        // posted to the UI thread. Only a true result means the
                                        // diamonds were taken and the request stored.
                                        boolean queued = Boolean.TRUE.equals(o);
                                        withdraw.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(getApplicationContext(), queued ? "Withdraw Added to Queue!" : "Withdraw failed, try again!", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }else{
                            Toast.makeText(this,"Minimum withdraw limit is 100.",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Not enough diamond", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Please enter valid Game ID!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Please enter valid amount!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds a labelled medium-rectangle banner to layout_adview only when "bannerAds" is true; here
     * the ad unit id from adconfig is always set and the ad is always requested.
     */
    public void loadSmallbanner() {
        if (new TinyDB(this).getBoolean("bannerAds")) {
            adView = new AdView(this);
            adView.setAdUnitId(new adconfig().bannerAds);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

            LinearLayout parentlayout = new LinearLayout(this);
            parentlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            parentlayout.setOrientation(LinearLayout.VERTICAL);

            parentlayout.setBackgroundResource(R.color.ads_back);

            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutparam);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            textView.setText("Advertisement");

            // 5 dp label margin converted to pixels, e.g. 10 px at density 2.0.
            int padding = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            ((ViewGroup.MarginLayoutParams) textView.getLayoutParams()).setMargins(padding, padding, padding, padding);

            textView.setText("Advertisement");

            parentlayout.addView(textView);
            parentlayout.addView(adView);
            ((LinearLayout) findViewById(R.id.layout_adview)).addView(parentlayout);


            // Starts the Mobile Ads SDK; the empty listener ignores the completion status.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

}
