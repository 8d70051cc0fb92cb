/*
 * Drives the comment activity under Robolectric through a whole visit. It waits for Firebase
 * sign-in and posts three comments, one of them empty, checking the toast, the list growth and the
 * cleared field after each. It then binds rows to confirm their order and poster. Finally it
 * clears the signed-in user to see a tap refused, and destroys the screen, after which the list
 * must be empty.
 */
package com.sydetia.scriptbang;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    @Test
    public void postedCommentsListInOrderWithTheSignedInUser() throws Exception {
        ActivityController<comment> controller = Robolectric.buildActivity(comment.class).setup();
        comment screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.comment_recycler_view);
        EditText field = screen.findViewById(R.id.commentEditText);
        Button submit = screen.findViewById(R.id.submitCommentButton);
        // Sign-in completes asynchronously, and the uid is needed for the toast and row checks
        // below.
        Host.waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() != null, 5000);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The Firestore stand-in keeps earlier tests' comments.
        int before = list.getAdapter().getItemCount();

        String[] texts = {"First comment", "Second comment", ""};
        for (String text : texts) {
            field.setText(text);
            submit.performClick();
            assertEquals("User ID : " + uid, ShadowToast.getTextOfLatestToast());
            // The target count is taken before waiting: one more than the rows right after the
            // tap.
            int posted = list.getAdapter().getItemCount() + 1;
            Host.waitFor(() -> list.getAdapter().getItemCount() == posted && field.getText().length() == 0, 5000);
            // A user types the next comment at a later time.
            Thread.sleep(5);
        }

        // Rows in posting order, each with the poster's uid.
        for (int i = 0; i < texts.length; i++) {
            // Rows are created and bound through the adapter directly, so no layout pass of the
            // list is needed; before + i skips the earlier comments.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, before + i);
            assertEquals(texts[i], ((TextView) holder.itemView.findViewById(R.id.comment_text)).getText().toString());
            assertEquals(uid, ((TextView) holder.itemView.findViewById(R.id.username)).getText().toString());
        }

        // With no signed-in user (a sign-in that failed) a tap is refused
        Field user = FirebaseAuth.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        // Reflection clears the user without going through a sign-out call.
        user.set(FirebaseAuth.getInstance(), null);
        submit.performClick();
        assertEquals("Not signed in yet, try again!", ShadowToast.getTextOfLatestToast());
        // Closed, the screen stops listening to the comments
        controller.pause().stop().destroy();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
