/*
 * Binds the android11permission layout, a ScrollView holding an agree button, two images and four
 * text views, to final fields. inflate builds the tree and bind looks each of the seven children
 * up by id in field order, constructing the object only when all are present; otherwise it throws
 * a NullPointerException naming the first id it could not find. getRoot returns the ScrollView for
 * use as content.
 */
package com.sydetia.scriptbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydetia.scriptbang.R;

public final class Android11permissionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The only Button in this layout; the image and text fields are plain display views.
   */
  @NonNull
  public final Button agree;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  private Android11permissionBinding(@NonNull ScrollView rootView, @NonNull Button agree,
      @NonNull ImageView imageView, @NonNull ImageView imageView3, @NonNull TextView textView3,
      @NonNull TextView textView5, @NonNull TextView textView6, @NonNull TextView textView7) {
    this.rootView = rootView;
    this.agree = agree;
    this.imageView = imageView;
    this.imageView3 = imageView3;
    this.textView3 = textView3;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static Android11permissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Android11permissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here and handled by addView, so bind sees this
    // layout's root; parent must be non-null when the flag is true.
    View root = inflater.inflate(R.layout.android11permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Android11permissionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // Each null lookup breaks out with id still set, so, e.g., a missing textView6 skips the
    // textView7 lookup and the error names textView6.
    missingId: {
      id = R.id.agree;
      Button agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the layout's root is not a ScrollView.
      return new Android11permissionBinding((ScrollView) rootView, agree, imageView, imageView3,
          textView3, textView5, textView6, textView7);
    }
    // The numeric id becomes its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
