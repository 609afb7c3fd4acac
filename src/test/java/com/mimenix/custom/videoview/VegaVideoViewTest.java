/*
 * Plays a file from the activity's cache directory in the video control under Robolectric. The
 * media shadow is given the file's duration, and the control is asked to play. The test then does
 * the VideoView's part itself: it prepares a player on the path and fires the prepared listener.
 * The loading bar must show before preparation, and afterwards the bar hides, play/pause shows and
 * the total time comes from the duration.
 */
package com.mimenix.custom.videoview;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video control plays a local file, with the player standing in for the decoder. */
@RunWith(RobolectricTestRunner.class)
public class VegaVideoViewTest {

    @Test
    public void playsALocalVideoFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getCacheDir(), "intro.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the file's presence matters here, because the shadow player takes its duration
            // from the media info registered below.
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // 83000 ms is the duration; 83 s is 1 min 23 s, which is the "01:23" checked at the end.
        // The 0 means no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(83000, 0));

        VegaVideoView video = new VegaVideoView(activity);
        activity.setContentView(video);
        video.setVideoPath(file.getPath());
        video.play();
        assertEquals(View.VISIBLE, video.findViewById(R.id.progressbar_loading_video).getVisibility());

        // The platform's VideoView prepares a player on the file and reports it to the control.
        ShadowVideoView surface = shadowOf(video.getVideoView());
        assertEquals(file.getPath(), surface.getVideoPath());
        // A separate player on the same path reads the registered info, so getDuration gives
        // 83000.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(file.getPath());
        player.prepare();
        surface.setDuration(player.getDuration());
        surface.getOnPreparedListener().onPrepared(player);
        // Runs the tasks queued on the main looper, so view updates posted from the prepared
        // callback are done before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player.isPlaying());
        assertEquals(View.GONE, video.findViewById(R.id.progressbar_loading_video).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.mediacontroller_play_pause).getVisibility());
        assertEquals("01:23", ((TextView) video.findViewById(R.id.mediacontroller_time_total)).getText().toString());
    }
}
