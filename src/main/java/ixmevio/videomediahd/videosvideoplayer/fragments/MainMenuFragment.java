/*
 * Shows a menu screen with four buttons that lead to the about screen, the full video list, the
 * folder list, or a share prompt. onCreateView inflates the layout, finds the buttons and
 * registers this fragment as the one click listener for all of them. onClick then dispatches on
 * the clicked view's id. Each navigation replaces the content of fragcontainer in the host
 * activity and adds the step to the back stack. The video and folder screens open only when
 * Utility.checkExtStoragePermission returns true.
 */
package ixmevio.videomediahd.videosvideoplayer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import ixmevio.videomediahd.videosvideoplayer.R;
import ixmevio.videomediahd.videosvideoplayer.dashboardpanel.FolderAlbumFragment;
import ixmevio.videomediahd.videosvideoplayer.dashboardpanel.VideoFilesfragment;
import ixmevio.videomediahd.videosvideoplayer.utils.Utility;

public class MainMenuFragment extends Fragment implements View.OnClickListener {

    ImageButton btnAbout;
    Button btnAllVideos;
    Button btnFolders;

    ImageButton btnShare;
    /**
     * Starts empty and becomes "videos" or "folder" when the matching button is tapped, before the
     * permission check, so it records the request even when no screen opens.
     */
    private String currentState = "";

    public MainMenuFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);

        // Each id must exist in fragment_main_menu with a matching widget type, or the lookup or
        // the listener setup below fails.
        btnAbout = rootView.findViewById(R.id.btn_about);
        btnAllVideos = rootView.findViewById(R.id.btn_allvideos);
        btnFolders = rootView.findViewById(R.id.btn_folders);
        btnShare = rootView.findViewById(R.id.btn_share);


        // Registering one listener for every button means onClick must tell them apart by view id.
        btnAbout.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnAllVideos.setOnClickListener(this);
        btnFolders.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_about:
                aboutFrag();
                break;
            case R.id.btn_allvideos:
                this.currentState = "videos";
                allVideos();
                break;
            case R.id.btn_folders:
                this.currentState = "folder";
                // When the check returns false, nothing is replaced and the menu stays visible.
                if (Utility.checkExtStoragePermission(getActivity())) {
                    // Adding the step to the back stack lets the Back key pop the replacement and
                    // show the menu again.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragcontainer, new FolderAlbumFragment())
                            .addToBackStack(null)
                            .commit();
                }
                break;
            case R.id.btn_share:
                shareApp();
                break;
        }
    }



    private void loadInterstitial() {
    }

    private void shareApp(){
        Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND);
        // The shared text is a fixed store prefix followed by the host activity's package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+getActivity().getPackageName());

        // The plain-text type lets any app that accepts text/plain shares receive the intent.
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }
    private void aboutFrag() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragcontainer, new AboutFragment())
                .addToBackStack(null)
                .commit();
    }
    private void allVideos() {
        if(Utility.checkExtStoragePermission(getActivity())){

            // The tag lets other code find this list fragment later with findFragmentByTag.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragcontainer, new VideoFilesfragment(),"FRAGVIEWFILES")
                    .addToBackStack(null)
                    .commit();}
    }

    /**
     * Same navigation as the folder branch of onClick, but any exception from the transaction is
     * caught and its stack trace printed.
     */
    private void allfolders() {
        if(Utility.checkExtStoragePermission(getActivity())) {
            try {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragcontainer, new FolderAlbumFragment())
                        .addToBackStack(null)
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
