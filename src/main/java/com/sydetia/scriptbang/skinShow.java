package com.sydetia.scriptbang;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Shows the skin chosen on heroShow (HostUI's fpath "<kind>/<hero>/<skin>"): its preview, its
 * download count kept live, and a download that unzips the skin into files/<kind>/<hero>/<skin>.
 */
public class skinShow extends Fragment {
    // SKEY to Mapping
    String skey = "123456789";
    View root;
    String BASE_URL;
    String fpath;
    // "<kind>$<hero>$<skin>", the server's name for the skin
    String kindHeroSkin;
    // Counter document id: each part followed by "-", e.g. "Tank-Tigreal-Lightborn-"
    String key;
    appwrite appwrite;

    public skinShow() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_skin_show, container, false);
        start();
        return root;
    }

    /** Both counter calls end in the views they update; their results are only logged. */
    private final Continuation<Unit> logged = new Continuation<Unit>() {
        @NonNull
        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(@NonNull Object o) {
            Log.e("Most", "Enter");
        }
    };

    public void start() {
        appwrite = new appwrite();
        BASE_URL = new TinyDB(requireContext()).getString("url");
        fpath = ((HostUI) requireActivity()).getFpath();
        kindHeroSkin = fpath.replace("/", "$");
        key = fpath.replace("/", "-") + "-";

        // "Tank/Tigreal/Lightborn" is shown as "Tigreal - Lightborn".
        TextView skinName = root.findViewById(R.id.skin_name);
        skinName.setText(fpath.substring(fpath.indexOf('/') + 1).replace("/", " - "));

        ImageView preview = root.findViewById(R.id.skin_preview);
        Glide.with(this)
                .load(BASE_URL + "/" + skey + "/coverImageGif/" + kindHeroSkin).placeholder(R.drawable.loadwait).error(R.drawable.errorwait)
                .into(preview);

        try {
            // A skin never downloaded has no counter document: the call then fails inside the
            // coroutine, the failure is ignored here and txt_times keeps its "0".
            appwrite.getDownloadTime(requireContext(), root, key, logged);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button downloadBtn = root.findViewById(R.id.btn_download);
        downloadBtn.setOnClickListener(v -> download());
    }

    /**
     * Fetches the skin's zip on a background thread, unzips it into files/<fpath>, then counts the
     * download. Any failure (server down, status other than 200, a bad zip) only shows a toast.
     */
    public void download() {
        Context context = requireContext().getApplicationContext();
        File cacheDir = context.getCacheDir();
        File folder = new File(context.getFilesDir(), fpath);
        // Encoded like Glide encodes the preview URL, so names with spaces still form a valid path.
        String zipUrl = BASE_URL + "/" + skey + "/skinZip/" + Uri.encode(kindHeroSkin, "$");
        View view = root;

        new Thread(() -> {
            boolean downloaded = false;
            File zipFile = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(zipUrl).openConnection();
                try {
                    if (connection.getResponseCode() != 200) {
                        throw new IOException("Status " + connection.getResponseCode());
                    }
                    zipFile = File.createTempFile("skin", ".zip", cacheDir);
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(zipFile)) {
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                folder.mkdirs();
                new zipUtil().unzip(zipFile.getPath(), folder.getPath());
                downloaded = true;
            } catch (Exception e) {
                Log.e("skinShow", "Download failed", e);
            } finally {
                if (zipFile != null) {
                    zipFile.delete();
                }
            }

            boolean done = downloaded;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (done) {
                    if (isAdded()) {
                        Toast.makeText(context, "Downloaded", Toast.LENGTH_SHORT).show();
                    }
                    try {
                        // Counted even when the user has left the screen; the count then shows
                        // on the next visit.
                        appwrite.addDownloadTime(context, view, key, logged);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (isAdded()) {
                    Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }
}
