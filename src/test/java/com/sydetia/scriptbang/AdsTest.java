package com.sydetia.scriptbang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void diamondGiftAndWithdrawShowLabelledBanners() throws Exception {
        Host.boot("Myanmar");
        new TinyDB(RuntimeEnvironment.getApplication()).putBoolean("bannerAds", true);
        // diamondGift pulses its reward button without end: frames that run on their own (the
        // default) would keep the main looper from ever going idle, so they run as time passes.
        ShadowChoreographer.setPaused(true);
        diamondGift gift = Robolectric.buildActivity(diamondGift.class).setup().get();
        assertBanner(gift.findViewById(R.id.layout_adview));
        gift.findViewById(R.id.btn_withdraw).performClick();
        assertBanner(Host.launchNext(withdraw.class, 5000).findViewById(R.id.layout_adview));
    }

    /** The slot holds one box: the "Advertisement" label above an ad that has loaded. */
    private static void assertBanner(LinearLayout slot) throws Exception {
        assertEquals(1, slot.getChildCount());
        LinearLayout box = (LinearLayout) slot.getChildAt(0);
        assertEquals("Advertisement", ((TextView) box.getChildAt(0)).getText().toString());
        AdView ad = (AdView) box.getChildAt(1);
        for (int frame = 0; frame < 100 && !"Test Ad".contentEquals(ad.getText()); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals("Test Ad", ad.getText().toString());
    }
}
