package ca.zalvira.farsialphabetsforkids;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Timed game in which the 32 letters are asked in order. Each letter to find appears with four
 * other letters in 5 of the 20 image slots. After the last letter, the time and mistakes are
 * shown, and the best time is kept in shared preferences.
 */
public class AlphabetGame extends AppCompatActivity {

    // IDs of the images to be displayed
    private int[] imagesResourceIDs;

    // ImageViews used for displaying images
    private ImageView[] mImageViews = new ImageView[20];

    // Indices of the 5 random ImageViews to be used
    private int[] fiveRandomImageViews;

    // random letters shown beside the letter to be tapped
    private int [] fiveRandomLetters;

    // mChronometer is used as a stop watch
    private Chronometer mChronometer;

    // mTextView_bestTime shows the best time achieved so far
    private TextView mTextView_bestTime;

    // Google Ads Variables
    private InterstitialAd mInterstitialAd;
    private final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    // display variables to access the size of screen
    private Display mDisplay;
    private double mWidth = 0;
    private double mHeight = 0;

    // Toggle music variables
    private ImageView mImageViewMusic;
    private MediaPlayer mCorrect;
    private MediaPlayer mWrong;
    private MediaPlayer mBackground;
    private Boolean musicOn = true;


    // Dialog variables
    private AlertDialog.Builder dialog;

    // Shared Preference Variables
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * FIRST_TIME stays 0 until a game has been finished. While it is 0, the stored BEST_TIME is
     * never read.
     */
    private static final String FIRST_TIME = "First Time";
    private static final String BEST_TIME = "Best Time";
    private String mTimeUsed = "";
    /**
     * False only until the first onResume. That resume follows onCreate, which has just created
     * and started the players, so it must not recreate them.
     */
    private boolean resumedBefore = false;

    // variable holds value of "first time" preference
    private int firstTimeInt = 0;

    // Alphabet Game Variables
    private int incorrectCount = 0;
    /**
     * Index 0-31 of the letter to tap. Letters follow the drawable order a01..a32 loaded in
     * initializeObjects.
     */
    private int nextLetterIndex = 0;
    /**
     * View id of the slot holding the target letter. Taps are matched against this id.
     */
    private int nextLetterImageViewID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alphabet_game);

        // Initialize the arrays

        // The game contains 32 letters
        imagesResourceIDs = new int[32];
        fiveRandomImageViews = new int[5];
        fiveRandomLetters = new int[5];

        // Calculate the display width and height
        mDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        mDisplay.getSize(size);
        mWidth = size.x;
        // Screen size in pixels. It must be read before displayFiveLetters sizes the slots from
        // it.
        mHeight = size.y;

        // Initialize the Google Ad
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Initialization for the Google Display Ad
            }
        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AD_UNIT_ID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.wtf("Ad--------------", "Ad was loaded............");
            }

            @Override
            public void onAdOpened(){

            }

            @Override
            public void onAdClosed() {
                // Loads the next ad once one is closed, so a later game over has one ready.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }


        });

        // get and initialize timer variables
        mChronometer = findViewById(R.id.chronometer);
        mTextView_bestTime = findViewById(R.id.best_time);

        // initialize music toggle view and set onclick Listener
        mImageViewMusic = findViewById(R.id.audio_on_off);
        mImageViewMusic.setImageResource(R.drawable.music_on2);
        mImageViewMusic.setOnClickListener(musicListener);

        // Instantiate the shared preferences and shared preference editor
        pref = getSharedPreferences(BEST_TIME, MODE_PRIVATE);
        editor = pref.edit();

        // Initialize media players
        mCorrect = MediaPlayer.create(this, R.raw.correct_choice);
        mWrong = MediaPlayer.create(this, R.raw.wrong_choice);
        mBackground = MediaPlayer.create(this, R.raw.mursal_bensound_littleidea);
        mBackground.setVolume(0.4f, 0.4f);
        mBackground.start();
        mBackground.setLooping(true);

        // Show instruction dialog
        showInstructionsDialog();

        // initialize the imageViews
        initializeObjects();

        // Must run after initializeObjects, because it reads mImageViews and imagesResourceIDs.
        displayFiveLetters();

        // Show best time if any
        displayBestTime();


    }//End of onCreate

    /*-----------------------------------displayInstructions Dialog------------------------------*/

    public void showInstructionsDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog, viewGroup, false);
        dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogView);

        final AlertDialog alertDialog = dialog.create();

        Button button = dialogView.findViewById(R.id.buttonOK);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clock starts only when the instructions are closed, so reading time is not
                // counted.
                mChronometer.setBase(SystemClock.elapsedRealtime());
                mChronometer.start();
                alertDialog.dismiss();
            }
        });
        // Closing the instructions with back or an outside tap starts the clock too.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mChronometer.setBase(SystemClock.elapsedRealtime());
                mChronometer.start();
            }
        });
        alertDialog.show();
    }

    /*-----------------------------------End of displayInstructions Dialog-----------------------*/

    /*----------------------------------showGameOverDialog---------------------------------------*/
    public void showGameOverDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.game_over_dialog,
                viewGroup, false);
        dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogView);

        TextView mistakes = dialogView.findViewById(R.id.textView_Mistakes);
        mistakes.setText(getResources().getString(R.string.mistakes)+incorrectCount);

        TextView timeUsed = dialogView.findViewById(R.id.textView_timeUsedText);
        timeUsed.setText(getResources().getString(R.string.time_used)+mTimeUsed);

        final AlertDialog alertDialog = dialog.create();

        final Intent intent = new Intent(this, MainActivity.class);

        Button button = dialogView.findViewById(R.id.button_return_to_home);

        // Show Ad
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            Log.wtf("Ad ->" , " is displayed");
            mInterstitialAd.show();
        } else {
            // Without a loaded ad, the dialog still opens and no new load is started here.
            Log.wtf("TAG", "The interstitial wasn't loaded yet.");
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops this screen's sounds before the home screen starts its own music.
                mBackground.release();
                mCorrect.release();
                mWrong.release();

                startActivity(intent);
            }
        });

        alertDialog.show();


    }
    /*--------------------------------End of showGameOverDialog----------------------------------*/

    /*----------------------------------initializeObjects()--------------------------------------*/
    // This method looks up the letter images and initializes the ImageViews
    public void initializeObjects() {
        // get ids of the images
        for (int i = 1; i <= imagesResourceIDs.length; ++i) {
            // For Farsi letters
            if (i < 10)
                imagesResourceIDs[i - 1] = getResources().getIdentifier("a0" + i, "drawable", getPackageName());
            else
                imagesResourceIDs[i - 1] = getResources().getIdentifier("a" + i, "drawable", getPackageName());
        }

        // get ids of the ImageViews
        for (int i = 1; i <= mImageViews.length; ++i) {
            // Views imageView1..imageView20 must all exist in activity_alphabet_game, since each
            // found view gets a listener at once.
            int imageViewID = getResources().getIdentifier("imageView" + i, "id", getPackageName());
            // Initialize the ImageViews
            mImageViews[i - 1] = findViewById(imageViewID);
            mImageViews[i - 1].setOnClickListener(clickListener);
        }
    }

    /*-------------------------------End of initializeObjects()----------------------------------*/

    /**
     * displayFiveLetters: Display 5 random letters in 5 random ImageViews
     * Never display 2 letters in the same container
     * Always display the letter to be tapped
     */
    public void displayFiveLetters() {

        // Slot 0 of fiveRandomImageViews always gets the target letter. Slots 1-4 get
        // fiveRandomLetters[0..3].
        generate5RandomNumbers();

        // Store the id of the correct letter to be tapped
        nextLetterImageViewID = mImageViews[fiveRandomImageViews[0]].getId();

        // set image for the correct letter
        mImageViews[fiveRandomImageViews[0]].setImageResource(imagesResourceIDs[nextLetterIndex]);

        // Every shown slot is 1/7 of the screen width by 1/5 of its height. For example, 1080x1920
        // gives 154x384 px.
        mImageViews[fiveRandomImageViews[0]].getLayoutParams().width = (int) (mWidth / 7);
        mImageViews[fiveRandomImageViews[0]].getLayoutParams().height = (int) (mHeight / 5);
        mImageViews[fiveRandomImageViews[0]].requestLayout();



        mImageViews[fiveRandomImageViews[1]].setImageResource(imagesResourceIDs[fiveRandomLetters[0]]);

        mImageViews[fiveRandomImageViews[1]].getLayoutParams().width = (int) (mWidth / 7);
        mImageViews[fiveRandomImageViews[1]].getLayoutParams().height = (int) (mHeight / 5);
        mImageViews[fiveRandomImageViews[1]].requestLayout();

        mImageViews[fiveRandomImageViews[2]].setImageResource(imagesResourceIDs[fiveRandomLetters[1]]);

        mImageViews[fiveRandomImageViews[2]].getLayoutParams().width = (int) (mWidth / 7);
        mImageViews[fiveRandomImageViews[2]].getLayoutParams().height = (int) (mHeight / 5);
        mImageViews[fiveRandomImageViews[2]].requestLayout();

        mImageViews[fiveRandomImageViews[3]].setImageResource(imagesResourceIDs[fiveRandomLetters[2]]);

        mImageViews[fiveRandomImageViews[3]].getLayoutParams().width = (int) (mWidth / 7);
        mImageViews[fiveRandomImageViews[3]].getLayoutParams().height = (int) (mHeight / 5);
        mImageViews[fiveRandomImageViews[3]].requestLayout();

        mImageViews[fiveRandomImageViews[4]].setImageResource(imagesResourceIDs[fiveRandomLetters[3]]);

        mImageViews[fiveRandomImageViews[4]].getLayoutParams().width = (int) (mWidth / 7);
        mImageViews[fiveRandomImageViews[4]].getLayoutParams().height = (int) (mHeight / 5);
        mImageViews[fiveRandomImageViews[4]].requestLayout();

    }



    /**
     *  All letters have been shown to the user
     */
    public void noMoreLettersLeft() {

        Log.wtf("Old time", pref.getInt(FIRST_TIME, 0)+"");

        firstTimeInt = pref.getInt(FIRST_TIME, 0);

        // Elapsed time since the instructions were closed. The int cast holds for runs under about
        // 24.8 days (2^31 ms).
        int milliseconds = (int) (SystemClock.elapsedRealtime() - mChronometer.getBase());

        // No record yet, so this run becomes the best time whatever its length.
        if(firstTimeInt == 0) {

            Log.wtf(FIRST_TIME, " <###############################################");
            // update shared preferences for "first time"
            editor.putInt(FIRST_TIME, 1);
            editor.putInt(BEST_TIME, milliseconds);
            // commit writes synchronously, so the record is stored before the dialog is built.
            editor.commit();

            // For example, 125,400 ms gives 125 s, shown as 02:05. Minutes are not capped:
            // 3,725,000 ms shows 62:05.
            int seconds = ((milliseconds / 1000) % 60);
            int minutes = ((milliseconds / 1000) / 60);

            mTimeUsed = String.format(Locale.CANADA, "%02d:%02d", minutes, seconds);
            mTextView_bestTime.setText(mTimeUsed);

        }

        else {

            int bestTime = pref.getInt(BEST_TIME, 0);

            // Strictly less, so a tie keeps the stored record.
            if(milliseconds < bestTime) {
                Log.wtf("time is less than best time", " -------9999999999999999999999");
                int seconds = ((milliseconds / 1000) % 60);
                int minutes = ((milliseconds / 1000) / 60);

                mTimeUsed = String.format(Locale.CANADA, "%02d:%02d", minutes, seconds);
                mTextView_bestTime.setText(mTimeUsed);

                // Update time used if it is the record
                editor.putInt(BEST_TIME, milliseconds);
                editor.commit();
            }
            else {
                // Not a record: the dialog gets this run's time, while the label keeps the stored
                // best.
                Log.wtf("time is greater than best time", " ----");
                int seconds = ((milliseconds / 1000) % 60);
                int minutes = ((milliseconds / 1000) / 60);

                // time used for the current game
                mTimeUsed = String.format(Locale.CANADA, "%02d:%02d", minutes, seconds);

                // The previously best time
                int bestSeconds = ((bestTime / 1000) % 60);
                int bestMinutes = ((bestTime / 1000) / 60);
                String timeResult = String.format(Locale.CANADA, "%02d:%02d", bestMinutes, bestSeconds);
                mTextView_bestTime.setText(timeResult);
            }

        }

        // Stop the stop watch
        mChronometer.stop();
        showGameOverDialog();

    }

    /*--------------------------------generate5RandomNumbers-------------------------------------*/
    /**
     * generate 5 random imageViews (out of 20) to be used in the current game
     * generate 5 random letters out of 32 (0-31) that are not the letter to be tapped
     */
    public void generate5RandomNumbers() {

        ArrayList<Integer> randomImageViews = new ArrayList<>();
        ArrayList<Integer> randomList = new ArrayList<>();


        // generate 5 random numbers
        for(int i = 0; i < 32; ++i)
        {
            if(i < 20)
                randomImageViews.add(i);
            randomList.add(i);
        }

        // Shuffled 0..19 and 0..31 give five distinct slots and distinct candidate letters.
        Collections.shuffle(randomImageViews);
        Collections.shuffle(randomList);

        for(int i = 0; i < 5; ++i) {

            // initialize the fiveRandomImageViews
            fiveRandomImageViews[i] = randomImageViews.get(i);

            // skip the letter to be tapped by taking the sixth shuffled letter instead
            if(randomList.get(i)== nextLetterIndex){
                // Shuffled values are distinct, so element 5 is neither the target nor any of the
                // first five. The chosen letters therefore stay distinct.
                fiveRandomLetters[i] = randomList.get(5);
            }
            else {
                fiveRandomLetters[i] = randomList.get(i);
            }
        }
    }

    /*---------------------------------End of generate5RandomNumbers-----------------------------*/


    // View.OnClickListener for Music toggle
    final View.OnClickListener musicListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Muting only sets the volume to 0, so the track keeps running and unmuting resumes at
            // its current position.
            if(musicOn)
            {
                mImageViewMusic.setImageResource(R.drawable.music_off2);

                mBackground.setVolume(0, 0); // temporary silence the background music
                musicOn = false;
            }
            else
            {
                mImageViewMusic.setImageResource(R.drawable.music_on2);

                mBackground.setVolume(0.4f, 0.4f);
                musicOn = true;
            }
        }
    };



    // Game logic goes in clickListener
    final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // User clicked correct letter
            if (v.getId() == nextLetterImageViewID) {
                // Correct tap: clear all five slots, then advance. After index 31 the game ends.
                mCorrect.start();
                // dismiss all letters
                mImageViews[fiveRandomImageViews[0]].setImageResource(0);
                mImageViews[fiveRandomImageViews[1]].setImageResource(0);
                mImageViews[fiveRandomImageViews[2]].setImageResource(0);
                mImageViews[fiveRandomImageViews[3]].setImageResource(0);
                mImageViews[fiveRandomImageViews[4]].setImageResource(0);

                ++nextLetterIndex;  // move to next Letter

                // nextLetterIndex runs 0..31. Reaching 32 means every letter was found.
                if(nextLetterIndex <= 31){ // not all letters are seen yet
                    displayFiveLetters();
                }
                else {
                    noMoreLettersLeft();
                }
            }
            else {
                // replace the incorrect letter with the wrong image
                if (v.getId() == mImageViews[fiveRandomImageViews[1]].getId()) {

                    // Slot 0 is the target, so only slots 1-4 can be wrong. Taps on the other 15
                    // views match no branch and are ignored. A crossed-out slot stays clickable,
                    // so each further tap on it counts again.
                    mWrong.start();
                    mImageViews[fiveRandomImageViews[1]].setImageResource(R.drawable.z_wrong_cross);
                    ++incorrectCount;
                }

                if (v.getId() == mImageViews[fiveRandomImageViews[2]].getId()) {
                    mWrong.start();
                    mImageViews[fiveRandomImageViews[2]].setImageResource(R.drawable.z_wrong_cross);
                    ++incorrectCount;
                }
                if (v.getId() == mImageViews[fiveRandomImageViews[3]].getId()) {
                    mWrong.start();
                    mImageViews[fiveRandomImageViews[3]].setImageResource(R.drawable.z_wrong_cross);
                    ++incorrectCount;
                }
                if (v.getId() == mImageViews[fiveRandomImageViews[4]].getId()) {
                    mWrong.start();
                    mImageViews[fiveRandomImageViews[4]].setImageResource(R.drawable.z_wrong_cross);
                    ++incorrectCount;
                }

            }
        }
    };


    /**
     * displayBestTime() displays the best time achieved so far as the shared preference
     */
    public void displayBestTime() {

        firstTimeInt = pref.getInt(FIRST_TIME, 0);
        // Before any finished game, the stored best is not read and 00:00 is shown.
        if(firstTimeInt == 0)
            mTextView_bestTime.setText("00:00");
        else {
            int milliseconds = pref.getInt(BEST_TIME, 0);
            int seconds = ((milliseconds / 1000) % 60);
            int minutes = ((milliseconds / 1000) / 60);
            String timeResult = String.format(Locale.CANADA, "%02d:%02d", minutes, seconds);
            mTextView_bestTime.setText(timeResult);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.wtf("OnPause is executed--------------------", "<----------");
        // release resources
        if(mBackground != null) {
            // Players are released on every pause and set to null. onResume relies on null to know
            // it must create new ones.
            mBackground.release();
            mBackground = null;
        }

        if(mCorrect != null) {
            mCorrect.release();
            mCorrect = null;
        }

        if(mWrong != null) {
            mWrong.release();
            mWrong = null;
        }

    }//end of onPause()

    @Override
    protected void onResume() {
        super.onResume();

        // Skip the first resume, onCreate already set up the players
        if(resumedBefore) {
            Log.wtf("OnResume is executed--------------------", "<----------");

            // After onPause the fields are null, so this branch creates each player anew.
            if (mBackground == null || !mBackground.isPlaying()) {
                Log.wtf("on resume---", "<---player null or not playing");
                mBackground = MediaPlayer.create(this, R.raw.mursal_bensound_littleidea);
            }

            // A newly created player is not playing, so this runs only if an existing player still
            // was. That player is restarted from the top.
            if (mBackground.isPlaying()) {
                Log.wtf("on resume---", "<---- player playing");
                mBackground.stop();
                mBackground.release();
                mBackground = MediaPlayer.create(this, R.raw.mursal_bensound_littleidea);
            }

            if (mCorrect == null || !mCorrect.isPlaying()) {
                Log.wtf("on resume---", "<---player null or not playing");
                mCorrect = MediaPlayer.create(this, R.raw.correct_choice);
            }
            if (mCorrect.isPlaying()) {
                Log.wtf("on resume---", "<---- player playing");
                mCorrect.stop();
                mCorrect.release();
                mCorrect = MediaPlayer.create(this, R.raw.correct_choice);
            }
            if (mWrong == null || !mWrong.isPlaying()) {
                Log.wtf("on resume---", "<---player null or not playing");
                mWrong = MediaPlayer.create(this, R.raw.wrong_choice);
            }
            if (mWrong.isPlaying()) {
                Log.wtf("on resume---", "<---- player playing");
                mWrong.stop();
                mWrong.release();
                mWrong = MediaPlayer.create(this, R.raw.wrong_choice);
            }

            // Only the background music starts here, with its volume, mute state and looping. The
            // effect players wait for taps.
            float volume = musicOn ? 0.4f : 0;
            mBackground.setVolume(volume, volume);
            mBackground.start();
            mBackground.setLooping(true);
        }

        // Set after the check, so only the very first resume is skipped.
        resumedBefore = true;

    }//end of onResume()
}
