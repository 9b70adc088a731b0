/*
 * Robolectric tests that drive the AlphabetGame activity through its instruction dialog, its
 * chronometer, taps on its twenty image slots, the end-of-game dialog, the best time kept in
 * shared preferences, its random letter choice and its three music players. Each test calls
 * start(), directly or through playGameTaking, before it touches game. A slot's letter is known
 * only by the drawable resource it was created from. Private fields are read and written by name
 * through reflection, so renaming them in AlphabetGame breaks these tests. Time moves only through
 * ShadowSystemClock, so the measured times are exact.
 */
package ca.zalvira.farsialphabetsforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlphabetGameTest {

    private ActivityController<AlphabetGame> controller;
    private AlphabetGame game;

    @Before
    public void describeMedia() {
        // Gives every media source a 1000 ms duration with no preparation delay, so the activity's
        // MediaPlayer setup and start calls succeed under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private void start() {
        // setup() runs the activity from create through resume, and the instruction dialog is
        // already showing when it returns.
        controller = Robolectric.buildActivity(AlphabetGame.class).setup();
        game = controller.get();
    }

    private int letter(int number) {
        // Maps a letter number to the drawable named by "a%02d", so 7 becomes a07; getIdentifier
        // yields 0 if no such drawable exists.
        return game.getResources().getIdentifier(String.format("a%02d", number), "drawable", game.getPackageName());
    }

    private List<ImageView> slots() {
        List<ImageView> slots = new ArrayList<>();
        // Slot ids run from imageView1 to imageView20 inclusive, and the list keeps that order.
        for (int i = 1; i <= 20; ++i) {
            slots.add(game.findViewById(game.getResources().getIdentifier("imageView" + i, "id", game.getPackageName())));
        }
        return slots;
    }

    private static int shows(ImageView slot) {
        // An empty slot gives 0, which matches no real resource id, so slotShowing(0) finds the
        // first empty slot.
        return slot.getDrawable() == null ? 0 : shadowOf(slot.getDrawable()).getCreatedFromResId();
    }

    private ImageView slotShowing(int drawable) {
        for (ImageView slot : slots()) {
            // Returns the first match in slot order, or null when no slot shows that drawable.
            if (shows(slot) == drawable) return slot;
        }
        return null;
    }

    private List<Integer> shownLetters() {
        List<Integer> shown = new ArrayList<>();
        for (ImageView slot : slots()) {
            if (shows(slot) != 0) shown.add(shows(slot));
        }
        return shown;
    }

    private void pressOk() {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonOK).performClick();
    }

    /** Plays a game without mistakes in about the given time, and returns its last dialog. */
    private AlertDialog playGameTaking(long millis) {
        start();
        pressOk();
        // The clock moves only after OK has set the chronometer base, and taps take no simulated
        // time, so the game lasts exactly millis: 65_000 reads as 01:05.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        // Letters are tapped from 1 to 32, each as the current target; if a target were not on
        // screen, slotShowing would return null and the click would throw.
        for (int number = 1; number <= 32; ++number) {
            slotShowing(letter(number)).performClick();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String bestTimeShown() {
        return ((TextView) game.findViewById(R.id.best_time)).getText().toString();
    }

    private static SharedPreferences records() {
        // Opens the same preferences file, named "Best Time", that the game reads and writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Best Time", Context.MODE_PRIVATE);
    }

    private static void storeRecord(int millis) {
        // Writes a "First Time" flag of 1 with the record in milliseconds; commit writes before
        // returning, so an activity started afterwards sees it.
        records().edit().putInt("First Time", 1).putInt("Best Time", millis).commit();
    }

    private int mistakes() {
        // The game's count of wrong taps in the current game.
        return ReflectionHelpers.getField(game, "incorrectCount");
    }

    private MediaPlayer player(String field) {
        return ReflectionHelpers.getField(game, field);
    }

    @Test
    public void instructionsShowAndOkStartsTheClock() {
        start();
        AlertDialog instructions = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(instructions.isShowing());
        assertEquals("00:00", bestTimeShown());
        // Moving 7 seconds before OK means a base set at creation would be below okAt, so the
        // check below proves the base was reset by the OK tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        long okAt = SystemClock.elapsedRealtime();
        pressOk();
        assertFalse(instructions.isShowing());
        assertTrue(((Chronometer) game.findViewById(R.id.chronometer)).getBase() >= okAt);
        // mStarted is Chronometer's private flag set by start().
        assertTrue(ReflectionHelpers.<Boolean>getField(game.findViewById(R.id.chronometer), "mStarted"));
    }

    @Test
    public void cancellingInstructionsAlsoStartsTheClock() {
        start();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7));
        long cancelAt = SystemClock.elapsedRealtime();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // The cancel handling is queued on the main looper, so the looper must be idled before
        // checking the chronometer.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Chronometer) game.findViewById(R.id.chronometer)).getBase() >= cancelAt);
        assertTrue(ReflectionHelpers.<Boolean>getField(game.findViewById(R.id.chronometer), "mStarted"));
    }

    @Test
    public void wrongTapIsCrossedAndRightTapShowsNextRound() {
        start();
        // A round shows five distinct letters, and the first target is letter 1.
        List<Integer> shown = shownLetters();
        assertEquals(5, shown.size());
        assertEquals(5, new HashSet<>(shown).size());
        assertTrue(shown.contains(letter(1)));

        // Integer.valueOf makes remove take a value, not an index.
        shown.remove(Integer.valueOf(letter(1)));
        ImageView wrong = slotShowing(shown.get(0));
        wrong.performClick();
        assertEquals(R.drawable.z_wrong_cross, shows(wrong));
        assertEquals(1, mistakes());

        slotShowing(letter(1)).performClick();
        // A correct tap redraws the round, so any cross left from the wrong tap is gone.
        assertNull(slotShowing(R.drawable.z_wrong_cross));
        assertEquals(5, shownLetters().size());
        // The first letter may come back as one of the others; the second is now the target.
        assertEquals(slotShowing(letter(2)).getId(), (int) ReflectionHelpers.getField(game, "nextLetterImageViewID"));
    }

    @Test
    public void tapOnEmptySlotChangesNothing() {
        start();
        List<Integer> before = shownLetters();
        // With 5 of 20 slots filled, slotShowing(0) always finds an empty slot to tap.
        slotShowing(0).performClick();
        assertEquals(before, shownLetters());
        assertEquals(0, mistakes());
    }

    @Test
    public void lastLetterEndsGameAndStoresFirstTimeAsBest() {
        AlertDialog over = playGameTaking(65_000);
        assertEquals("Mistakes: 0", text(over, R.id.textView_Mistakes));
        assertEquals("Time used: 01:05", text(over, R.id.textView_timeUsedText));
        assertEquals("01:05", bestTimeShown());
        // The record is in milliseconds, and integer division drops any remainder under a second.
        assertEquals(65, records().getInt("Best Time", 0) / 1000);

        // The return button on the final dialog starts MainActivity.
        over.findViewById(R.id.button_return_to_home).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fasterGameReplacesRecord() {
        // A 90 s record is slower than the 65 s game, so the game must replace it.
        storeRecord(90_000);
        AlertDialog over = playGameTaking(65_000);
        assertEquals("Time used: 01:05", text(over, R.id.textView_timeUsedText));
        assertEquals("01:05", bestTimeShown());
        assertEquals(65, records().getInt("Best Time", 0) / 1000);
    }

    @Test
    public void slowerGameKeepsRecordWhileDialogShowsThisGame() {
        // A 60 s record beats 65 s, so the header keeps 01:00 while the dialog still shows this
        // game's 01:05.
        storeRecord(60_000);
        AlertDialog over = playGameTaking(65_000);
        assertEquals("Time used: 01:05", text(over, R.id.textView_timeUsedText));
        assertEquals("01:00", bestTimeShown());
        assertEquals(60_000, records().getInt("Best Time", 0));
    }

    @Test
    public void storedRecordIsShownAtStart() {
        // 125_400 ms is 125 s, which shows as 02:05 with the 400 ms dropped.
        storeRecord(125_400);
        start();
        assertEquals("02:05", bestTimeShown());
    }

    @Test
    public void otherLettersNeverIncludeTheTarget() {
        start();
        for (int target = 0; target < 32; ++target) {
            // Every target index from 0 to 31 is set directly, and each gets 50 draws to cover the
            // random choices.
            ReflectionHelpers.setField(game, "nextLetterIndex", target);
            for (int round = 0; round < 50; ++round) {
                game.generate5RandomNumbers();
                int[] letters = ReflectionHelpers.getField(game, "fiveRandomLetters");
                int[] views = ReflectionHelpers.getField(game, "fiveRandomImageViews");
                HashSet<Integer> others = new HashSet<>();
                HashSet<Integer> places = new HashSet<>();
                // Only entries 0 to 3 are checked: none may equal the target and all four must
                // differ, while all five view ids must differ.
                for (int i = 0; i < 4; ++i) {
                    assertNotEquals(target, letters[i]);
                    others.add(letters[i]);
                }
                for (int view : views) places.add(view);
                assertEquals(4, others.size());
                assertEquals(5, places.size());
            }
        }
    }

    @Test
    public void toggleMutesAndUnmutesGameMusic() {
        start();
        // Reuses the toggle assertion from MainActivityTest on the game's own toggle and
        // background player.
        MainActivityTest.assertToggles(game.findViewById(R.id.audio_on_off), player("mBackground"));
    }

    @Test
    public void pauseReleasesPlayersAndResumeMakesNewOnes() {
        start();
        // Muting before the pause lets the final volume check show that the mute survives pause
        // and resume.
        game.findViewById(R.id.audio_on_off).performClick();
        String[] fields = {"mBackground", "mCorrect", "mWrong"};
        List<MediaPlayer> before = new ArrayList<>();
        for (String field : fields) before.add(player(field));
        controller.pause();
        for (int i = 0; i < 3; ++i) {
            // After pause, each old player is in the END state and its field is null.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(before.get(i)).getState());
            assertNull(player(fields[i]));
        }
        controller.resume();
        for (int i = 0; i < 3; ++i) assertNotSame(before.get(i), player(fields[i]));
        assertTrue(player("mBackground").isPlaying());
        assertTrue(player("mBackground").isLooping());
        // A left volume of 0 shows the new background player starts muted.
        assertEquals(0f, shadowOf(player("mBackground")).getLeftVolume(), 0f);
    }
}
