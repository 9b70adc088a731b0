/*
 * Runs the home screen: it plays a looping background track, lets the speaker icon mute and unmute
 * it, and opens the alphabet screen or the game. The player is created in onCreate, released and
 * nulled in onPause, and rebuilt in each later onResume, where the musicOn flag decides whether
 * the new player starts at volume 0.4 or silent.
 */
package ca.zalvira.farsialphabetsforkids;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    /**
     * Holds the home screen's music player; it is null from onPause until the next onResume
     * creates a replacement.
     */
    private MediaPlayer mainPageMusic;

    // The first onResume() does not restart the music, onCreate() already started it
    private boolean resumedBefore = false;

    // Toggle Music Variables
    private boolean musicOn = true;
    private ImageView iv_music_on_off;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mainPageMusic = MediaPlayer.create(this, R.raw.background_main);
        mainPageMusic.setVolume(0.4f, 0.4f);
        mainPageMusic.start();
        mainPageMusic.setLooping(true);

        // initialize music toggle view and set onclick Listener
        iv_music_on_off = findViewById(R.id.audio_on_off_main);
        iv_music_on_off.setImageResource(R.drawable.music_on2);
        iv_music_on_off.setOnClickListener(mainMusicListener);

    }//end of onCreate()

    // Launch Farsi Alphabet
    public void launchFarsiAlphabet(View view) {

        // The View argument is not read; the method only opens the alphabet screen.
        Intent farsiIntent = new Intent(this, FarsiAlphabet.class);
        startActivity(farsiIntent);
    }

    // Launch Alphabet Game
    public void launchAlphabetGame(View view) {

        Intent gameIntent = new Intent(this, AlphabetGame.class);
        startActivity(gameIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.wtf("OnPause is executed--------------------", "<----------");
        // release resources
        if(mainPageMusic != null) {
                mainPageMusic.release();
                mainPageMusic = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if(resumedBefore) {
            Log.wtf("OnResume is executed--------------------", "<----------");

            if (mainPageMusic == null || !mainPageMusic.isPlaying()) {
                Log.wtf("on resume---", "<---player null or not playing");
                // After onPause this field is null, so a new player that has not yet started is
                // created here.
                mainPageMusic = MediaPlayer.create(this, R.raw.background_main);
            }

            // True only when the old player was still playing; it is replaced too, so the player
            // started below always begins at the start of the track.
            if (mainPageMusic.isPlaying()) {
                Log.wtf("on resume---", "<---- player playing");
                mainPageMusic.stop();
                mainPageMusic.release();
                mainPageMusic = MediaPlayer.create(this, R.raw.background_main);
            }

            // The new player keeps the home music's volume, mute state and looping.
            float volume = musicOn ? 0.4f : 0;
            mainPageMusic.setVolume(volume, volume);
            mainPageMusic.start();
            mainPageMusic.setLooping(true);
        }

        resumedBefore = true;

    }//end of onResume()

    // Music Listener
    private View.OnClickListener mainMusicListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(musicOn)
            {
                iv_music_on_off.setImageResource(R.drawable.music_off2);

                // Muting by volume keeps the player running, so unmuting resumes at the current
                // position instead of restarting the track.
                mainPageMusic.setVolume(0, 0); // temporary silence the background music
                musicOn = false;
            }
            else
            {
                iv_music_on_off.setImageResource(R.drawable.music_on2);

                mainPageMusic.setVolume(0.4f, 0.4f);
                // musicOn outlives the player, so onResume reapplies this choice to the rebuilt
                // player.
                musicOn = true;
            }
        }
    };
}
