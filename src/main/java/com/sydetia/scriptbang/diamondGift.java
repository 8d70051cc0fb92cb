/*
 * Runs a prize wheel screen where each draw is paid for with one diamond ticket, and a reward
 * button grants tickets after a rewarded video. onCreate wires the buttons and restores two
 * counters from tinyDB: the seconds left on the reward cooldown and the number of draws since the
 * user last agreed to an interstitial. A draw click hides the draw button and calls timing(),
 * which spins the wheel, picks a prize with getRandomItemWithProbability, changes balances through
 * chained appwrite callbacks, and then turns the wheel to the prize and shows the button again.
 * Timer tasks run on their own threads, so most view changes inside them and inside the appwrite
 * callbacks are posted with runOnUiThread.
 */
package com.sydetia.scriptbang;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class diamondGift extends AppCompatActivity {

    int dia_count = 0;
    /**
     * Ticket balance as read from the txt_diamond_tic_count label on each draw click; a draw only
     * goes ahead when it is above zero.
     */
    int dia_tic_count = 0;
    TextView txt_reward;
    LinearLayout draw;
    ImageView wheelImage;
    /**
     * Start angle of every wheel rotation; it is only ever set to 0, so each result rotation
     * begins at 0 degrees rather than at the previous prize angle.
     */
    int lastDirection = 0;
    /**
     * Prize labels, matched to probabilities by index; timing() picks its branch with contains()
     * on the label and reads the amount from the part after the space.
     */
    List<String> items;
    /**
     * Selection weights, one per item at the same index; getRandomItemWithProbability throws
     * unless their sum is within 0.000001 of 1.
     */
    List<Double> probabilities;
    /**
     * Receives the balance calls GetDiamondCount, updateDiamondCount and updateDiamondTicketCount,
     * each reporting back through a Continuation; it is assigned in onCreate after the click
     * listeners are set, which works because those listeners only use it when clicked.
     */
    appwrite appwrite;
    TextView txt_ads_limit;
    /**
     * Last loaded interstitial, set in DisplayInterstitial's load callback and set to null when a
     * load fails.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Draws counted since the user last agreed to an interstitial, stored under "ads_limit" and
     * shown as "Limit n/5"; the draw handler clamps it to 5 once it passes that cap.
     */
    int ads_limit;

    Activity activity;

    //konfetti
    private KonfettiView konfettiView = null;
    /**
     * Confetti shape built from the diamond drawable in onCreate; parade() mixes it with squares
     * and circles, so parade must not run before onCreate has set it.
     */
    private Shape.DrawableShape drawableShape = null;
    TinyDB tinyDB;
    /**
     * Reward button; it pulses through startScaleUpDownAnimation and stays disabled while
     * rewardSecond counts down.
     */
    ConstraintLayout btn_d_reward;
    TextView txt_d_reward;
    /**
     * Seconds left before the reward button works again; saved under "rewardSecond" on each tick
     * so onCreate can resume a running countdown, and 0 means no wait.
     */
    int rewardSecond =0;
    /**
     * End angle of the next wheel rotation: 360 for the spin, then a fixed angle for each prize in
     * the result rotation.
     */
    int newDirection =0;

    AdView adView;

    /**
     * Rewarded ad from the latest load, shown as soon as it loads; null after a failed load.
     */
    RewardedAd rewardedAd;

    /**
     * Pulses the view without end: 500 ms down to 90% scale, 500 ms back to full size, then it
     * calls itself from the end action, so one cycle takes one second and nothing in this class
     * stops it.
     */
    private void startScaleUpDownAnimation(View view) {
        view.animate()
                .scaleX(0.9f) // Scale down to 90%
                .scaleY(0.9f)
                .setDuration(500) // Animation duration in milliseconds
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // After the scale down, scale up to 100%
                        view.animate()
                                .scaleX(1.0f) // Scale up to 100%
                                .scaleY(1.0f)
                                .setDuration(500) // Animation duration in milliseconds
                                .withEndAction(new Runnable() {
                                    // Restarting from the end action, instead of on a timer,
                                    // chains each cycle to the end of the previous one, so two
                                    // cycles never run at once.
                                    @Override
                                    public void run() {
                                        // After scaling up, start the scale down animation again for looping
                                        startScaleUpDownAnimation(view);
                                    }
                                })
                                .start();
                    }
                })
                .start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diamond_gift);
        TextView txt_dia_count = findViewById(R.id.txt_dia_count);
        TextView txt_dia_count_2 = findViewById(R.id.txt_dia_count_2);
        // On each draw click this label's text goes through Integer.parseInt, which throws if it
        // does not hold a plain integer; this class never writes to it.
        TextView txt_dia_tic_count = findViewById(R.id.txt_diamond_tic_count);
        activity = this;
        // Runs before the other views are bound; the banner only appears when the "bannerAds" flag
        // in tinyDB is set.
        loadSmallbanner();
        btn_d_reward = findViewById(R.id.btn_d_reward);
        txt_d_reward = findViewById(R.id.txt_d_reward);
        txt_ads_limit = findViewById(R.id.txt_ads_limit);
        // Started once here; the pulse keeps running even while the button is disabled.
        startScaleUpDownAnimation(btn_d_reward);


        tinyDB = new TinyDB(this);
        // A nonzero value means a countdown saved by timingReward had not reached 0, so the button
        // is disabled and the countdown resumes from that second.
        rewardSecond = tinyDB.getInt("rewardSecond");
        ads_limit = tinyDB.getInt("ads_limit");
        // Shows the stored draw count, e.g. three draws since the last consent give "Limit 3/5".
        txt_ads_limit.setText("Limit "+ads_limit+"/5");
        if (rewardSecond != 0) {
            btn_d_reward.setEnabled(false);
            timingReward();

        }
        //Withdraw Button
        ConstraintLayout btn_withdraw = findViewById(R.id.btn_withdraw);
        btn_withdraw.setOnClickListener(view -> {
            Intent intent = new Intent(this,withdraw.class);
            startActivity(intent);
        });

        //used for reward ads
        MobileAds.initialize(diamondGift.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(
                    InitializationStatus initializationStatus) {}
        });


        //konfetti
        konfettiView = findViewById(R.id.konfettiView);

        // Built once, so every parade call reuses the same shape object.
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.diamond);
        drawableShape = new Shape.DrawableShape(drawable, true);

        // Reward flow: a confirm dialog, then a rewarded ad is loaded and shown at once; tickets
        // are only granted from the earned-reward callback, so an ad that is closed early grants
        // nothing.
        btn_d_reward.setOnClickListener(view -> {
            new MaterialAlertDialogBuilder(diamondGift.this, R.style.AlertDialogTheme)
                    .setTitle(R.string.confrim) // Set the title
                    .setMessage(R.string.ads_dialog_agree) // Set the message
                    .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Code To execute after clicking positive button

                            //The Rewarded AD Loading
                            Log.e("adInfo", "The rewarded ad wasn't ready yet.");
                            AdRequest adRequest = new AdRequest.Builder().build();
                            // The ad is loaded on each agreement rather than ahead of time, so it
                            // appears only after the load finishes; a failed load only logs and
                            // leaves the button usable.
                            RewardedAd.load(activity, new adconfig().rewardAds,
                                    adRequest, new RewardedAdLoadCallback() {
                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                            // Handle the error.
                                            Log.e("adInfo", loadAdError.toString());
                                            rewardedAd = null;
                                        }

                                        @Override
                                        public void onAdLoaded(RewardedAd ad) {
                                            rewardedAd = ad;
                                            Log.e("adInfo", "Ad was loaded.");
                                            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                                                @Override
                                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                                    // Handle the reward.
                                                    Log.e("adInfo", "The user earned the reward.");
                                                    try {
                                                        // Adds 2 tickets; the cooldown starts only when this
                                                        // reports true, so a failed update leaves the button
                                                        // enabled for another try.
                                                        appwrite.updateDiamondTicketCount(activity,
                                                                "+",
                                                                2,
                                                                new Continuation<Boolean>() {
                                                                    @NonNull
                                                                    @Override
                                                                    public CoroutineContext getContext() {
                                                                        return EmptyCoroutineContext.INSTANCE;
                                                                    }

                                                                    @Override
                                                                    public void resumeWith(@NonNull Object o) {
                                                                        // No tickets were added: no celebration and no wait
                                                                        if (!Boolean.TRUE.equals(o)) {
                                                                            runOnUiThread(() -> Toast.makeText(activity, "Reward failed, try again!", Toast.LENGTH_SHORT).show());
                                                                            return;
                                                                        }
                                                                        // Success path: 100 confetti per second, then the
                                                                        // 100-second wait is saved to tinyDB before the
                                                                        // countdown starts, so onCreate can resume it if the
                                                                        // screen is created again.
                                                                        parade(100);
                                                                        tinyDB.putInt("rewardSecond", 100);
                                                                        rewardSecond = 100;
                                                                        // Disabled before the countdown starts; timingReward
                                                                        // enables it again when rewardSecond reaches 0.
                                                                        btn_d_reward.setEnabled(false);
                                                                        timingReward();
                                                                    }
                                                                });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    });

                        }
                    })
                    .setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Code To execute after clicking negative button
                            Toast.makeText(activity, "Need to watch Ads to get Reward!", Toast.LENGTH_SHORT).show();

                        }
                    })
                    .show();
        });



        // Get Diamond Count
        appwrite = new appwrite();
        try {
                // Requests the diamond count, passing the root view; the continuation here only
                // logs, so nothing in this class sets the balance labels from the result.
                appwrite.GetDiamondCount(this, getWindow().getDecorView().getRootView(), false, new Continuation<Unit>() {

                    @NonNull
                    @Override public CoroutineContext getContext() {
                        return EmptyCoroutineContext.INSTANCE;
                    }

                    @Override public void resumeWith(@NonNull Object o) {

                        Log.e("Most","Enter");

                    }

                });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each label is a kind and an amount split by one space; "Thanks You" matches neither
        // "Diamond" nor "Ticket" and so falls through to the no-prize branch of timing().
        items = new ArrayList<>();
        items.add("Diamond 100");
        items.add("Diamond 10");
        items.add("Diamond 1");
        items.add("Ticket 5");
        items.add("Ticket 100");
        items.add("Thanks You");


        // Weights by index sum to 1.0 (0.0 + 0.001 + 0.1 + 0.35 + 0.03 + 0.519), which is checked
        // on every draw; "Diamond 100" has weight 0.0, so it adds nothing to the running sum and
        // is never drawn.
        probabilities = new ArrayList<>();
        probabilities.add(0.0);
        probabilities.add(0.001);
        probabilities.add(0.1);
        probabilities.add(0.35);
        probabilities.add(0.03);
        probabilities.add(0.519);

       wheelImage = findViewById(R.id.wheelImage);
       draw = findViewById(R.id.draw);
        txt_reward = findViewById(R.id.txt_reward);

        // Draw handler. The first five draws since a consent go straight to the spin with
        // ads_limit 1 to 5; the sixth makes it 6, which is clamped to 5 and asks for consent;
        // agreeing resets it to 0, shows an interstitial and spins. Declining keeps it at 5, so
        // every later click asks again until the user agrees.
        draw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ticket check uses only the number shown on screen; appwrite is not asked for
                // the count here.
                dia_tic_count = Integer.parseInt(txt_dia_tic_count.getText().toString());
                if (dia_tic_count > 0) {
                    ads_limit++;
                    tinyDB.putInt("ads_limit",ads_limit);
                    // The incremented value was already saved above, so the cap branch saves the
                    // clamped 5 over it.
                    if(ads_limit > 5){
                        ads_limit = 5;
                        tinyDB.putInt("ads_limit",ads_limit);
                        new MaterialAlertDialogBuilder(diamondGift.this, R.style.AlertDialogTheme)
                                .setTitle(R.string.confrim) // Set the title
                                .setMessage(R.string.ads_dialog_agree) // Set the message
                                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ads_limit = 0;
                                        tinyDB.putInt("ads_limit",ads_limit);
                                        // The interstitial loads in the background while timing()
                                        // starts right away, so the spin neither waits for the ad
                                        // nor stops if loading fails.
                                        DisplayInterstitial();
                                        txt_reward.setText("Diamond Lucky Draw");
                                        // Hiding the button blocks another draw until a result
                                        // path or drawFailed makes it visible again.
                                        draw.setVisibility(View.INVISIBLE);
                                        timing();
                                    }
                                })
                                .setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Code To execute after clicking negative button
                                        Toast.makeText(activity, "Need to watch Ads to get Reward!", Toast.LENGTH_SHORT).show();

                                    }
                                })
                                .show();
                    }else {
                        txt_ads_limit.setText("Limit "+ads_limit+"/5");
                        txt_reward.setText("Diamond Lucky Draw");
                        draw.setVisibility(View.INVISIBLE);
                        timing();
                    }
                } else {
                    Toast.makeText(activity, "Not enough Diamond Ticket!", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Loads an interstitial and shows it inside the load callback, so it appears as soon as it is
     * ready; on failure it only logs and clears mInterstitialAd, with no retry.
     */
    public void DisplayInterstitial() {
        Log.e("adInfo", "The interstitial ad wasn't ready yet.");
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,new adconfig().interAds, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.i("adInfo", "onAdLoaded");
                mInterstitialAd.show(activity);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e("adInfo", loadAdError.toString());
                mInterstitialAd = null;
            }
        });
    }
    /**
     * Fires two mirrored confetti bursts that each last 5 seconds at count pieces per second: one
     * from the middle of the left edge (0.0, 0.5) at -45 degrees, one from the right edge (1.0,
     * 0.5) at 225 degrees, each spread 30 degrees. For example parade(100) gives about 500 pieces
     * per side, 1000 in all; both parties share the same EmitterConfig.
     */
    public void parade(int count){
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(count);
        Party party1 = new PartyFactory(emitterConfig)
                .angle(-45)
                .spread(30)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(10f, 30f)
                .position(new Position.Relative(0.0, 0.5))
                .build();

        Party party2 = new PartyFactory(emitterConfig)
                .angle(225)
                .spread(30)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(10f, 30f)
                .position(new Position.Relative(1.0, 0.5))
                .build();

        konfettiView.start(new Party[]{party1,party2});
    }
    /**
     * Cumulative pick: takes a uniform value in [0, 1) and walks the weights, returning the first
     * item whose running sum is above it. With this screen's weights, 0.3 passes the sums 0.0,
     * 0.001 and 0.101 and stops at 0.451, giving "Ticket 5"; 0.47 passes 0.451 and stops at 0.481,
     * giving "Ticket 100".
     */
    public static <T> T getRandomItemWithProbability(List<T> items, List<Double> probabilities) {
        // Both lists are indexed together, so differing lengths are rejected before any pick.
        if (items.size() != probabilities.size()) {
            throw new IllegalArgumentException("The size of the items list must be equal to the size of the probabilities list.");
        }

        double totalProbability = probabilities.stream().mapToDouble(Double::doubleValue).sum();
        // The tolerance absorbs floating rounding: a sum of 0.9999999999 passes, while 0.99
        // throws.
        if (Math.abs(totalProbability - 1.0) > 0.000001) {
            throw new IllegalArgumentException("The sum of the probabilities must be equal to 1.");
        }

        // A new Random is created on each call; nothing is kept between draws.
        Random random = new Random();
        double randomValue = random.nextDouble();
        double cumulativeProbability = 0.0;

        for (int i = 0; i < items.size(); i++) {
            cumulativeProbability += probabilities.get(i);
            if (randomValue < cumulativeProbability) {
                return items.get(i);
            }
        }

        // Reached only if rounding leaves the final running sum at or below the drawn value, since
        // an exact sum of 1 is above anything nextDouble returns.
        throw new RuntimeException("Failed to get a random item. This should never happen.");
    }


    /**
     * Runs one draw: a 5.5-second spin, a prize picked 4 seconds in on a Timer thread, then the
     * balance update and the result animation. The TimerTask cancels its own timer at the end of
     * its first run, so the 1000 ms period never produces a second pick.
     */
    public void timing(){

            // Pivot taken from the view's current size using integer division, so odd sizes round
            // down, e.g. a width of 301 px gives 150; the result rotations in the callbacks reuse
            // these values.
            float pivotX = (wheelImage.getWidth() / 2);
            float pivotY = (wheelImage.getHeight() / 2);
                lastDirection = 0;
                newDirection = 360;

                // Create the RotateAnimation
                Animation rotateAnimation = new RotateAnimation(lastDirection, newDirection, pivotX, pivotY);
                rotateAnimation.setDuration(500);
                rotateAnimation.setFillAfter(true);
                // A repeat count of 10 gives 11 passes of 500 ms, 5.5 seconds; if the callbacks
                // finish before then, the result rotation cuts the spin short, because
                // startAnimation replaces the view's current animation.
                rotateAnimation.setRepeatCount(10);
                rotateAnimation.setInterpolator(new LinearInterpolator());

                // Start the animation
                wheelImage.startAnimation(rotateAnimation);

            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, so every view change below is posted with
                    // runOnUiThread or drawFailed.
                    String randomItem = getRandomItemWithProbability(items, probabilities);


                        // Diamond prize: diamonds are added first and the ticket is taken only
                        // after that returns true; e.g. "Diamond 10" adds 10, removes 1 ticket,
                        // then turns the wheel to 202 degrees with 70 confetti per second.
                        if(randomItem.contains("Diamond")){
                            String[] temp = randomItem.split(" ");
                            try {
                                // temp[1] is the amount after the space, e.g. "Diamond 10" splits
                                // into "Diamond" and "10", giving 10.
                                appwrite.updateDiamondCount(getApplicationContext(),
                                        "+",
                                        Integer.valueOf(temp[1]),
                                        new Continuation<Boolean>() {
                                            @NonNull
                                            @Override
                                            public CoroutineContext getContext() {
                                                return EmptyCoroutineContext.INSTANCE;
                                            }

                                            @Override
                                            public void resumeWith(@NonNull Object o) {
                                                Log.e("Most","Enter");
                                                // The prize was not stored: the ticket is kept and nothing is shown as won
                                                if (!Boolean.TRUE.equals(o)) {
                                                    drawFailed();
                                                    return;
                                                }

                                                try {
                                                    // Charged only after the diamonds were stored; this
                                                    // callback does not check its own result, so the
                                                    // animation and reveal run whatever it reports.
                                                    appwrite.updateDiamondTicketCount(getApplicationContext(),
                                                            "-",
                                                            1,
                                                            new Continuation<Boolean>() {
                                                                @NonNull
                                                                @Override
                                                                public CoroutineContext getContext() {
                                                                    return EmptyCoroutineContext.INSTANCE;
                                                                }

                                                                @Override
                                                                public void resumeWith(@NonNull Object o) {
                                                                    Log.e("Most","Enter");
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Amount to angle and confetti rate: 1 gives 115 and
                                                                            // 60, 10 gives 202 and 70, 100 gives 290 and 100;
                                                                            // any other amount leaves newDirection at the spin's
                                                                            // 360 and the rate at 0.
                                                                            int countParade = 0 ;
                                                                            if(Integer.valueOf(temp[1]) == 1){
                                                                                newDirection = 115 ;
                                                                                countParade = 60;
                                                                            }else if(Integer.valueOf(temp[1]) == 10){
                                                                                newDirection = 202 ;
                                                                                countParade = 70;
                                                                            }else if(Integer.valueOf(temp[1]) == 100){
                                                                                newDirection = 290 ;
                                                                                countParade = 100;
                                                                            }
                                                                            // Rotate the wheel to the prize
                                                                            Animation rotateAnimation = new RotateAnimation(lastDirection, newDirection, pivotX, pivotY);
                                                                            rotateAnimation.setDuration(500);
                                                                            rotateAnimation.setFillAfter(true);
                                                                            rotateAnimation.setInterpolator(new LinearInterpolator());

                                                                            // Start the animation
                                                                            wheelImage.startAnimation(rotateAnimation);
                                                                            txt_reward.setText(randomItem);
                                                                            parade(countParade);
                                                                            // One-shot reveal: the first run, after 2000 ms,
                                                                            // makes the button visible and cancels its own
                                                                            // timer, so the 1000 ms period is never used.
                                                                            Timer itimer = new Timer();
                                                                            itimer.scheduleAtFixedRate(new TimerTask() {
                                                                                @Override
                                                                                public void run() {
                                                                                    runOnUiThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            draw.setVisibility(View.VISIBLE);
                                                                                            itimer.cancel();
                                                                                        }
                                                                                    });
                                                                                }
                                                                            },2000,1000);


                                                                        }
                                                                    });

                                                                }
                                                            });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else if(randomItem.contains("Ticket")){
                            String[] temp = randomItem.split(" ");

                            try {
                                appwrite.updateDiamondTicketCount(getApplicationContext(),
                                        "+",
                                        Integer.valueOf(temp[1]) - 1 ,
                                        new Continuation<Boolean>() {
                                            @NonNull
                                            @Override
                                            public CoroutineContext getContext() {
                                                return EmptyCoroutineContext.INSTANCE;
                                            }

                                            @Override
                                            public void resumeWith(@NonNull Object o) {

                                                Log.e("Most","Enter");
                                                // On a false or failed result no prize is shown, and
                                                // drawFailed makes the button visible again.
                                                if (!Boolean.TRUE.equals(o)) {
                                                    drawFailed();
                                                    return;
                                                }
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        int countParade = 0 ;
                                                        // 5 tickets turn the wheel to 70 degrees at 50
                                                        // confetti per second, 100 tickets to 245 degrees at
                                                        // 70; any other amount leaves 360 and a rate of 0.
                                                        if(Integer.valueOf(temp[1]) == 5){
                                                            newDirection = 70 ;
                                                            countParade = 50;
                                                        }else if(Integer.valueOf(temp[1]) == 100){
                                                            newDirection = 245 ;
                                                            countParade = 70;
                                                        }
                                                        // Rotate the wheel to the prize
                                                        Animation rotateAnimation = new RotateAnimation(lastDirection, newDirection, pivotX, pivotY);
                                                        rotateAnimation.setDuration(500);
                                                        rotateAnimation.setFillAfter(true);
                                                        rotateAnimation.setInterpolator(new LinearInterpolator());

                                                        // Start the animation
                                                        wheelImage.startAnimation(rotateAnimation);
                                                        txt_reward.setText(randomItem);
                                                        parade(countParade);
                                                        // Same one-shot reveal as in the diamond branch:
                                                        // shown after 2000 ms, then the timer cancels
                                                        // itself.
                                                        Timer itimer = new Timer();
                                                        itimer.scheduleAtFixedRate(new TimerTask() {
                                                            @Override
                                                            public void run() {
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        draw.setVisibility(View.VISIBLE);
                                                                        itimer.cancel();
                                                                    }
                                                                });
                                                            }
                                                        },2000,1000);


                                                    }
                                                });

                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else{
                            // No-prize branch for "Thanks You": one ticket is taken and the wheel
                            // turns to 160 degrees with no confetti; the callback does not look at
                            // the result, so the reveal happens either way.
                            try {
                                appwrite.updateDiamondTicketCount(getApplicationContext(),
                                            "-",
                                            1,
                                            new Continuation<Boolean>() {
                                                @NonNull
                                                @Override
                                                public CoroutineContext getContext() {
                                                    return EmptyCoroutineContext.INSTANCE;
                                                }

                                                @Override
                                                public void resumeWith(@NonNull Object o) {
                                                    Log.e("Most","Enter");
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            newDirection = 160 ;
                                                            // Rotate the wheel to the prize
                                                            Animation rotateAnimation = new RotateAnimation(lastDirection, newDirection, pivotX, pivotY);
                                                            rotateAnimation.setDuration(500);
                                                            rotateAnimation.setFillAfter(true);
                                                            rotateAnimation.setInterpolator(new LinearInterpolator());

                                                            // Start the animation
                                                            wheelImage.startAnimation(rotateAnimation);
                                                            txt_reward.setText(randomItem);

                                                            Timer itimer = new Timer();
                                                            itimer.scheduleAtFixedRate(new TimerTask() {
                                                                @Override
                                                                public void run() {
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            draw.setVisibility(View.VISIBLE);
                                                                            itimer.cancel();
                                                                        }
                                                                    });
                                                                }
                                                            },2000,1000);


                                                        }
                                                    });

                                                }
                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                    }
                    // Cancelling here keeps it to one pick for each timing() call; the appwrite
                    // calls started above go on reporting through their own callbacks after the
                    // timer is gone.
                    timer.cancel();
                }
            },4000,1000);
    }

    /** A prize that could not be stored: the user is told and may draw again. */
    private void drawFailed() {
        // Posted to the UI thread because it is called from appwrite callbacks; showing the button
        // again lets the user start a new draw.
        runOnUiThread(() -> {
            Toast.makeText(activity, "Draw failed, try again!", Toast.LENGTH_SHORT).show();
            draw.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Builds a banner only when tinyDB's "bannerAds" flag is true: a vertical wrapper with an
     * "Advertisement" label above a LARGE_BANNER AdView, appended to layout_adview, then an ad is
     * requested. With the flag false nothing is added and adView stays null.
     */
    public void loadSmallbanner() {

        // A local TinyDB is used because the tinyDB field is not yet assigned when onCreate calls
        // this method.
        TinyDB tinyDB = new TinyDB(this);
        if(tinyDB.getBoolean("bannerAds")) {
            adView = new AdView(this);
            adView.setAdUnitId(new adconfig().bannerAds);
            adView.setAdSize(AdSize.LARGE_BANNER);
            LinearLayout adlayout = new LinearLayout(this);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adlayout.setLayoutParams(lp1);
            adlayout.setOrientation(LinearLayout.VERTICAL);
            adlayout.setBackgroundResource(R.color.ads_back);
            TextView adsMsg = new TextView(this);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adsMsg.setLayoutParams(lp2);
            adsMsg.setTextColor(getResources().getColor(R.color.white));
            adsMsg.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            adsMsg.setText("Advertisement");
            // 5 dp converted to pixels for the current density, e.g. 10 px on a screen with
            // density 2.0.
            int marginInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            // The cast holds because LinearLayout.LayoutParams extends MarginLayoutParams, and the
            // margins change the same params object already set on the label.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) adsMsg.getLayoutParams();
            params.setMargins(marginInDp, marginInDp, marginInDp, marginInDp);
            adsMsg.setText("Advertisement");
            adlayout.addView(adsMsg);
            adlayout.addView(adView);
            LinearLayout layout = findViewById(R.id.layout_adview);
            layout.addView(adlayout);

            // onCreate calls initialize again after this; loadAd runs right away without waiting
            // for this listener.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(
                        InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Counts rewardSecond down once per second on a Timer thread, starting 10 ms in: each tick
     * shows "Wait n Sec", decrements and saves the value, and the tick that finds 0 enables the
     * button, restores its label and cancels the timer. Starting at 100, ticks 0 to 99 count it
     * down and tick 100, about 100 seconds in, releases the button.
     */
    private void timingReward(){

        Timer itimer = new Timer();
        itimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (rewardSecond > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            txt_d_reward.setText("Wait "+rewardSecond+" Sec");
                        }
                    });
                    rewardSecond--;
                    // Saved on every tick, so a countdown stopped at, say, 37 resumes from 37 the
                    // next time onCreate runs.
                    tinyDB.putInt("rewardSecond", rewardSecond);
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_d_reward.setEnabled(true);
                            txt_d_reward.setText("Daily Ticket Reward");
                        }
                    });

                    itimer.cancel();
                }
            }
        }, 10,1000);
    }


}
