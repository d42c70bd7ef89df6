/*
 * Starts the library, makes every sound the shadow media player opens last 60 s, and triggers the
 * phone finder through the library. Playback must stop on its own after 30 s, which is shorter
 * than the sound, so the stop comes from the handler's timer and not from the sound ending. The
 * listener must see exactly one start and one stop.
 */
package com.dradania.casiolib.phonefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.testing.AppTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Phone finder: the preset sound plays for 30 s and the host hears the Find-Me state change. */
@RunWith(AppTestRunner.class)
public class FindMeHandlerTest {

    @Test
    public void findMePlaysThenStopsAfterThirtySeconds() throws Exception {
        TestCasioLib.start();
        // the device's media player: every sound lasts a minute
        ShadowMediaPlayer.setMediaInfoProvider(aSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        FindMeHandler handler = CasioLib.getInstance().getFindMeHandler();
        List<Boolean> states = new ArrayList<>();
        handler.addListener(states::add);

        CasioLib.getInstance().showFindMe(false);
        // Runs the start work that showFindMe posts to the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handler.isPlaying());

        // 31 s of looper time passes the 30 s limit by one second and still stays before the
        // sound's 60 s end.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(handler.isPlaying());
        assertEquals(List.of(true, false), states);
    }
}
