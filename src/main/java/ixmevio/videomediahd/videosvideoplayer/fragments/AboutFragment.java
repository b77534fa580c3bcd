/*
 * Inflates the about layout and writes the build's version name into its version label.
 */
package ixmevio.videomediahd.videosvideoplayer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ixmevio.videomediahd.videosvideoplayer.BuildConfig;
import ixmevio.videomediahd.videosvideoplayer.R;

/**
 * About screen: the app's name and version.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        TextView tvVersion = rootView.findViewById(R.id.tvVersion);
        // VERSION_NAME is fixed at build time, so the text never changes while the app runs.
        tvVersion.setText("Version " + BuildConfig.VERSION_NAME);
        return rootView;
    }
}
