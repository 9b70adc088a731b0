/*
 * Robolectric tests for MainActivity: its home music, its mute toggle, the buttons that open the
 * alphabet screen and the game, and releasing and recreating the music across pause and resume.
 * The player is read through reflection from the field mainPageMusic, which is null between pause
 * and resume. assertToggles is package-visible so AlphabetGameTest can run the same check on the
 * game screen. Buttons are found by their label text from string resources, so the tests do not
 * depend on view ids.
 */
package ca.zalvira.farsialphabetsforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void describeMedia() {
        // Gives every media source a 1000 ms duration with no preparation delay, so MediaPlayer
        // creation and start succeed under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static MediaPlayer music(MainActivity home) {
        return ReflectionHelpers.getField(home, "mainPageMusic");
    }

    /** Tapping the toggle twice mutes and unmutes the given player, with the matching icon. */
    static void assertToggles(ImageView toggle, MediaPlayer player) {
        // The player must start unmuted: the first tap sets the music_off2 icon and volume 0, and
        // the second restores music_on2 and 0.4.
        toggle.performClick();
        assertEquals(R.drawable.music_off2, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        toggle.performClick();
        assertEquals(R.drawable.music_on2, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertEquals(0.4f, shadowOf(player).getLeftVolume(), 0f);
    }

    private static Intent startedByTapOn(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views whose visible text equals the string resource; get(0) throws if none
        // matches.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Robolectric records the started intent instead of launching it, so the target activity
        // can be checked or built from that intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeMusicPlaysAndLoops() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertTrue(music(home).isPlaying());
        assertTrue(music(home).isLooping());
    }

    @Test
    public void toggleMutesAndUnmutesHomeMusic() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        assertToggles(home.findViewById(R.id.audio_on_off_main), music(home));
    }

    @Test
    public void alphabetButtonOpensAlphabetScreen() {
        Intent intent = startedByTapOn(Robolectric.setupActivity(MainActivity.class), R.string.farsi_alphabet);
        assertEquals(FarsiAlphabet.class.getName(), intent.getComponent().getClassName());
        // Building FarsiAlphabet from the recorded intent checks that the screen opens and that
        // its first content child is a TextView holding farsi_letters.
        FarsiAlphabet alphabet = Robolectric.buildActivity(FarsiAlphabet.class, intent).setup().get();
        ViewGroup content = alphabet.findViewById(android.R.id.content);
        TextView letters = (TextView) content.getChildAt(0);
        assertEquals(alphabet.getString(R.string.farsi_letters), letters.getText().toString());
    }

    @Test
    public void gameButtonOpensGame() {
        Intent intent = startedByTapOn(Robolectric.setupActivity(MainActivity.class), R.string.alphabet_game);
        assertEquals(AlphabetGame.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void pauseReleasesMusicAndResumePlaysItAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MediaPlayer first = music(controller.get());
        controller.pause();
        // Pause must release the player to the END state and null the field; resume must create
        // one that plays, loops and has volume 0.4.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertNull(music(controller.get()));
        controller.resume();
        assertTrue(music(controller.get()).isPlaying());
        assertTrue(music(controller.get()).isLooping());
        assertEquals(0.4f, shadowOf(music(controller.get())).getLeftVolume(), 0f);
    }
}
