/*
 * Binds the withdraw screen, whose root is a ScrollView, to typed fields: inflate builds
 * activity_withdraw and bind looks up twelve child views by id, in a fixed order, before creating
 * the object. The amount, game id and zone id inputs are EditText fields, the history is a
 * TableLayout, and the diamond counters are TextViews. A lookup that fails stops bind and names
 * that id in a NullPointerException, so no partially bound object is returned.
 */
package com.sydetia.scriptbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydetia.scriptbang.R;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public final class ActivityWithdrawBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Unlike the diamond gift screen's field of the same name, this one is a LinearLayout.
   */
  @NonNull
  public final LinearLayout btnWithdraw;

  @NonNull
  public final LinearLayout diaLayout;

  @NonNull
  public final ImageView info;

  @NonNull
  public final KonfettiView konfettiView;

  @NonNull
  public final LinearLayout layoutAdview;

  /**
   * Same view as rootView: bind assigns the root here instead of searching its children.
   */
  @NonNull
  public final ScrollView layoutDiamondGift;

  /**
   * Rows are not created here; bind only requires the table to exist.
   */
  @NonNull
  public final TableLayout tableWithdrawHistory;

  @NonNull
  public final EditText txtAmount;

  @NonNull
  public final TextView txtDiaCount;

  @NonNull
  public final TextView txtDiaCount2;

  @NonNull
  public final TextView txtDiamondTicCount;

  @NonNull
  public final EditText txtGameid;

  @NonNull
  public final EditText txtZoneid;

  private ActivityWithdrawBinding(@NonNull ScrollView rootView, @NonNull LinearLayout btnWithdraw,
      @NonNull LinearLayout diaLayout, @NonNull ImageView info, @NonNull KonfettiView konfettiView,
      @NonNull LinearLayout layoutAdview, @NonNull ScrollView layoutDiamondGift,
      @NonNull TableLayout tableWithdrawHistory, @NonNull EditText txtAmount,
      @NonNull TextView txtDiaCount, @NonNull TextView txtDiaCount2,
      @NonNull TextView txtDiamondTicCount, @NonNull EditText txtGameid,
      @NonNull EditText txtZoneid) {
    this.rootView = rootView;
    this.btnWithdraw = btnWithdraw;
    this.diaLayout = diaLayout;
    this.info = info;
    this.konfettiView = konfettiView;
    this.layoutAdview = layoutAdview;
    this.layoutDiamondGift = layoutDiamondGift;
    this.tableWithdrawHistory = tableWithdrawHistory;
    this.txtAmount = txtAmount;
    this.txtDiaCount = txtDiaCount;
    this.txtDiaCount2 = txtDiaCount2;
    this.txtDiamondTicCount = txtDiamondTicCount;
    this.txtGameid = txtGameid;
    this.txtZoneid = txtZoneid;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root; the caller decides where to place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so the result is always this layout's root; when
    // attachToParent is true, parent must not be null or addView fails.
    View root = inflater.inflate(R.layout.activity_withdraw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWithdrawBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // Any null lookup breaks here with id kept; e.g. a layout lacking txt_gameid passes the first
    // ten lookups and the error names txt_gameid.
    missingId: {
      id = R.id.btn_withdraw;
      LinearLayout btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

      id = R.id.dia_layout;
      LinearLayout diaLayout = ViewBindings.findChildViewById(rootView, id);
      if (diaLayout == null) {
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

      // The cast throws ClassCastException unless the layout's root is a ScrollView.
      ScrollView layoutDiamondGift = (ScrollView) rootView;

      id = R.id.table_withdraw_history;
      TableLayout tableWithdrawHistory = ViewBindings.findChildViewById(rootView, id);
      if (tableWithdrawHistory == null) {
        break missingId;
      }

      id = R.id.txt_amount;
      EditText txtAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtAmount == null) {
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

      id = R.id.txt_gameid;
      EditText txtGameid = ViewBindings.findChildViewById(rootView, id);
      if (txtGameid == null) {
        break missingId;
      }

      id = R.id.txt_zoneid;
      EditText txtZoneid = ViewBindings.findChildViewById(rootView, id);
      if (txtZoneid == null) {
        break missingId;
      }

      // rootView and layoutDiamondGift both carry the same ScrollView.
      return new ActivityWithdrawBinding((ScrollView) rootView, btnWithdraw, diaLayout, info,
          konfettiView, layoutAdview, layoutDiamondGift, tableWithdrawHistory, txtAmount,
          txtDiaCount, txtDiaCount2, txtDiamondTicCount, txtGameid, txtZoneid);
    }
    // Resolves the int id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
