/*
 * Runs a comment screen backed by a Firestore collection named "commt". onCreate binds a live,
 * timestamp-ordered query to a RecyclerView through FirestoreRecyclerAdapter, starts an anonymous
 * Firebase sign-in, and wires the submit button to add a new commt document. New documents reach
 * the list through the adapter's snapshot listener, not by manual refresh. Listening starts in
 * onCreate and stops in onDestroy, so the list updates only while the activity exists. Posting
 * needs the signed-in user that auth() produces.
 */
package com.sydetia.scriptbang;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import java.util.Date;

public class comment extends AppCompatActivity {
    /**
     * Assigned in auth(), which onCreate calls before the button listener is attached, so the
     * listener never sees it unset.
     */
    public FirebaseAuth mAuth;
    private RecyclerView commentRecyclerView;
    /**
     * Maps each document of the query to a commt and binds it to a ViewHolder.
     */
    private FirestoreRecyclerAdapter<commt, ViewHolder> commentAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // Initialize RecyclerView
        commentRecyclerView = findViewById(R.id.comment_recycler_view);

        // Initialize Firestore
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        // Query to get all comments
        Query query = db.collection("commt").orderBy("timestamp", Query.Direction.ASCENDING);

        // Configure FirestoreRecyclerAdapter
        FirestoreRecyclerOptions<commt> options = new FirestoreRecyclerOptions.Builder<commt>()
                .setQuery(query, commt.class)
                .build();

        // Rows are rebuilt automatically as the query's snapshot listener reports additions,
        // changes and removals.
        commentAdapter = new FirestoreRecyclerAdapter<commt, ViewHolder>(options) {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
                Log.e("Binding","Start");
                return new ViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull commt model) {
                // Shows the comment's user ID, not a display name, as the row's user label.
                holder.bind(model);
                Log.e("Binding",model.getUserId());

            }
        };

        // Set up RecyclerView with adapter and layout manager
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentRecyclerView.setAdapter(commentAdapter);

        // Start listening for changes
        commentAdapter.startListening();
        // Sign-in is asynchronous; until it finishes, getCurrentUser() is null and the submit
        // handler refuses to post.
        auth();
        //Add btn
        Button addButton = findViewById(R.id.submitCommentButton);
        EditText commentEditText = findViewById(R.id.commentEditText);


        // Add a click listener to the "Submit" button
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the text entered in the EditText
                String commentText = commentEditText.getText().toString();
                // This requires a signed-in user: getCurrentUser() returns null until the
                // anonymous sign-in has completed, or when it failed.
                FirebaseUser user = mAuth.getCurrentUser();
                if (user == null) {
                    Toast.makeText(comment.this, "Not signed in yet, try again!", Toast.LENGTH_SHORT).show();
                    return;
                }
                String userId=user.getUid();
                // Create a new comment object
                Date d=new Date();
                Toast.makeText(comment.this, "User ID : "+userId, Toast.LENGTH_SHORT).show();
                // Document IDs are generated by Firestore through add, so two submissions of the
                // same text become two separate comments.
                commt comment = new commt(commentText, userId,d);
                // Add the comment to Firestore
                db.collection("commt")
                        .add(comment)
                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                            @Override
                            public void onSuccess(DocumentReference documentReference) {
                                // Comment added successfully
                                Log.d("TAG", "Comment added with ID: " + documentReference.getId());
                                // Clear the EditText
                                commentEditText.setText("");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // An error occurred
                                Log.w("TAG", "Error adding comment", e);
                            }
                        });
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Stops the snapshot listener that onCreate started, so it does not outlive this screen
        commentAdapter.stopListening();
        super.onDestroy();
    }

    /**
     * Looks up the two row TextViews once per holder so bind only sets their text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView username;
        public TextView comment_text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.username);
            comment_text = itemView.findViewById(R.id.comment_text);
        }

        public void bind(commt comment) {
            username.setText(comment.getUserId());
            comment_text.setText(comment.getText());
            Log.e("Name",comment.getText());

        }
    }
    /**
     * Anonymous sign-in gives a user ID without any credentials; passing this activity scopes the
     * completion listener to the activity's lifecycle.
     */
    public void auth(){
        mAuth = FirebaseAuth.getInstance();
        mAuth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success
                            FirebaseUser user = mAuth.getCurrentUser();
                        }
                    }
                });
    }

}
