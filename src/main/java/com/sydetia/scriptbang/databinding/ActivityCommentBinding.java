/*
 * Gives typed access to the comment screen's layout: inflate builds the activity_comment view tree
 * and passes it to bind, which finds the text box, list and submit button by id and stores them
 * with the root in one object. Callers use getRoot as the content view and reach the three views
 * through the public fields. bind throws rather than return a partial object.
 */
package com.sydetia.scriptbang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydetia.scriptbang.R;

public final class ActivityCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText commentEditText;

  @NonNull
  public final RecyclerView commentRecyclerView;

  @NonNull
  public final Button submitCommentButton;

  private ActivityCommentBinding(@NonNull LinearLayout rootView,
      @NonNull EditText commentEditText, @NonNull RecyclerView commentRecyclerView,
      @NonNull Button submitCommentButton) {
    this.rootView = rootView;
    this.commentEditText = commentEditText;
    this.commentRecyclerView = commentRecyclerView;
    this.submitCommentButton = submitCommentButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The add is done by hand with attachToParent passed as false, so bind always gets the
    // layout's own root, not the parent; a true flag with a null parent fails here.
    View root = inflater.inflate(R.layout.activity_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // A failed lookup breaks out with id still naming the view it sought, so the code after the
    // block reports the first one missing.
    missingId: {
      id = R.id.commentEditText;
      EditText commentEditText = ViewBindings.findChildViewById(rootView, id);
      if (commentEditText == null) {
        break missingId;
      }

      id = R.id.comment_recycler_view;
      RecyclerView commentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (commentRecyclerView == null) {
        break missingId;
      }

      id = R.id.submitCommentButton;
      Button submitCommentButton = ViewBindings.findChildViewById(rootView, id);
      if (submitCommentButton == null) {
        break missingId;
      }

      // Assumes the layout's root element is a LinearLayout, otherwise this cast throws
      // ClassCastException.
      return new ActivityCommentBinding((LinearLayout) rootView, commentEditText,
          commentRecyclerView, submitCommentButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
