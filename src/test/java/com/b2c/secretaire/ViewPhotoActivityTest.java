/*
 * Opens the full-screen media viewer with intents carrying a photo URL or a video address and
 * checks what it shows. The photo test reuses other tests' helpers to sync a photo message and
 * passes its image_path. The video test fires the player's prepared listener itself, then checks
 * the URI the player gets and how play state and position survive recreation.
 */
package com.b2c.secretaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ViewPhotoActivityTest {

    @Before
    public void signedIn() throws Exception {
        // Runs before each test, so the viewer always starts with a signed-in user.
        StandIns.signIn(StandIns.signedUp("Max", true));
    }
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsThePhotoServedAtItsUrl() throws Exception {
        // The URL comes from a synced message built from a PNG, so it is one the backend serves.
        String url = MessageDetailActivityTest.syncedPhotoMessage(HomeActivityTest.png()).image_path;
        ViewPhotoActivity activity = Robolectric.buildActivity(ViewPhotoActivity.class, new Intent()
                .putExtra(app.getString(R.string.key_big_photo_url), url)).setup().get();
        ImageView photo = activity.findViewById(R.id.img_photo);
        // The photo loads asynchronously; once the image view turns visible, a drawable is set and
        // the progress bar is gone.
        StandIns.await(() -> photo.getVisibility() == View.VISIBLE);
        assertNotNull(photo.getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void playsTheVideoAndKeepsItsPlaceWhenRecreated() {
        ActivityController<ViewPhotoActivity> screen = Robolectric.buildActivity(ViewPhotoActivity.class, new Intent()
                .putExtra(app.getString(R.string.key_video_url), "/sdcard/Pictures/PushPop/VIDEO_1.mp4")
                .putExtra(app.getString(R.string.key_media_type), 2)).setup();
        ShadowVideoView video = prepared(screen);
        assertEquals("file:///sdcard/Pictures/PushPop/VIDEO_1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        ((VideoView) screen.get().findViewById(R.id.video_view)).seekTo(4000);
        // recreate destroys the activity and builds a new one, so the 4000 ms position must come
        // through saved state; the new player, prepared again, stays paused there instead of
        // starting.
        screen.recreate();
        video = prepared(screen);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(4000, ((VideoView) screen.get().findViewById(R.id.video_view)).getCurrentPosition());

        // A received message's video is the server's URL, played as it is.
        String received = StandIns.backend.baseUrl() + "Media/7/VIDEO_1.mp4";
        screen = Robolectric.buildActivity(ViewPhotoActivity.class, new Intent()
                .putExtra(app.getString(R.string.key_video_url), received)
                .putExtra(app.getString(R.string.key_media_type), 2)).setup();
        // A URL that is not a local path reaches the player unchanged.
        assertEquals(received, prepared(screen).getVideoURIString());
    }

    /** The player reports the video ready, as the media framework would. */
    private static ShadowVideoView prepared(ActivityController<ViewPhotoActivity> screen) {
        VideoView view = screen.get().findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        // onPrepared gets null for the player, so this works only while the activity's listener
        // does not use its argument.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        return shadowOf(view);
    }
}
