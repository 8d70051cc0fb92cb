/*
 * Wraps the content_comments layout, a ConstraintLayout with no bound children, so bind only
 * checks the root and casts it.
 */
package com.sydetia.scriptbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sydetia.scriptbang.R;

public final class ContentCommentsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ContentCommentsBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the optional addView needs a non-null parent.
    View root = inflater.inflate(R.layout.content_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCommentsBinding bind(@NonNull View rootView) {
    // With no ids to look up, a null root is the only failure checked, reported with the parameter
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a ConstraintLayout.
    return new ContentCommentsBinding((ConstraintLayout) rootView);
  }
}
