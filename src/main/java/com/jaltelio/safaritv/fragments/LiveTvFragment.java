/*
 * Plays a fixed live stream in a CustomVideoView that fills the screen in landscape and takes the
 * full width and half the height in portrait, reporting each sizing to the hosting activity
 * through liveStreamListener. onAttach binds the activity as that listener, onCreateView runs
 * playBack, and onConfigurationChanged repeats the sizing on rotation. A Buffering dialog is
 * closed by onPrepared, by onError, or by a check a shared single-thread scheduler runs seven
 * seconds after each view creation; the first two also clear Home.showbuffering so later views
 * skip it.
 */
package com.jaltelio.safaritv.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.jaltelio.safaritv.CustomVideoView;
import com.jaltelio.safaritv.Home;
import com.jaltelio.safaritv.R;
import com.jaltelio.safaritv.util.SafariUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LiveTvFragment extends Fragment implements MediaPlayer.OnPreparedListener, View.OnClickListener,MediaPlayer.OnErrorListener{

    /**
     * Static, so it belongs to the class rather than one fragment; each onCreateView replaces it
     * with the bar of the newest view.
     */
    public static ProgressBar progressBar;
    public CustomVideoView videoplayer;
    public  ImageButton revealonlandscape;
    public  ProgressDialog pDialog;
    public MediaController mediaController;
    View v;
    private liveStreamListener mListener;
    public static ScheduledFuture scheduledFuture;
    private static final ScheduledExecutorService worker =
            Executors.newSingleThreadScheduledExecutor();
    /**
     * Runs on the worker's thread seven seconds after view creation; it dismisses the dialog only
     * when playback is already under way, so a stream still buffering at that point keeps the
     * dialog up.
     */
    Runnable hidebuffertask = new Runnable() {
        @Override
        public void run() {
            if(videoplayer!=null && pDialog!=null ) {
                if(videoplayer.isPlaying() && pDialog.isShowing())
                    pDialog.dismiss();
            }
        }
    };
    /**
     * The hosting activity must implement this: revealSideMenu answers the landscape menu button,
     * and doOnLandscape or doOnPotrait lets the activity adjust its own layout around the resized
     * player.
     */
    public interface liveStreamListener {
        public void revealSideMenu();
        public void doOnLandscape(CustomVideoView v);
        public void doOnPotrait(CustomVideoView v);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.streamlayout, container, false);// Inflate the layout for this fragment
        progressBar = (ProgressBar) v.findViewById(R.id.progressbar);
        videoplayer = (CustomVideoView) v.findViewById(R.id.video);
        if(videoplayer!=null)
            playBack();
        // Cancelling first keeps at most one pending check; cancel(true) also interrupts it if it
        // is already running.
        if(scheduledFuture!=null)
            scheduledFuture.cancel(true);
        scheduledFuture=  worker.schedule(hidebuffertask, 7, TimeUnit.SECONDS);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (liveStreamListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement liveStreamListener");
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After Home.onLowMemory has dropped the player there is nothing to resize.
        if(videoplayer==null)
            return;
        SafariUtil.isInternetAvailable(getActivity());
        // Sizes are read from the current display: a 1080 by 1920 portrait display gives a 1080 by
        // 960 player, while a 1920 by 1080 landscape display is filled entirely.
        int currentScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int currentScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            revealonlandscape.setVisibility(View.VISIBLE);
            videoplayer.setdimension(currentScreenWidth, currentScreenHeight);
            videoplayer.getHolder().setFixedSize(currentScreenWidth, currentScreenHeight);
            mListener.doOnLandscape(videoplayer);
        }
        else
        {

            revealonlandscape.setVisibility(View.INVISIBLE);
            videoplayer.setdimension(currentScreenWidth, (currentScreenHeight / 2));
            videoplayer.getHolder().setFixedSize(currentScreenWidth, (currentScreenHeight / 2));
            mListener.doOnPotrait(videoplayer);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
    /**
     * Order matters: the controller is anchored, the source chosen by API level (an HTTP playlist
     * from API 14, an RTSP address below it), callbacks registered and the player sized before
     * start is called.
     */
    void playBack()
    {
        if(mediaController == null) {
            mediaController = new MediaController(getActivity());
        }
        mediaController.setAnchorView(videoplayer);
        mediaController.setMediaPlayer(videoplayer);
        Uri video = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            video = Uri.parse("http://stream.example/channel/live1.stream/index.m3u8");
        } else {
            video = Uri.parse("rtsp://stream.example/channel/STREAM_KEY.sdp");
        }
        videoplayer.setMediaController(mediaController);
        videoplayer.setVideoURI(video);
        // onPrepare control is set to MediaPlayer
        videoplayer.setOnPreparedListener(this);
        videoplayer.setOnErrorListener(this);
        videoplayer.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // The menu button is looked up only here, so onConfigurationChanged depends on playBack
        // having run first.
        revealonlandscape = (ImageButton) v.findViewById(R.id.landsacperevealmenubutton);
        revealonlandscape.setOnClickListener(this);

        int currentScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int currentScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            revealonlandscape.setVisibility(View.VISIBLE);
            videoplayer.setdimension(currentScreenWidth, currentScreenHeight);
            videoplayer.getHolder().setFixedSize(currentScreenWidth, currentScreenHeight);
            mListener.doOnLandscape(videoplayer);

        }
        else
        {
            revealonlandscape.setVisibility(View.INVISIBLE);
            videoplayer.setdimension(currentScreenWidth, (currentScreenHeight / 2));
            videoplayer.getHolder().setFixedSize(currentScreenWidth, (currentScreenHeight / 2));
            mListener.doOnPotrait(videoplayer);
        }

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Buffering...");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        // Home.showbuffering gates the dialog; after onPrepared or onError clears it, later views
        // build the dialog but keep it hidden unless the flag is set again.
        if(Home.showbuffering)
            pDialog.show();
        videoplayer.start();
        videoplayer.requestFocus();
        progressBar.setVisibility(View.VISIBLE);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
        mediaController.requestFocus();
        // The isPlaying check avoids a second start when playback has already begun.
        if (!mp.isPlaying()) {
            mp.start();
        }
        pDialog.dismiss();
        Home.showbuffering = false;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Home.onLowMemory may have dropped the player.
        if(videoplayer!=null)
            videoplayer.stopPlayback();
        // The host is always returned to the portrait layout when the view goes away, whatever the
        // current orientation.
        mListener.doOnPotrait(videoplayer);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onClick(View v) {
            // Only the landscape menu button registers this listener, so any click means revealing
            // the side menu.
            mListener.revealSideMenu();
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so the player does not go on to report
        // completion; the dialog is closed and the flag cleared so later views skip it.
        pDialog.dismiss();
        Home.showbuffering = false;
        return true;
    }
}
