/*
 * Binds the diamond gift screen, a ScrollView layout, to typed fields: inflate builds
 * activity_diamond_gift and bind looks up fifteen child views by id in a fixed order, then builds
 * the object once every lookup has succeeded. The screen's buttons, counters, reward labels, wheel
 * image, confetti view and ad container are then reached as final fields, and getRoot gives the
 * view to show. The first id not found, in lookup order, is named in the NullPointerException that
 * bind throws.
 */
package com.sydetia.scriptbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydetia.scriptbang.R;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public final class ActivityDiamondGiftBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Both buttons on this screen are ConstraintLayout containers rather than Button widgets.
   */
  @NonNull
  public final ConstraintLayout btnDReward;

  @NonNull
  public final ConstraintLayout btnWithdraw;

  @NonNull
  public final LinearLayout diaLayout;

  @NonNull
  public final LinearLayout draw;

  @NonNull
  public final ImageView info;

  /**
   * A KonfettiView from the konfetti library; if the view with this id is of another class, the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final KonfettiView konfettiView;

  @NonNull
  public final LinearLayout layoutAdview;

  /**
   * Not a child: bind sets this to the same ScrollView as rootView, so both references name one
   * view.
   */
  @NonNull
  public final ScrollView layoutDiamondGift;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView txtAdsLimit;

  @NonNull
  public final TextView txtDReward;

  @NonNull
  public final TextView txtDiaCount;

  @NonNull
  public final TextView txtDiaCount2;

  @NonNull
  public final TextView txtDiamondTicCount;

  @NonNull
  public final TextView txtReward;

  @NonNull
  public final ImageView wheelImage;

  private ActivityDiamondGiftBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout btnDReward, @NonNull ConstraintLayout btnWithdraw,
      @NonNull LinearLayout diaLayout, @NonNull LinearLayout draw, @NonNull ImageView info,
      @NonNull KonfettiView konfettiView, @NonNull LinearLayout layoutAdview,
      @NonNull ScrollView layoutDiamondGift, @NonNull TextView textView,
      @NonNull TextView txtAdsLimit, @NonNull TextView txtDReward, @NonNull TextView txtDiaCount,
      @NonNull TextView txtDiaCount2, @NonNull TextView txtDiamondTicCount,
      @NonNull TextView txtReward, @NonNull ImageView wheelImage) {
    this.rootView = rootView;
    this.btnDReward = btnDReward;
    this.btnWithdraw = btnWithdraw;
    this.diaLayout = diaLayout;
    this.draw = draw;
    this.info = info;
    this.konfettiView = konfettiView;
    this.layoutAdview = layoutAdview;
    this.layoutDiamondGift = layoutDiamondGift;
    this.textView = textView;
    this.txtAdsLimit = txtAdsLimit;
    this.txtDReward = txtDReward;
    this.txtDiaCount = txtDiaCount;
    this.txtDiaCount2 = txtDiaCount2;
    this.txtDiamondTicCount = txtDiamondTicCount;
    this.txtReward = txtReward;
    this.wheelImage = wheelImage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiamondGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and the caller decides where to
    // place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiamondGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the returned view is this layout's root; the manual
    // addView then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_diamond_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiamondGiftBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // Every lookup breaks to the end of this block on null, leaving id set to the failed view's
    // id; e.g. if txt_reward is absent, the thirteen earlier lookups pass and the error names
    // txt_reward.
    missingId: {
      id = R.id.btn_d_reward;
      ConstraintLayout btnDReward = ViewBindings.findChildViewById(rootView, id);
      if (btnDReward == null) {
        break missingId;
      }

      id = R.id.btn_withdraw;
      ConstraintLayout btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

      id = R.id.dia_layout;
      LinearLayout diaLayout = ViewBindings.findChildViewById(rootView, id);
      if (diaLayout == null) {
        break missingId;
      }

      id = R.id.draw;
      LinearLayout draw = ViewBindings.findChildViewById(rootView, id);
      if (draw == null) {
        break missingId;
      }

      id = R.id.info;
      ImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.konfettiView;
      KonfettiView konfettiView = ViewBindings.findChildViewById(rootView, id);
      if (konfettiView == null) {
        break missingId;
      }

      id = R.id.layout_adview;
      LinearLayout layoutAdview = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdview == null) {
        break missingId;
      }

      // No lookup is done here because this id belongs to the root itself; the cast throws
      // ClassCastException if the root is not a ScrollView.
      ScrollView layoutDiamondGift = (ScrollView) rootView;

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.txt_ads_limit;
      TextView txtAdsLimit = ViewBindings.findChildViewById(rootView, id);
      if (txtAdsLimit == null) {
        break missingId;
      }

      id = R.id.txt_d_reward;
      TextView txtDReward = ViewBindings.findChildViewById(rootView, id);
      if (txtDReward == null) {
        break missingId;
      }

      id = R.id.txt_dia_count;
      TextView txtDiaCount = ViewBindings.findChildViewById(rootView, id);
      if (txtDiaCount == null) {
        break missingId;
      }

      id = R.id.txt_dia_count_2;
      TextView txtDiaCount2 = ViewBindings.findChildViewById(rootView, id);
      if (txtDiaCount2 == null) {
        break missingId;
      }

      id = R.id.txt_diamond_tic_count;
      TextView txtDiamondTicCount = ViewBindings.findChildViewById(rootView, id);
      if (txtDiamondTicCount == null) {
        break missingId;
      }

      id = R.id.txt_reward;
      TextView txtReward = ViewBindings.findChildViewById(rootView, id);
      if (txtReward == null) {
        break missingId;
      }

      id = R.id.wheelImage;
      ImageView wheelImage = ViewBindings.findChildViewById(rootView, id);
      if (wheelImage == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as layoutDiamondGift.
      return new ActivityDiamondGiftBinding((ScrollView) rootView, btnDReward, btnWithdraw,
          diaLayout, draw, info, konfettiView, layoutAdview, layoutDiamondGift, textView,
          txtAdsLimit, txtDReward, txtDiaCount, txtDiaCount2, txtDiamondTicCount, txtReward,
          wheelImage);
    }
    // getResourceName gives the package:type/entry form of the id, which the message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
