/*
 * Shows the update screen: onCreateView inflates the layout into root, then start wires two views
 * on it. The update button looks for a downloaded update.apk in the app's internal files and, if
 * it is there, asks the system installer to install it through a FileProvider content URI. The
 * info icon moves to the info screen through the navigation graph.
 */
package com.sydetia.scriptbang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import java.io.File;

public class activity_update extends Fragment {
    View root;

    public activity_update() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_activity_update, container, false);
        start();
        return root;
    }

    public void start() {
        // Clears the fullscreen flag so the status bar is visible on this screen.
        Window window = requireActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Button updateBtn = root.findViewById(R.id.btn_update);
        updateBtn.setOnClickListener(v -> {
            // Path is the internal files dir plus "/App/update.apk"; when the file is missing, the
            // tap does nothing.
            File sdCard = new File(requireActivity().getFilesDir() + "/App/update.apk");
            if (sdCard.exists()) {
                Toast.makeText(getActivity(), "Install App", Toast.LENGTH_SHORT).show();

                // The authority string must match a FileProvider declared for this app whose paths
                // cover this file, or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(requireActivity(), "androidx.multidex.provider", sdCard);
                Intent promptInstall = new Intent(Intent.ACTION_INSTALL_PACKAGE).setData(uri);
                promptInstall.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                // Lets the installer read the content URI; without the grant it cannot open the
                // APK.
                promptInstall.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(promptInstall);
            }
        });
        ImageView infoView=root.findViewById(R.id.info);
        infoView.setOnClickListener(v -> {
            // Finds the controller from root, so root must sit inside a NavHost, and the graph
            // must define this action from the current destination.
            NavController navController=Navigation.findNavController(root);
            navController.navigate(R.id.action_activity_update_to_activity_info);

        });

    }


}
