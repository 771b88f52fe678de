/*
 * Shows one photo or one video named in the intent extras. Images load through Glide into a
 * zoomable PhotoView, and the progress bar hides when the drawable arrives; videos play in a
 * VideoView with media controls. The video position survives recreation: onSaveInstanceState
 * stores it, onRestoreInstanceState reads it into position, and the prepared listener seeks there.
 */
package com.b2c.secretaire;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.b2c.secretaire.common.CameraUtil;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.firebase.analytics.FirebaseAnalytics;

import uk.co.senab.photoview.PhotoView;

/**
 * This screen is display to show view big photo
 */
public class ViewPhotoActivity extends BaseActivity {
    private PhotoView imgViewPhoto;
    /**
     * imagePathUrl starts empty, but videoPath stays null when there are no extras;
     * TextUtils.isEmpty treats both as empty.
     */
    private String imagePathUrl = "", videoPath;
    /**
     * Playback position in milliseconds from saved state; 0 means start from the beginning, any
     * other value means seek there and stay paused.
     */
    private int position = 0;
    private ProgressBar progressBar;
    private VideoView videoView;
    /**
     * Any value other than MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO shows neither image nor video. A
     * missing extra defaults to image.
     */
    private int mediaType;
    private MediaController mediaControls;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_photo);
        if (getIntent().getExtras() != null) {
            imagePathUrl = getIntent().getExtras().getString(getString(R.string.key_big_photo_url), "");
            videoPath = getIntent().getExtras().getString(getString(R.string.key_video_url), "");
            mediaType = getIntent().getExtras().getInt(getString(R.string.key_media_type), CameraUtil.MEDIA_TYPE_IMAGE);
        }
        imgViewPhoto = findViewById(R.id.img_photo);
        progressBar = findViewById(R.id.progressbar);
        videoView = findViewById(R.id.video_view);
        // The toolbar is set up before any media loads.
        initToolbar();
        if (mediaType == CameraUtil.MEDIA_TYPE_IMAGE) {
            if (!TextUtils.isEmpty(imagePathUrl)) {
                // SimpleTarget receives the drawable itself, so the photo view becomes visible and
                // the progress bar hides only once the image has arrived.
                Glide.with(this).load(imagePathUrl).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imgViewPhoto.setImageDrawable(resource);
                        imgViewPhoto.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });

            }
        } else if (mediaType == CameraUtil.MEDIA_TYPE_VIDEO) {
            videoView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(videoPath)) {
                if (mediaControls == null) {
                    mediaControls = new MediaController(this);
                }

                Uri video = Uri.parse(videoPath.contains("://") ? videoPath : "file://" + videoPath);
                videoView.setMediaController(mediaControls);
                videoView.setVideoURI(video);
                videoView.requestFocus();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    // Seek to the saved position; start playing only from the beginning
                    public void onPrepared(MediaPlayer mp) {
                        videoView.seekTo(position);
                        if (position == 0) {
                            videoView.start();
                        } else {
                            videoView.pause();
                        }
                    }
                });
                // Places the video surface above the window's other content.
                videoView.setZOrderOnTop(true);
            }

        }
    }

    protected void onResume() {
        super.onResume();
        SessionModel sessionModel = SessionModel.getInstance();
        // Logs a screen-view analytics event with the user's role on every resume.
        Util.setAnalyticsEvent(this, FirebaseAnalytics.getInstance(this), sessionModel.isParent, "PhotoVideoView", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void initToolbar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.toolbar_view_images));
        // A null indicator resets the up button to the theme's default arrow.
        actionBar.setHomeAsUpIndicator(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only video mode has state to save; the position is in milliseconds.
        if (mediaType == CameraUtil.MEDIA_TYPE_VIDEO) {
            outState.putInt("Position", videoView.getCurrentPosition()); // get and store the current position of videos
            videoView.pause();  // pause the current video
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaType == CameraUtil.MEDIA_TYPE_VIDEO && videoView != null && videoView.isPlaying())  // check the video is still playing
            videoView.stopPlayback();  // stop the video
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Sets the field that onPrepared reads and also seeks the view directly; a missing key
        // reads as 0.
        if (mediaType == CameraUtil.MEDIA_TYPE_VIDEO) {
            position = savedInstanceState.getInt("Position");
            videoView.seekTo(position);
        }
    }
}
