/*
 * Runs a timed workout screen. A one-second Timer posts ticks to the UI thread, where onTimerTick
 * counts counter down through a rest phase and then an exercise phase. At zero it moves
 * currentSequence to the next step and shows that step's name, muscles, hints and looping muted
 * video. Steps 1 to 10 and 11 to 20 each end in completeWorkout, which stores seconds, shows
 * calorie totals, counts workouts, shows an interstitial and schedules reminders. onPause and
 * onStop save progress to the default SharedPreferences, and surfaceCreated reads it back to
 * start, resume or show the finished view.
 */
package com.pelbetor.dailyabworkoutfree1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself every listener it registers: audio focus, both media players, the video
 * surface, all buttons, both fade animations, the Google API client and the interstitial.
 * Callbacks that serve more than one source tell them apart by comparing the player instance or
 * the clicked view id.
 */
public class Exercise_Activity extends Activity implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, View.OnClickListener, Animation.AnimationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MoPubInterstitial.InterstitialAdListener {
	// constants
	private final int GOOGLE_FIT_RESOLUTION_REQUEST_CODE = 1001;
	
	// member variables	
	GoogleApiClient fitClient = null;
	/**
	 * Set when onConnectionFailed starts a resolution or gets a failure with no resolution. While
	 * it is true and sync is still wanted, later failures return early, before the failure-count
	 * check at the end of that method.
	 */
	private boolean fitResolving = false;
	private RelativeLayout rootLayout;
	private Button settingsButton;
	private ScrollView scrollView;
	private ImageView checkmarkImage;
	private TextView counterText;
	TextView statusText;
	private TextView progressText;
	private TextView exerciseNameText;
	private TextView targetMuscleText;
	private TextView targetMuscle2Text;
	private TextView hintsText;
	Button pauseButton;
	Button resumeButton;
	Button repeatButton;
	Button nextButton;
    private RelativeLayout finishedLayout;
    private Button facebookButton;
    private Button twitterButton;
    private Button shareButton;
    private Button rateButton;
    private Button optionsButton;
    private Button getFreeButton;
	private TextView caloriesDayText;
	private TextView caloriesWeekText;
	TextView caloriesWorkoutText;
	private TextView calorieTitleWorkout;
	private TextView calorieTitleDay;
	private TextView calorieTitleWeek;
	private TextView calorieTitleTotal;
	private TextView calorieHintText;	
	private String exercisesRemaining;
	private String exerciseName;
	private String targetMuscles;
	private String targetMuscles2;
	private String hints;
	/**
	 * Seconds left in the current step's cycle. A new cycle starts at 37, 52 or 67 for
	 * workoutLength 0, 1 or 2. The count is decremented before each onTimerTick and is saved under
	 * counterintkey when the screen pauses or stops mid-run.
	 */
	int counter;
	/**
	 * Exercise seconds counted by onTimerTick in the current run, with rest ticks left out. It is
	 * saved on pause and stop and added to the day and week totals by saveWorkoutSeconds.
	 * updateCalorieDisplay multiplies it for the per-workout calories.
	 */
	int secondsCompleted;
	/**
	 * Step number: 1 to 10 for the first run and 11 to 20 for the second, while 0 means the
	 * workout is finished. Every update method and both media lookups switch on it, so it must be
	 * set before they run.
	 */
	private int currentSequence;	
    /**
     * Copied from preferences by loadCalorieSettings. When both unit flags are false,
     * updateCalorieDisplay treats weightSetting as kilograms, the same as when weightInKilograms
     * is set.
     */
    private boolean calorieEnabled;
    private int weightSetting;
    private boolean weightInPounds;
    private boolean weightInKilograms;
    
	/**
	 * Every (re)start cancels and purges the previous Timer before scheduling a new one, so only
	 * one tick source exists at a time. Timer tasks run on the Timer's own thread, which is why
	 * the task only calls postTimerTick.
	 */
	private Timer countdownTimer;
	private ImageView animationImage;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;

	/**
	 * Persisted under workoutiscompletekey by onPause and onStop. When surfaceCreated finds no
	 * running workout, a true value makes it show the finished layout. Each start method clears it
	 * again.
	 */
	private boolean workoutComplete;
	private boolean startAudioEnabled;
	private boolean instructionsEnabled;
	boolean soundEnabled;
	/**
	 * Mirrors isrunningkey. It is true from the start of a run in surfaceCreated until
	 * completeWorkout, and decides whether onPause and onStop save the full step state or only the
	 * completion flag and seconds.
	 */
	private boolean isRunning;
	/**
	 * Read from completeworkoutkey and partialworkoutkey in surfaceCreated. Either flag starts a
	 * fresh run there, after which both are cleared and written back, so a later surface creation
	 * resumes the run instead of restarting it.
	 */
	private boolean completeWorkoutSaved;
	private boolean partialWorkoutSaved;
	/**
	 * Set when a Fit connection resolution is started and cleared on each surface creation.
	 * onResume rebuilds the client only while it is true.
	 */
	private boolean fitResolutionPending;
	
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * videoPlayer is released in surfaceDestroyed, onDestroy and completeWorkout, and recreated by
	 * prepareVideo when it is null. audioPlayer is shared by playCompletionChime and
	 * playHighChime, which reset it before each clip, and is released in onStop and onDestroy.
	 */
	private MediaPlayer videoPlayer;
	private MediaPlayer audioPlayer;
	
	private AudioManager audioManager;
	/**
	 * Each descriptor is closed right after its data source is set; the players keep their own
	 * reference to the data.
	 */
	private AssetFileDescriptor videoFileDescriptor;
	private AssetFileDescriptor audioFileDescriptor;

	/**
	 * Taken from the workoutLengthExtra intent extra. Values 0, 1 and 2 select the 37-, 52- and
	 * 67-second cycles; any other value leaves counter untouched in every reset switch below.
	 */
	private int workoutLength;
	/**
	 * Taken from workoutSelectedExtra. For a complete run, 0 starts at step 1 and 1 starts at step
	 * 11. With instructions off it also picks the title shown in place of the exercise name.
	 */
	private int workoutSelected;
	/**
	 * Step number used only when a partial run is started; startStepAt ignores values outside 1 to
	 * 20.
	 */
	private int startFromExercise;
	/**
	 * Loaded, incremented and stored in completeWorkout. onInterstitialDismissed compares it
	 * against the rate-prompt thresholds.
	 */
	private int completedWorkoutCount;
	
	/**
	 * Both values come from preferences, with defaults of 320 dp width and density 1.0 when
	 * nothing has been stored.
	 */
	private float screenDensity;
	private float screenDpWidth;
	/**
	 * Reset in onCreate, so text fitting in onWindowFocusChanged runs once per activity instance.
	 */
	private boolean hasLaidOut;
	Random random;
	private Bundle extras;
	
	MoPubInterstitial interstitialAd;
	long surfaceCreatedMillis;
		
	private SurfaceView videoSurface;
	private SurfaceHolder videoHolder;
	/**
	 * Created on the UI thread in onCreate, so every delayed runnable posted here touches views
	 * safely. onDestroy removes all pending posts in one call.
	 */
	private Handler handler;
	
	AApplication app;

    /**
     * Runs on the UI thread for each timer tick. The decrement happens first, so onTimerTick sees
     * the new value: a fresh 37 becomes 36 on the first tick, one second after scheduling.
     */
    private Runnable postUiRunnable = new Runnable() {
    	public void run() {
			--counter;
			onTimerTick();
    	}
    };	
    
    /**
     * Posted 100 ms after an interstitial is dismissed, when onInterstitialDismissed decides the
     * rate dialog is due.
     */
    private Runnable ratePromptRunnable = new Runnable() {
    	public void run() {
			showRatePrompt();
    	}
    };

    /**
     * Posted 500 ms after completeWorkout. Any exception from show, including one caused by a null
     * interstitialAd, is swallowed, so the finished screen stays usable without an ad.
     */
    private Runnable workoutDoneRunnable = new Runnable() {
    	public void run() {
			try {
				interstitialAd.show();
			} catch (Exception e) {
			}
    	}
    };

    /**
     * Posted after completeWorkout, when currentSequence is already 0, so playCompletionChime
     * picks the completion clip rather than a step cue. The sound preference is checked again at
     * run time.
     */
    private Runnable completionChimeRunnable = new Runnable() {
    	public void run() {
			if (soundEnabled) {
				playCompletionChime();
			}
    	}
    };

    /**
     * Re-enables the four workout controls 500 ms after goToNextStep disabled them, so rapid
     * repeated taps cannot start several steps at once.
     */
    private Runnable nextStepRunnable = new Runnable() {
		public void run() {
			nextButton.setEnabled(true);
			repeatButton.setEnabled(true);
			pauseButton.setEnabled(true);
			resumeButton.setEnabled(true);
		}
	};

    /**
     * Same re-enable as nextStepRunnable, posted by repeatExercise.
     */
    private Runnable repeatStepRunnable = new Runnable() {
		public void run() {
			nextButton.setEnabled(true);
			repeatButton.setEnabled(true);
			pauseButton.setEnabled(true);
			resumeButton.setEnabled(true);
		}
	};

    /**
     * Besides re-enabling controls, it swaps pause for resume. goToNextStep and repeatExercise
     * read the resume button's visibility to tell that the workout is paused.
     */
    private Runnable pauseRunnable = new Runnable() {
		public void run() {
			nextButton.setEnabled(true);
			repeatButton.setEnabled(true);
			pauseButton.setEnabled(true);
			resumeButton.setEnabled(true);
			pauseButton.setVisibility(View.INVISIBLE);
			resumeButton.setVisibility(View.VISIBLE);
		}
	};
		
    /**
     * Runs one second after updateCalorieDisplay or onResume builds the client, or after a
     * resolution could not be started. If the client exists it executes InsertAndVerifyDataTask
     * directly; otherwise it builds and connects, and onConnected runs the task. Both preferences
     * default to true, so sync is attempted unless it was turned off or already done.
     */
    private Runnable fitSyncRunnable = new Runnable() {
		public void run() {			
			prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			boolean fitSyncEnabled = prefs.getBoolean("userwantstosyncfitkey", true);
			boolean hasNotYetPushedToGoogleFit = prefs.getBoolean("hasNotYetPushedToGoogleFit", true);
			
			if (fitSyncEnabled && hasNotYetPushedToGoogleFit && isFitInstalled()) {
				if (fitClient != null) {
					new InsertAndVerifyDataTask(Exercise_Activity.this).execute();
				} else {
					buildFitClient();
				}
			}
		}
	};
	
	/**
	 * Views have measured widths only once the window has focus, so fitting happens here rather
	 * than in onCreate. Because fitTextToWidth only ever shrinks text, running it once per
	 * instance is enough.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d("workouttonLayout", "workoutt onWindowFocusChanged called");
			
		if (hasLaidOut == false) {
			fitTextToWidth(calorieTitleWorkout);
			fitTextToWidth(calorieTitleDay);
			fitTextToWidth(calorieTitleWeek);
			fitTextToWidth(calorieTitleTotal);
			fitTextToWidth(calorieHintText);
			fitTextToWidth(optionsButton);
			// The get-free button uses the quarter-width rule, which allows its text to span up to
			// four times the button's content width.
			fitTextToWidthQuarter(getFreeButton);
		}
		hasLaidOut = true;
	}

	/**
	 * SYSTEM_UI_FLAG_FULLSCREEN is only set on Jelly Bean or later, which is why the version check
	 * is there and InlinedApi is suppressed. In the amazonBuild branch, devices whose manufacturer
	 * string matches have their flags cleared to 0 instead. With neither build flag set, nothing
	 * changes. onCreate and onResume both call this method.
	 */
	@SuppressLint("InlinedApi")
	private void applyFullscreen() {
		if (AApplication.getInstance().googleBuild) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			}			
		} else if (AApplication.getInstance().amazonBuild) {
			if (Build.MANUFACTURER.equals("Amazon")) {
				getWindow().getDecorView().setSystemUiVisibility(0);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
				}
			}
		}
	}
	

	/**
	 * Builds the targeting string from profile preferences and hands it to the interstitial. Any
	 * failure, including a null interstitialAd, is swallowed.
	 */
	private void setInterstitialKeywords() {
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		boolean genderIsMale = prefs.getBoolean("genderMaleKey", false);
		boolean genderIsFemale = prefs.getBoolean("genderFemaleKey", false);
		int userAge = prefs.getInt("ageSettingKey", 0);
		boolean superuserStatus = prefs.getBoolean("superUserKey", false);			
		int numberOfCompletedWorkouts = prefs.getInt("numberOfCompletedWorkoutsKey", 0);				
		String languageString = prefs.getString("languageStringKey", "en");
		
		String genderString;
		// The male flag wins when both gender flags are set; with neither set the value is "o".
		if (genderIsMale == true) {
			genderString = "m";
		} else if (genderIsFemale == true) {
			genderString = "f";
		} else {
			genderString = "o";
		}
		
		String deviceString;
		if (AApplication.getInstance().amazonBuild) {
			deviceString = "amazon";
		} else {
			deviceString = "android";
		}
		
		// An unset age (stored as 0) is reported as 30.
		if (userAge == 0) {
			userAge = 30;
		}
		
		String superuserString;
		if (superuserStatus == true) {
			superuserString = "yes";
		} else {
			superuserString = "no";
		}
		
		// Example: female, age unset, 5 workouts, not a superuser, language "de" on a
		// non-amazonBuild gives
		// "m_device:android,m_superuser:no,m_gender:f,m_age:30,m_workouts:5,m_language:de,"
		// followed by the fixed topic words.
		String keywords = String.format("m_device:%s,m_superuser:%s,m_gender:%s,m_age:%s,m_workouts:%s,m_language:%s,health,diet,weight,loss,weightloss,fitness,workout,exercise,gym,yoga,pilates,stretch,run,jog", deviceString, superuserString, genderString, String.format("%s", userAge), String.format("%s", numberOfCompletedWorkouts), languageString);		
						
	    Log.d("workoutt", "workoutt interstitial keywords are " + keywords);
	    
	    try {	    	
	    	interstitialAd.setKeywords(keywords);
	    } catch (Exception e) {    	
	    }
		
	}

	/**
	 * Builds the same string as setInterstitialKeywords but passes it to app.setAdKeywords for the
	 * banner. onStart wraps the call in try, so a failure here only skips the keywords.
	 */
	private void sendBannerKeywords() {
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		boolean genderIsMale = prefs.getBoolean("genderMaleKey", false);
		boolean genderIsFemale = prefs.getBoolean("genderFemaleKey", false);
		int userAge = prefs.getInt("ageSettingKey", 0);
		boolean superuserStatus = prefs.getBoolean("superUserKey", false);			
		int numberOfCompletedWorkouts = prefs.getInt("numberOfCompletedWorkoutsKey", 0);
		String languageString = prefs.getString("languageStringKey", "en");
				
		String genderString;
		if (genderIsMale == true) {
			genderString = "m";
		} else if (genderIsFemale == true) {
			genderString = "f";
		} else {
			genderString = "o";
		}
		
		String deviceString;
		if (AApplication.getInstance().amazonBuild) {
			deviceString = "amazon";
		} else {
			deviceString = "android";
		}
		
		if (userAge == 0) {
			userAge = 30;
		}
		
		String superuserString;
		if (superuserStatus == true) {
			superuserString = "yes";
		} else {
			superuserString = "no";
		}
		
		String keywords = String.format("m_device:%s,m_superuser:%s,m_gender:%s,m_age:%s,m_workouts:%s,m_language:%s,health,diet,weight,loss,weightloss,fitness,workout,exercise,gym,yoga,pilates,stretch,run,jog", deviceString, superuserString, genderString, String.format("%s", userAge), String.format("%s", numberOfCompletedWorkouts), languageString);		

	    Log.d("workoutt", "workoutt banner keywords are " + keywords);
				
		app.setAdKeywords(keywords);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The layout must be inflated before any findViewById call below; every view field is
		// looked up from it once and kept for the life of the activity.
		setContentView(2130903082);				
		Log.d("onCreate", "workoutt onCreate called");
		applyFullscreen();		
		app = (AApplication)getApplication();
		
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		// The screen stays on while a workout runs. onPause turns this off, and onResume,
		// surfaceCreated and the control methods turn it back on or off depending on the state.
		rootLayout.setKeepScreenOn(true);
		
		settingsButton = (Button)findViewById(R.id.btn_settings);
		settingsButton.setOnClickListener(this);
				
		scrollView = (ScrollView)findViewById(R.id.scroll_view);		
		pauseButton = (Button)findViewById(R.id.btn_pause);
		pauseButton.setOnClickListener(this);
		resumeButton = (Button)findViewById(R.id.btn_resume);
		resumeButton.setOnClickListener(this);
		repeatButton = (Button)findViewById(R.id.btn_repeat);
		repeatButton.setOnClickListener(this);
		nextButton = (Button)findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);	
		checkmarkImage = (ImageView)findViewById(R.id.img_checkmark);
		animationImage = (ImageView)findViewById(R.id.img_animation);
		
		finishedLayout = (RelativeLayout)findViewById(R.id.relativeLayoutFinished);
        facebookButton = (Button)findViewById(R.id.btn_facebook);
        facebookButton.setOnClickListener(this);
        twitterButton = (Button)findViewById(R.id.btn_twitter);
        twitterButton.setOnClickListener(this);
        shareButton = (Button)findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        rateButton = (Button)findViewById(R.id.btn_rate);
        rateButton.setOnClickListener(this);
        optionsButton = (Button)findViewById(R.id.btn_get_more_workouts);
        optionsButton.setOnClickListener(this);
        optionsButton.setText(2131099804);
        getFreeButton =  (Button)findViewById(R.id.btn_get_free);
        getFreeButton.setOnClickListener(this);

		calorieTitleWorkout = (TextView)findViewById(R.id.txt_calories_title_workout);
		calorieTitleDay = (TextView)findViewById(R.id.txt_calories_title_day);		
		calorieTitleWeek = (TextView)findViewById(R.id.txt_calories_title_week);		
		calorieTitleTotal = (TextView)findViewById(R.id.txt_calories_title_total);
		caloriesWorkoutText = (TextView)findViewById(R.id.txt_calories_workout);		
		caloriesDayText = (TextView)findViewById(R.id.txt_calories_day);
		caloriesWeekText = (TextView)findViewById(R.id.txt_calories_week);
		calorieHintText = (TextView)findViewById(R.id.txt_calorie_hint);
		counterText = (TextView)findViewById(R.id.txt_counter);
		progressText = (TextView)findViewById(R.id.txt_progress);
		statusText = (TextView)findViewById(R.id.txt_status);
		exerciseNameText = (TextView)findViewById(R.id.txt_exercise_name);
		targetMuscleText = (TextView)findViewById(R.id.txt_target_muscle);
		targetMuscle2Text = (TextView)findViewById(R.id.txt_target_muscle_2);
		hintsText = (TextView)findViewById(R.id.txt_hints);
		handler = new Handler();
		videoSurface = (SurfaceView)findViewById(R.id.surface);
		// Registering this activity as the holder's callback makes surfaceCreated, not onCreate,
		// the place where a run is started or restored, since the video player needs the surface
		// for its display.
		videoHolder = videoSurface.getHolder();
		videoHolder.addCallback(this);		
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Hardware volume keys then control the music stream, which is the stream audioPlayer
		// plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		fadeInAnimation = AnimationUtils.loadAnimation(this, 2130968586);
		fadeOutAnimation = AnimationUtils.loadAnimation(this, 2130968587);
		// Both fades report back here. onAnimationEnd hides animationImage when either one
		// finishes.
		fadeInAnimation.setAnimationListener(this);
		fadeOutAnimation.setAnimationListener(this);
		random = new Random();
		scrollView = (ScrollView)findViewById(R.id.scroll_view);		
		scrollView.setVerticalFadingEdgeEnabled(false);
		hasLaidOut = false;				
		// Starting values from the last save. currentSequence and counter are read only here,
		// while surfaceCreated rereads the texts and flags each time the surface appears.
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		currentSequence = prefs.getInt("sequenceintkey", 0);
    	counter = prefs.getInt("counterintkey", 0);
    	workoutComplete = prefs.getBoolean("workoutiscompletekey", false);
    	exercisesRemaining = prefs.getString("exercisesremainingkey", "");
    	exerciseName = prefs.getString("exercisenamekey", "");
    	targetMuscles = prefs.getString("targetmuscleskey", "");
    	targetMuscles2 = prefs.getString("targetmuscles2key", "");
    	hints = prefs.getString("hintskey", "");				
    	prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		screenDpWidth = prefs.getFloat("dpWidthKey", 320.0F);
		screenDensity = prefs.getFloat("densityKey", 1.0F);
		
		try {
			// Widths of 768 dp and more use the adUnitIdTabletInterstitial unit, smaller ones the
			// adUnitIdPhoneInterstitial unit. If construction throws, interstitialAd stays null,
			// and every later use of it is wrapped in try.
			if (screenDpWidth >= 768.0F) {
				interstitialAd = new MoPubInterstitial(Exercise_Activity.this, AApplication.getInstance().adUnitIdTabletInterstitial);
			} else {
				interstitialAd = new MoPubInterstitial(Exercise_Activity.this, AApplication.getInstance().adUnitIdPhoneInterstitial);
			}
			
			interstitialAd.setInterstitialAdListener(this);
		} catch (Exception e) {			
		}
		
        // Bottom margins convert dp to pixels with the stored density: widths of 600 dp and more
        // get 95 dp, smaller ones 55 dp. For example, density 2.0 gives 190 or 110 px for both the
        // scroll view and the settings button.
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams)settingsButton.getLayoutParams();
    	RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
		
		if (screenDpWidth >= 600.0F) {
			scrollParams.bottomMargin = (int)(screenDensity * 95);
			scrollView.setLayoutParams(scrollParams);
			buttonParams.bottomMargin = (int)(screenDensity * 95);			
			settingsButton.setLayoutParams(buttonParams);
		} else {
			scrollParams.bottomMargin = (int)(screenDensity * 55);
			scrollView.setLayoutParams(scrollParams);
			buttonParams.bottomMargin = (int)(screenDensity * 55);
			settingsButton.setLayoutParams(buttonParams);
		}				
	}
	
	/**
	 * Final cleanup of the pending handler tasks, the timer and both players. videoPlayer may
	 * already be null after surfaceDestroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		Log.d("onDestroy", "workoutt onDestroy called");
		
		// A null token removes every pending runnable and message, so none of the delayed UI or ad
		// tasks run after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		
		try {			
			interstitialAd.destroy();
		} catch (Exception e) {			
		}				
		
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer.purge();						
		}		
		
		if (videoPlayer != null) {
			videoPlayer.release();			
			videoPlayer = null;			
		}
		
		if (audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}
	}	

	@Override
	protected void onPause() {
		super.onPause();		
		Log.d("onPause", "workoutt onPause called");
		
		// The screen may turn off while the activity is not in front; onResume or surfaceCreated
		// turns keep-screen-on back on.
		rootLayout.setKeepScreenOn(false);
		
		// pauseWorkout stops the timer before counter is stored, so the saved value cannot change
		// afterwards. The texts are stored straight from the views, so surfaceCreated can restore
		// them without recomputing them from currentSequence.
		if (isRunning == true) {			
			pauseWorkout();
			prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			prefsEditor = prefs.edit();
			prefsEditor.putInt("sequenceintkey", currentSequence);
			prefsEditor.putInt("counterintkey", counter);
			prefsEditor.putBoolean("workoutiscompletekey", workoutComplete);
			prefsEditor.putString("exercisesremainingkey", progressText.getText().toString());
			prefsEditor.putString("exercisenamekey", exerciseNameText.getText().toString());
			prefsEditor.putString("targetmuscleskey", targetMuscleText.getText().toString());
			prefsEditor.putString("targetmuscles2key", targetMuscle2Text.getText().toString());
			prefsEditor.putString("hintskey", hintsText.getText().toString());
			prefsEditor.putInt("secondsOfWorkoutCompletedKey", secondsCompleted);
			prefsEditor.commit();
		} else {			
			prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			prefsEditor = prefs.edit();	
			prefsEditor.putBoolean("workoutiscompletekey", workoutComplete);
			prefsEditor.putInt("secondsOfWorkoutCompletedKey", secondsCompleted);			
			prefsEditor.commit();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("onResume", "workoutt onResume called");
		
		applyFullscreen();
		
		try {
			// The shared banner is detached from any earlier parent and attached to this screen's
			// container. If anything fails, the screen simply has no banner.
			RelativeLayout adding = (RelativeLayout)findViewById(R.id.advtr);
			app.removeAdFromParent();
			app.attachBannerToLayout(adding);
		} catch (Exception e) {			
		}
		
		// A visible finished layout means no run is active. Calorie preferences are reread every
		// time the screen returns, for example after Settings_Activity, and the screen is allowed
		// to sleep.
		if (finishedLayout.getVisibility() == View.VISIBLE) {
			loadCalorieSettings();
			updateCalorieDisplay();
			rootLayout.setKeepScreenOn(false);		
        } else {
        	rootLayout.setKeepScreenOn(true);
        }		
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());		
		boolean fitInstalled = isFitInstalled();
		// Each flag implies the ones before it. The client is rebuilt here only while a resolution
		// started by onConnectionFailed is outstanding, and the sync runnable follows one second
		// later.
		boolean fitSyncEnabled = fitInstalled && prefs.getBoolean("userwantstosyncfitkey", true);
		boolean hasNotYetPushedToGoogleFit = fitSyncEnabled && prefs.getBoolean("hasNotYetPushedToGoogleFit", true);
		
		if (fitInstalled && fitSyncEnabled && hasNotYetPushedToGoogleFit && fitResolutionPending) {
			Log.d("workouttFit", "workouttFit Fit is installed");
			buildFitClient();
			handler.postDelayed(fitSyncRunnable, 1000);
		}		
	}	

	@Override
	protected void onStart() {
		super.onStart();		
		Log.d("onStart", "workoutt onStart called");
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());		
		prefsEditor = prefs.edit();
		// Cleared on every start; this class does not read the key.
		prefsEditor.putBoolean("pontiflexinitialkey", false);
		prefsEditor.commit();				

		try {
			sendBannerKeywords();
		} catch (Exception e) {			
		}		
				
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Read in onStart so a change made in the settings screen takes effect for the next step's
		// name, muscles, hints and audio.
		instructionsEnabled = prefs.getBoolean("instructionsSettingKey", false);			
	}	
	
	@Override
	protected void onStop() {
		super.onStop();		
		Log.d("onStop", "workoutt onStop called");
		
		// Repeats the save done in onPause so the stored state matches the moment the activity
		// stopped.
		if (isRunning == true) {
			pauseWorkout();			
					        	
			prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    	prefsEditor = prefs.edit();
	    	prefsEditor.putInt("sequenceintkey", currentSequence);
	    	prefsEditor.putInt("counterintkey", counter);
	    	prefsEditor.putBoolean("workoutiscompletekey", workoutComplete);
	    	prefsEditor.putString("exercisesremainingkey", progressText.getText().toString());
	    	prefsEditor.putString("exercisenamekey", exerciseNameText.getText().toString());
	    	prefsEditor.putString("targetmuscleskey", targetMuscleText.getText().toString());
	    	prefsEditor.putString("targetmuscles2key", targetMuscle2Text.getText().toString());
	    	prefsEditor.putString("hintskey", hintsText.getText().toString());
	    	prefsEditor.putInt("secondsOfWorkoutCompletedKey", secondsCompleted);
	    	prefsEditor.commit();		    
		} else {			
			prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    	prefsEditor = prefs.edit();
	    	prefsEditor.putBoolean("workoutiscompletekey", workoutComplete);
	    	prefsEditor.putInt("secondsOfWorkoutCompletedKey", secondsCompleted);
	    	prefsEditor.commit();
		}
		
		// After saving, the timer is cancelled and audioPlayer released. videoPlayer is left to
		// surfaceDestroyed, which releases it together with the surface.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer.purge();						
		}							
		
		if (audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}													
		
		// Gives back any transient focus taken by requestAudioFocus, since no cue will finish
		// while stopped.
		audioManager.abandonAudioFocus(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();		
		Log.d("onRestart", "workoutt onRestart called");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("surfaceCreated", "workoutt surfaceCreated called");
		
		// Cleared on each surface creation, so onResume only rebuilds the Fit client while a
		// resolution it started is still pending.
		fitResolutionPending = false;
		
		surfaceCreatedMillis = Calendar.getInstance().getTimeInMillis();
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		soundEnabled = prefs.getBoolean("soundsettingkey", true);
		startAudioEnabled = prefs.getBoolean("startAudioSettingKey", true);
		isRunning = prefs.getBoolean("isrunningkey", false);
		completeWorkoutSaved = prefs.getBoolean("completeworkoutkey", true);
		partialWorkoutSaved = prefs.getBoolean("partialworkoutkey", false);
		exercisesRemaining = prefs.getString("exercisesremainingkey", "");
    	exerciseName = prefs.getString("exercisenamekey", "");
    	targetMuscles = prefs.getString("targetmuscleskey", "");
    	targetMuscles2 = prefs.getString("targetmuscles2key", "");
    	hints = prefs.getString("hintskey", "");		
    	workoutComplete = prefs.getBoolean("workoutiscompletekey", false);
    	secondsCompleted = prefs.getInt("secondsOfWorkoutCompletedKey", 0);
    	loadCalorieSettings();
		Log.d("soundsetting", "soundSetting" + soundEnabled);
		
		// Missing extras leave workoutLength, workoutSelected and startFromExercise at their
		// earlier values (0 for a fresh instance).
		extras = getIntent().getExtras();
		
		if (extras != null && extras.containsKey("workoutLengthExtra")) {
			workoutLength = extras.getInt("workoutLengthExtra");
		}

		if (extras != null && extras.containsKey("workoutSelectedExtra")) {
			workoutSelected = extras.getInt("workoutSelectedExtra");
		}
		
		if (extras != null && extras.containsKey("startFromExerciseExtra")) {
			startFromExercise = extras.getInt("startFromExerciseExtra");
		}
		
		Log.d("is_running", "workoutt is_running " + isRunning);		
		Log.d("complete_workout", "workoutt complete_workout " + completeWorkoutSaved);
		Log.d("partial_workout", "workoutt partial_workout " + partialWorkoutSaved);
		
		// Fresh start: a saved complete or partial request while not running. isRunning is stored
		// right away, so a recreated surface takes the resume path instead of starting over.
		if (isRunning == false && (completeWorkoutSaved == true || partialWorkoutSaved == true)) {
			rootLayout.setKeepScreenOn(true);
			isRunning = true;
			prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    	prefsEditor = prefs.edit();
	    	prefsEditor.putBoolean("isrunningkey", isRunning);
	    	prefsEditor.commit();			
			currentSequence = 0;			
			// The first cycle begins at the full rest length; the first tick brings it to 36, 51
			// or 66, where the step's cue plays.
			switch (workoutLength) {
			case 0:				
				counter = 37;
				break;
			case 1:				
				counter = 52;
				break;
			case 2:				
				counter = 67;
				break;						
			}
			
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer.purge();						
			}			
			// First tick after one second, then one every second.
			countdownTimer = new Timer();
			countdownTimer.schedule(new TimerTask() {
				public void run() {
					postTimerTick();
				}
			}, 1000, 1000);
			// The rest prompt is shown in opaque red, with the number hidden, until the exercise
			// phase starts counting.
			statusText.setText(2131100698);
			counterText.setVisibility(View.INVISIBLE);
			statusText.setTextColor(0xffff0000);
			statusText.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.VISIBLE);
			targetMuscleText.setVisibility(View.VISIBLE);
			targetMuscle2Text.setVisibility(View.VISIBLE);
			hintsText.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.VISIBLE);
			repeatButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			resumeButton.setVisibility(View.INVISIBLE);
			checkmarkImage.setVisibility(View.VISIBLE);
	        finishedLayout.setVisibility(View.INVISIBLE);
			
			// Complete runs start at step 1 for workoutSelected 0 and step 11 for 1. For
			// workoutSelected 2 no step is started in this branch. A partial run starts at
			// startFromExercise.
			if (completeWorkoutSaved && workoutSelected == 0) {
				startStepAt(1, false);
			} else if (completeWorkoutSaved && workoutSelected == 1) {
				startStepAt(11, false);
			} else if (completeWorkoutSaved && workoutSelected == 2) {

			} else if (partialWorkoutSaved) {
				startStepAt(startFromExercise, false);
			}
			
			// Both request flags are cleared and saved after the run has started, so they trigger
			// only one fresh start.
			completeWorkoutSaved = false;
			partialWorkoutSaved = false;	
			prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    	prefsEditor = prefs.edit();
	    	prefsEditor.putBoolean("completeworkoutkey", completeWorkoutSaved);
	    	prefsEditor.putBoolean("partialworkoutkey", partialWorkoutSaved);
	    	prefsEditor.commit();
		} else {
			// Resume path: the saved texts are put back as stored, and counter continues from the
			// value read in onCreate.
			if (isRunning == true) {
				rootLayout.setKeepScreenOn(true);
				counterText.setVisibility(View.INVISIBLE);
				statusText.setVisibility(View.INVISIBLE);
				resumeButton.setVisibility(View.INVISIBLE);
				pauseButton.setVisibility(View.VISIBLE);
				repeatButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
				animationImage.setVisibility(View.INVISIBLE);			
				progressText.setText(exercisesRemaining);
				exerciseNameText.setText(exerciseName);
				targetMuscleText.setText(targetMuscles);
				targetMuscle2Text.setText(targetMuscles2);
				hintsText.setText(hints);													
				
				// A running state with step 0 is shown as the finished layout, with the
				// keep-screen-on flag off.
				if (currentSequence == 0) {
					rootLayout.setKeepScreenOn(false);
					exerciseNameText.setText("");
					statusText.setVisibility(View.INVISIBLE);
					counterText.setVisibility(View.INVISIBLE);
					progressText.setVisibility(View.INVISIBLE);
					targetMuscleText.setVisibility(View.INVISIBLE);
					targetMuscle2Text.setVisibility(View.INVISIBLE);
					hintsText.setVisibility(View.INVISIBLE);
					pauseButton.setVisibility(View.INVISIBLE);
					repeatButton.setVisibility(View.INVISIBLE);
					nextButton.setVisibility(View.INVISIBLE);
					resumeButton.setVisibility(View.INVISIBLE);
					checkmarkImage.setVisibility(View.INVISIBLE);
					updateCalorieDisplay();
					videoSurface.setVisibility(View.INVISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
					finishedLayout.setVisibility(View.VISIBLE);
				} else {
		        	// The timer is rebuilt and the current step restarted. This redoes the fade,
		        	// audio focus, texts and video, but counter keeps its saved value.
		        	if (countdownTimer != null) {
						countdownTimer.cancel();
						countdownTimer.purge();						
					}					
					countdownTimer = new Timer();
		        	countdownTimer.schedule(new TimerTask() {
		        		public void run() {
		        			postTimerTick();
		        		}
		        	}, 1000, 1000);
		        	startStepAt(currentSequence, false);
				}
			} else if (workoutComplete == true) {
				rootLayout.setKeepScreenOn(false);
				exerciseNameText.setText("");
				statusText.setVisibility(View.INVISIBLE);
				counterText.setVisibility(View.INVISIBLE);
				progressText.setVisibility(View.INVISIBLE);
				targetMuscleText.setVisibility(View.INVISIBLE);
				targetMuscle2Text.setVisibility(View.INVISIBLE);
				hintsText.setVisibility(View.INVISIBLE);
				pauseButton.setVisibility(View.INVISIBLE);
				repeatButton.setVisibility(View.INVISIBLE);
				nextButton.setVisibility(View.INVISIBLE);
				resumeButton.setVisibility(View.INVISIBLE);
				checkmarkImage.setVisibility(View.INVISIBLE);
				updateCalorieDisplay();
				videoSurface.setVisibility(View.INVISIBLE);
				animationImage.setVisibility(View.INVISIBLE);				
				finishedLayout.setVisibility(View.VISIBLE);
			}
		}	
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	/**
	 * The video player needs the surface, so it is released together with it; resumeWorkout or the
	 * next step recreates it through prepareVideo. The timer stops as well, so ticks never run
	 * without a surface.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("surfaceDestroyed", "workoutt surfaceDestroyed called");
								
		if (countdownTimer != null) {
			Log.d("surfaceDestroyed", "workoutt timer cancelled");
			countdownTimer.cancel();
			countdownTimer.purge();						
		}							

		if (videoPlayer != null) {
			Log.d("release Video Player", "workoutt videoMediaPlayer released");					
			videoPlayer.release();			
			videoPlayer = null;			
		}
		
	    // The Fit client is disconnected only while it is connected or still connecting.
	    if (fitClient != null && (fitClient.isConnected() || fitClient.isConnecting())) {
	    	fitClient.disconnect();
	    }
	}		

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Both fade animations end here, so animationImage is hidden after a fade in as well as a fade
	 * out.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	    Log.d("onAnimationEnd", "onAnimationEnd called");
		animationImage.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {		
	}
	
	// called by the countdown timer; runs the tick on the UI thread
	final void postTimerTick() {
		runOnUiThread(postUiRunnable);
	}
	
	/**
	 * For workoutLength 0 the 37-second cycle runs as follows. Ticks 36 and 35 show red rest, and
	 * 36 also plays the step's cue when sound is on. Ticks 34 and 33 show yellow and 32 and 31
	 * show green. Ticks 30 down to 1 show the number and each add one to secondsCompleted, and 0
	 * resets the cycle and advances. Lengths 1 and 2 shift the same pattern to 51–46 and 66–61.
	 * The cases meant for another length fall to the counting path.
	 */
	final void onTimerTick() {
		// Focus is requested one tick before the high chime plays: 31 then 30 for length 0, 46
		// then 45 for length 1, 61 then 60 for length 2. This is skipped when sound or the
		// start-audio setting is off.
		if (soundEnabled == true && startAudioEnabled == true) {
			if (workoutLength == 2 && counter == 61) {
				requestAudioFocus();
			} else if (workoutLength == 1 && counter == 46) {
				requestAudioFocus();
			} else if (workoutLength == 0 && counter == 31) {
				requestAudioFocus();
			}			
			if (workoutLength == 2 && counter == 60) {
				playHighChime();
			} else if (workoutLength == 1 && counter == 45) {
				playHighChime();
			} else if (workoutLength == 0 && counter == 30) {
				playHighChime();
			}
		}
		
		// Every case ends in its own break, so the length-specific branches never fall through
		// into the next value.
		switch (counter) {		
			// Counter is reset before startCurrentExercise, which reads currentSequence and moves
			// it on. No second is counted for zero, so length 0 adds exactly 30 seconds per step
			// (30 down to 1).
			case 0:							        
		        if (workoutLength == 0) {
		        	counter = 37;
		        } else if (workoutLength == 1) {
		        	counter = 52;
		        } else if (workoutLength == 2) {
		        	counter = 67;
		        }		        
		        counterText.setVisibility(View.INVISIBLE);
		        statusText.setText(2131100698);
				counterText.setVisibility(View.INVISIBLE);
				statusText.setTextColor(0xffff0000);
				statusText.setVisibility(View.VISIBLE);
				startCurrentExercise();
		        break;
		    // The last counted second also fades animationImage out, ahead of the next step's fade
		    // in at zero.
		    case 1:
		    	++secondsCompleted;
		        animationImage.setVisibility(View.VISIBLE);
                animateOut();
		        counterText.setVisibility(View.VISIBLE);		       
		        statusText.setVisibility(View.INVISIBLE);
				counterText.setText("" + counter);
		        break;
		    // Counted for every length. On the last step of each run (10 or 20), the interstitial
		    // gets its keywords and starts loading, so it has up to 30 seconds to load before
		    // completeWorkout posts workoutDoneRunnable.
		    case 30:
		    	++secondsCompleted;
				counterText.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.INVISIBLE);
				counterText.setText("" + counter);				
				animationImage.setVisibility(View.INVISIBLE);
				
				if (currentSequence == 10 || currentSequence == 20) {
					setInterstitialKeywords();
					
					try {						
						interstitialAd.load();
					} catch (Exception e) {					
					}
				}
                
                break;
		    // For length 0, 32 and 31 are the green ticks. For the longer lengths these values are
		    // ordinary counted seconds.
		    case 31:
		    	if (workoutLength == 0) {
					statusText.setText(2131100696);
					statusText.setTextColor(0xff00ff00);
					statusText.setVisibility(View.VISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    } else {
			    	counterText.setVisibility(View.VISIBLE);
		    		++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }
		    case 32:
		    	if (workoutLength == 0) {
					statusText.setText(2131100696);
					statusText.setTextColor(0xff00ff00);
					statusText.setVisibility(View.VISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    } else {
			    	counterText.setVisibility(View.VISIBLE);
		    		++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }
		    // For length 0, 34 and 33 are the yellow ticks. For the longer lengths they are
		    // counted seconds.
		    case 33:
		    	if (workoutLength == 0) {
					statusText.setText(2131100700);
					statusText.setTextColor(0xffffff00);
					statusText.setVisibility(View.VISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    } else {
			    	counterText.setVisibility(View.VISIBLE);
			    	++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }
		    case 34:
		    	if (workoutLength == 0) {
					statusText.setText(2131100700);
					statusText.setTextColor(0xffffff00);
					statusText.setVisibility(View.VISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    } else {
			    	counterText.setVisibility(View.VISIBLE);
			    	++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }
		    // For length 0, 35 repeats the red rest prompt. For the longer lengths it is a counted
		    // second.
		    case 35:
		    	if (workoutLength == 0) {
					statusText.setText(2131100698);
					counterText.setVisibility(View.INVISIBLE);
					statusText.setTextColor(0xffff0000);
					statusText.setVisibility(View.VISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    } else {
			    	counterText.setVisibility(View.VISIBLE);
			    	++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }
		    // At this point currentSequence was advanced at the last zero, or set when the run
		    // started, so the cue chosen is the one for the step now resting.
		    case 36:
				if (workoutLength == 0) {
					if (soundEnabled) {
						playCompletionChime();
					}
					statusText.setText(2131100698);
					counterText.setVisibility(View.INVISIBLE);
					statusText.setTextColor(0xffff0000);
					statusText.setVisibility(View.VISIBLE);
			    	break;
			    } else {
			    	counterText.setVisibility(View.VISIBLE);
					++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }		    
		    // For length 1, 47 and 46 are green, 49 and 48 yellow, 50 and 51 red, and 51 also
		    // plays the cue. For length 0 these values never occur; for length 2 they are counted
		    // seconds.
		    case 46:
				if (workoutLength == 1) {
					statusText.setText(2131100696);
					statusText.setTextColor(0xff00ff00);
					statusText.setVisibility(View.VISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    } else {
			    	counterText.setVisibility(View.VISIBLE);
			    	++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }
		    case 47:
				if (workoutLength == 1) {
					statusText.setText(2131100696);
					statusText.setTextColor(0xff00ff00);
					statusText.setVisibility(View.VISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    } else {
			    	counterText.setVisibility(View.VISIBLE);
			    	++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }
		    case 48:
				if (workoutLength == 1) {
					statusText.setText(2131100700);
					statusText.setTextColor(0xffffff00);
					statusText.setVisibility(View.VISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    } else {
			    	counterText.setVisibility(View.VISIBLE);
			    	++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }
		    case 49:
				if (workoutLength == 1) {
					statusText.setText(2131100700);
					statusText.setTextColor(0xffffff00);
					statusText.setVisibility(View.VISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    } else {
			    	counterText.setVisibility(View.VISIBLE);
			    	++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }
		    case 50:
				if (workoutLength == 1) {
					statusText.setText(2131100698);
					counterText.setVisibility(View.INVISIBLE);
					statusText.setTextColor(0xffff0000);
					statusText.setVisibility(View.VISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    } else {
			    	counterText.setVisibility(View.VISIBLE);
			    	++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }
		    case 51:
		    	if (workoutLength == 1) {
		    		if (soundEnabled) {
		    			playCompletionChime();
		    		}
					statusText.setText(2131100698);
					counterText.setVisibility(View.INVISIBLE);
					statusText.setTextColor(0xffff0000);
					statusText.setVisibility(View.VISIBLE);
			    	break;
			    } else {
			    	counterText.setVisibility(View.VISIBLE);
			    	++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }
		    // For length 2, 62 and 61 are green, 64 and 63 yellow, 65 and 66 red, and 66 also
		    // plays the cue. For shorter lengths they are counted seconds.
		    case 61:
				if (workoutLength == 2) {
					statusText.setText(2131100696);
					statusText.setTextColor(0xff00ff00);
					statusText.setVisibility(View.VISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
				} else {
					counterText.setVisibility(View.VISIBLE);
		    		++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
		    		break;
			    }
		    case 62:
				if (workoutLength == 2) {
					statusText.setText(2131100696);
					statusText.setTextColor(0xff00ff00);
					statusText.setVisibility(View.VISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
				} else {
					counterText.setVisibility(View.VISIBLE);
			    	++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }
		    case 63:
				if (workoutLength == 2) {
					statusText.setText(2131100700);
					statusText.setTextColor(0xffffff00);
					statusText.setVisibility(View.VISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
				} else {
					counterText.setVisibility(View.VISIBLE);
					++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }
		    case 64:
				if (workoutLength == 2) {
					statusText.setText(2131100700);
					statusText.setTextColor(0xffffff00);
					statusText.setVisibility(View.VISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
				} else {
					counterText.setVisibility(View.VISIBLE);
					++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }
		    case 65:
				if (workoutLength == 2) {
					statusText.setText(2131100698);
					counterText.setVisibility(View.INVISIBLE);
					statusText.setTextColor(0xffff0000);
					statusText.setVisibility(View.VISIBLE);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
				} else {
					counterText.setVisibility(View.VISIBLE);
					++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }
		    case 66:
				if (workoutLength == 2) {
					if (soundEnabled) {
						playCompletionChime();
					}
					statusText.setText(2131100698);
					counterText.setVisibility(View.INVISIBLE);
					statusText.setTextColor(0xffff0000);
					statusText.setVisibility(View.VISIBLE);
			    	break;
			    } else {
			    	counterText.setVisibility(View.VISIBLE);
			    	++secondsCompleted;
					statusText.setVisibility(View.INVISIBLE);
					counterText.setText("" + counter);
					animationImage.setVisibility(View.INVISIBLE);
			    	break;
			    }		    
		    // Any other value is a counted exercise second, for example 29 down to 2 for every
		    // length, or 45 to 37 for length 1.
		    default:		    
		    	++secondsCompleted;
			    counterText.setVisibility(View.VISIBLE);
			    statusText.setVisibility(View.INVISIBLE);
			    counterText.setText("" + counter);
			    animationImage.setVisibility(View.INVISIBLE);
			    break;
	    }
	}

	/**
	 * Shows the position within a run of ten. Steps 1–10 show as they are, 11–20 minus 10 and
	 * 21–30 minus 20, so step 14 shows 4/10. Step 0 or values above 30 leave the text unchanged.
	 */
	private void updateProgressText() {
		if (currentSequence >= 1 && currentSequence <= 10) {
			progressText.setText(String.format("%d/%d", currentSequence + 0, 10));
		} else if (currentSequence >= 11 && currentSequence <= 20) {
			progressText.setText(String.format("%d/%d", currentSequence - 10, 10));
		} else if (currentSequence >= 21 && currentSequence <= 30) {
			progressText.setText(String.format("%d/%d", currentSequence - 20, 10));
		}
	}

	/**
	 * Sets the name for steps 1–30 first. With instructions off, the title for workoutSelected 0–4
	 * then replaces it. The result is shrunk to fit on every call.
	 */
	private void updateExerciseName() {
		switch(currentSequence) {
			case 1:
				exerciseNameText.setText(2131099954);
		    	break;
		    case 2:
		    	exerciseNameText.setText(2131099965);
		    	break;
		    case 3:
		    	exerciseNameText.setText(2131099976);
		    	break;
		    case 4:
		    	exerciseNameText.setText(2131099978);
		    	break;
		    case 5:
		    	exerciseNameText.setText(2131099979);
		    	break;
		    case 6:
		    	exerciseNameText.setText(2131099980);
		    	break;
		    case 7:
		    	exerciseNameText.setText(2131099981);
		    	break;
		    case 8:
		    	exerciseNameText.setText(2131099982);
		    	break;
		    case 9:
		    	exerciseNameText.setText(2131099983);
		    	break;
		    case 10:
		    	exerciseNameText.setText(2131099955);
		    	break;		        			        			    
		    case 11:    	
		    	exerciseNameText.setText(2131099956);
		    	break;
		    case 12:
		    	exerciseNameText.setText(2131099957);
		    	break;
		    case 13:
		    	exerciseNameText.setText(2131099958);
		    	break;
		    case 14:
		    	exerciseNameText.setText(2131099959);
		    	break;
		    case 15:
		    	exerciseNameText.setText(2131099960);
		    	break;
		    case 16:
		    	exerciseNameText.setText(2131099961);
		    	break;
		    case 17:
		    	exerciseNameText.setText(2131099962);
		    	break;
		    case 18:
		    	exerciseNameText.setText(2131099963);
		    	break;
		    case 19:
		    	exerciseNameText.setText(2131099964);
		    	break;			        
		    case 20:
		    	exerciseNameText.setText(2131099966);
		    	break;		        			
		    case 21:
		    	exerciseNameText.setText(2131099967);
		    	break;
		    case 22:
		    	exerciseNameText.setText(2131099968);
		    	break;
		    case 23:
		    	exerciseNameText.setText(2131099969);
		    	break;
		    case 24:
		    	exerciseNameText.setText(2131099970);
		    	break;
		    case 25:
		    	exerciseNameText.setText(2131099971);
		    	break;
		    case 26:
		    	exerciseNameText.setText(2131099972);
		    	break;
		    case 27:
		    	exerciseNameText.setText(2131099973);
		    	break;
		    case 28:
		    	exerciseNameText.setText(2131099974);
		    	break;
		    case 29:
		    	exerciseNameText.setText(2131099975);
		    	break;
		    case 30:
		    	exerciseNameText.setText(2131099977);
		    	break;
		}
		
		// without spoken instructions the workout title is shown instead of the exercise name
		if (instructionsEnabled == false) {
			if (workoutSelected == 0) {
				exerciseNameText.setText(2131099931);
			} else if (workoutSelected == 1) {
				exerciseNameText.setText(2131099935);
			} else if (workoutSelected == 2) {
				exerciseNameText.setText(2131099939);
			} else if (workoutSelected == 3) {
				exerciseNameText.setText(2131099875);
			} else if (workoutSelected == 4) {
				exerciseNameText.setText(2131099773);
			}
		}
	    
	    fitTextToWidth(exerciseNameText);
	}

	/**
	 * Builds the muscle line as preModifier + first muscle [+ AB_SEPARATOR + second muscle] +
	 * postModifier. With instructions off the names come from string resources and go into
	 * targetMuscle2Text. With instructions on they are fixed English names written to
	 * targetMuscleText, which is also fitted to width.
	 */
	private void updateTargetMuscles() {
		String preModifier = getString(2131100720);
	    String targetMusclesn1 = "";
	    String targetMusclesn2 = "";  	    	    
		String postModifier = getString(2131100729);
		String AB_SEPARATOR = getString(2131100714);
	    String targetMusclesPost1 = "";
	    String targetMusclesPost2 = "";
	    String bangPost1 = "";
	    String bangPost2 = "";
	    String bangPost3 = "";
	    String bangPost4 = "";
	    String banger = "";
     
		// The two switches are mutually exclusive because each tests one value of
		// instructionsEnabled.
		if  (instructionsEnabled == false) {				
		    switch(currentSequence) {			        
		        case 1:
		        	targetMusclesn1 = getString(2131099924);
		    		break;
        	    case 2:
        	    	targetMusclesn1 = getString(2131099866);
        	    	break;
        	    case 3:
		        	targetMusclesn1 = getString(2131099866);
		        	break;
		        case 4:
		    		targetMusclesn1 = getString(2131099736);
					targetMusclesn2 = getString(2131099866);
					break;
				case 5:
		        	targetMusclesn1 = getString(2131099852);
		        	break;
				case 6:
		    		targetMusclesn1 = getString(2131099924);
		    		break;
    	        case 7:
		        	targetMusclesn1 = getString(2131099736);
					targetMusclesn2 = getString(2131099866);
					break;
    	        case 8:
    	        	targetMusclesn1 = getString(2131099924);
    	        	break;
		        case 9:
		        	targetMusclesn1 = getString(2131099736);
		        	break;    	        			        
	        	case 10:
			    	targetMusclesn1 = getString(2131099736);
			    	targetMusclesn2 = getString(2131099742);
			    	break; 
			    case 11:
			    	targetMusclesn1 = getString(2131099852);
			    	break;
			    case 12:
				    targetMusclesn1 = getString(2131099866);
					targetMusclesn2 = getString(2131099852);
				    break;
			    case 13:
			    	targetMusclesn1 = getString(2131099736);
			    	break;
				case 14:
					targetMusclesn1 = getString(2131099866);
					targetMusclesn2 = getString(2131099924);
					break;
				case 15:
					targetMusclesn1 = getString(2131099736);
					break;
				case 16:
					targetMusclesn1 = getString(2131099852);
					break;
				case 17:
					targetMusclesn1 = getString(2131099852);
					break;
				case 18:
					targetMusclesn1 = getString(2131099866);
					targetMusclesn2 = getString(2131099924);
					break;
				case 19:
					targetMusclesn1 = getString(2131099866);
					targetMusclesn2 = getString(2131099770);
					break;			        
				case 20:
					targetMusclesn1 = getString(2131099866);
					targetMusclesn2 = getString(2131099770);
					break;
				case 21:
					targetMusclesn1 = getString(2131099924);
					break;
				case 22:
					targetMusclesn1 = getString(2131099866);
					break;
				case 23:
					targetMusclesn1 = getString(2131099924);
					break;
				case 24:
					targetMusclesn1 = getString(2131099924);
					break;
				case 25:
					targetMusclesn1 = getString(2131099852);
					break;
				case 26:
					targetMusclesn1 = getString(2131099866);
					break;
				case 27:
					targetMusclesn1 = getString(2131099852);
					break;
				case 28:
					targetMusclesn1 = getString(2131099852);
					break;
				case 29:
					targetMusclesn1 = getString(2131099866);
					break;
				case 30:
					targetMusclesn1 = getString(2131099866);
					break;
            }	
		}
		
		if  (instructionsEnabled == true) {
	    	switch(currentSequence) {			        
	            case 1:
	    	    	targetMusclesn1 = "Upper Abs";
	        		break;
        	    case 2:
        	    	targetMusclesn1 = "Obliques";
        	    	break;
        	    case 3:
        	    	targetMusclesn1 = "Obliques";
        	    	break;
		        case 4:
		            targetMusclesn1 = "Abs";
		    		targetMusclesn2 = "Obliques";
		    		break;
    	        case 5:
    	        	targetMusclesn1 = "Lower Abs";
    	        	break;
    	        case 6:
    	            targetMusclesn1 = "Upper Abs";
    	        	break;
        	    case 7:
		            targetMusclesn1 = "Abs";
		    		targetMusclesn2 = "Obliques";
		    		break;
        	    case 8:
        	    	targetMusclesn1 = "Upper Abs";
        	    	break;
    	        case 9:
    	    		targetMusclesn1 = "Abs";
    	    		break; 
    	        case 10:
        	    	targetMusclesn1 = "Abs";
        	    	targetMusclesn2 = "Back";
        	    	break;
			    case 11:
			    	targetMusclesn1 = "Lower Abs";
			    	break;
			    case 12:
				    targetMusclesn1 = "Obliques";
					targetMusclesn2 = "Lower Abs";
				    break;
			    case 13:
			    	targetMusclesn1 = "Abs";
			    	break;
				case 14:
					targetMusclesn1 = "Obliques";
					targetMusclesn2 = "Upper Abs";
					break;
				case 15:
					targetMusclesn1 = "Abs";
					break;
				case 16:
					targetMusclesn1 = "Lower Abs";
					break;
				case 17:
					targetMusclesn1 = "Lower Abs";
					break;
				case 18:
					targetMusclesn1 = "Obliques";
					targetMusclesn2 = "Upper Abs";
					break;
				case 19:
					targetMusclesn1 = "Obliques";
					targetMusclesn2 = "Core";
					break;			        
				case 20:
					targetMusclesn1 = "Obliques";
					targetMusclesn2 = "Core";
					break;
				case 21:
					targetMusclesn1 = "Upper Abs";
					break;
				case 22:
					targetMusclesn1 = "Obliques";
					break;
				case 23:
					targetMusclesn1 = "Upper Abs";
					break;
				case 24:
					targetMusclesn1 = "Upper Abs";
					break;
				case 25:
					targetMusclesn1 = "Lower Abs";
					break;
				case 26:
					targetMusclesn1 = "Obliques";
					break;
				case 27:
					targetMusclesn1 = "Lower Abs";
					break;
				case 28:
					targetMusclesn1 = "Lower Abs";
					break;
				case 29:
					targetMusclesn1 = "Obliques";
					break;
				case 30:
					targetMusclesn1 = "Obliques";
					break;
			}
		}

		// With no second muscle the single form is used, e.g. preModifier + "Upper Abs" +
		// postModifier for step 1. Step 4 with instructions on gives preModifier + "Abs" +
		// AB_SEPARATOR + "Obliques" + postModifier.
		if (targetMusclesn2.length()==0)	{
			banger = banger + preModifier + targetMusclesn1 + postModifier; 
		} else if (targetMusclesPost1.length()==0)	{
			banger = banger + preModifier + targetMusclesn1 + AB_SEPARATOR + targetMusclesn2 + postModifier; 
		} else if (targetMusclesPost2.length()==0)	{
			banger = banger + preModifier + targetMusclesn1 + AB_SEPARATOR + targetMusclesn2 + AB_SEPARATOR + targetMusclesPost1 + postModifier; 
		} else if (bangPost1.length()==0)	{
			banger = banger + preModifier + targetMusclesn1 + AB_SEPARATOR + targetMusclesn2 + AB_SEPARATOR + targetMusclesPost1 + AB_SEPARATOR + targetMusclesPost2 + postModifier;
		} else if (bangPost2.length()==0)	{
			banger = banger + preModifier + targetMusclesn1 + AB_SEPARATOR + targetMusclesn2 + AB_SEPARATOR + targetMusclesPost1 + AB_SEPARATOR + targetMusclesPost2 + AB_SEPARATOR + bangPost1 + postModifier;
		} else if (bangPost3.length()==0)	{
			banger = banger + preModifier + targetMusclesn1 + AB_SEPARATOR + targetMusclesn2 + AB_SEPARATOR + targetMusclesPost1 + AB_SEPARATOR + targetMusclesPost2 + AB_SEPARATOR + bangPost1 + AB_SEPARATOR + bangPost2 + postModifier;
		} else if (bangPost4.length()==0)	{
			banger = banger + preModifier + targetMusclesn1 + AB_SEPARATOR + targetMusclesn2 + AB_SEPARATOR + targetMusclesPost1 + AB_SEPARATOR + targetMusclesPost2 + AB_SEPARATOR + bangPost1 + AB_SEPARATOR + bangPost2 + AB_SEPARATOR + bangPost3 + postModifier;
		} else {
			banger = "";
		}
		
		// Only one of the two muscle views carries text and is visible at a time; the visibility
		// switch below matches this choice.
		if (instructionsEnabled == true) {			        
		  	targetMuscleText.setText(banger);			        	
		} else {			    			        
		  	targetMuscle2Text.setText(banger);
		}        			        
		  			    	
		if (instructionsEnabled == true) {
		    fitTextToWidth(targetMuscleText);
		}      			    	
		  			    	
		if (instructionsEnabled == true) {			    	
			targetMuscleText.setVisibility(View.VISIBLE);
			targetMuscle2Text.setVisibility(View.INVISIBLE);
		} else {
			targetMuscleText.setVisibility(View.INVISIBLE);
			targetMuscle2Text.setVisibility(View.VISIBLE);
		}
	}

	private void updateHints() {		
		switch(currentSequence) {
			case 1:				
				hintsText.setText("-Both hands behind head\n-Keep lower back on floor\n-Lift shoulders off floor, engaging core");
				break;
		    case 2:
		    	hintsText.setText("-Right hand behind head\n-Left hand on right obliques\n-Lift right shoulder off floor\n-Bring right elbow towards left knee");
		    	break;
		    case 3:
		    	hintsText.setText("-Left hand behind head\n-Right hand on left obliques\n-Lift left shoulder off floor\n-Bring left elbow towards right knee");
		    	break;
		    case 4:
		    	hintsText.setText("-Both hands behind head\n-Move legs in bicycle motion\n-Lift right shoulder off floor towards left knee\n-Repeat on other side and alternate");
		    	break;
		    case 5:
		    	hintsText.setText("-Both hands behind head\n-Lift shoulders off floor into crunch and hold\n-With legs bent, pull knees in towards head\n-Movement should be minimal, only a few inches");
		    	break;
		    case 6:
		    	hintsText.setText("-Lie flat on floor with arms straight above head\n-Keep arms against ears\n-Lift shoulders off floor");
		    	break;
		    case 7:
		    	hintsText.setText("-Both hands behind head\n-Lift right shoulder off floor and lift left leg off floor\n-Bring right elbow to left knee\n-Repeat on other side and alternate");
		    	break;
		    case 8:
		    	hintsText.setText("-Both hands on thighs\n-Lift shoulders off floor, reaching hands up towards knees");
		    	break;
		    case 9:
		    	hintsText.setText("-Both hands behind head\n-Legs straight up in air\n-Lift shoulders off floor, reaching chest towards feet");
		    	break;
    	    case 10:
		    	hintsText.setText("-Lie face down\n-Push up off floor onto elbows and toes\n-Hold position, keeping back flat throughout exercise");
		    	break;    	    
		    case 11:
		    	hintsText.setText("-Begin seated, knees bent, feet flat, arms reaching forward\n-Roll back, curling spine\n-Return to starting position using abs");
		    	break;
		    case 12:
		    	hintsText.setText("-Begin seated, knees bent, leaning back, arms clasping one another\n-Twist to one side, rotating spine\n-Pass through center, twisting to other side");	    	
		    	break;
			case 13:
				hintsText.setText("-Begin balancing on sit bones, knees bent, feet up, hands on outside of knees\n-Lean back half way, straightening legs\n-Maintain balance and return to starting position");
		    	break;
			case 14:
				hintsText.setText("-Begin in flexion, arms reaching along sides, knees bent, feet flat\n-Reach right hand towards right heel\n-Reach left hand towards left heel");
		    	break;
			case 15:
				hintsText.setText("-Begin in flexion, arms supporting head, legs together and reaching straight up\n-Keeping abs tight, lower legs halfway to floor\n-Use abs to pull legs back to starting position");
		    	break;
			case 16:
				hintsText.setText("-Lie down, arms by sides, knees bent, feet up\n-Using lower abs, curl tailbone off floor, keeping knees bent\n-Slowly return");
		    	break;
			case 17:
				hintsText.setText("-Lie down, arms resting by sides, legs together, feet flexed and reaching straight up\n-Using lower abs, curl tailbone off floor\n-Slowly return");
		    	break;
			case 18:
				hintsText.setText("-Lie down, arms open and reaching out to sides on diagonal, legs apart and reaching straight up\n-Reach right arm towards left foot\n-Reach left arm towards right foot");
		    	break;
			case 19:
				hintsText.setText("-Begin lying on right side, right elbow under shoulder, stack feet, lift hips off floor\n-Hold position, squeezing abs and inner thighs");
		    	break;			        
			case 20:
				hintsText.setText("-Begin lying on left side, left elbow under shoulder, stack feet, lift hips off floor\n-Hold position, squeezing abs and inner thighs");
		    	break;
			case 21:
				hintsText.setText("-Hold a dumbbell just above chest\n-Slowly flex up, keeping weight off chest\n-Slowly lower down and repeat");
				break;
			case 22:
				hintsText.setText("-Sit down and lean back\n-Lift feet off floor, pull knees together\n-Hold dumbbell with both hands, twist to the side\n-Repeat on other side");
				break;
			case 23:
				hintsText.setText("-Lie on back, feet flexed, hands reaching over head\n-Reach arms up, roll up, contracting abs, keep spine round\n-Reach as far forward as you can, then roll down slowly, articulating spine");
				break;
			case 24:
				hintsText.setText("-Lie on back and reach both legs straight up\n-Flex up and grab right leg while you stretch left leg away\n-Switch legs, grab left leg while stretching right leg away\n-Continue alternating");
				break;
			case 25:
				hintsText.setText("-Get into a plank position, hands under shoulders, body straight\n-Pull right knee in and toward left elbow\n-Return leg and pull left knee in toward right elbow\n-Continue alternating");
				break;
			case 26:
				hintsText.setText("-Begin kneeling, hip distance apart, dumbbell over head\n-Slowly bend body to side, keeping abs tight\n-Slowly return to starting position\n-Repeat on other side");
				break;
			case 27:
				hintsText.setText("-Sit with knees bent and feet secured under two dumbbells\n-Reach arms straight over head\n-Hinge back, maintaining a straight spine\n-Pause and slowly return to starting position");
				break;
			case 28:
				hintsText.setText("-Prop yourself up on forearms and reach legs straight off floor\n-Draw a circle with legs to the right\n-Return legs to center\n-Draw a circle with legs to the left");
				break;
			case 29:
				hintsText.setText("-Sit on right hip, right hand on the floor\n-Bend knees and cross top ankle in front of bottom leg\n-Lift hips off floor and squeeze thighs together\n-Reach top arm over head as you bend body to the right");
				break;
			case 30:
				hintsText.setText("-Sit on left hip, left hand on the floor\n-Bend knees and cross top ankle in front of bottom leg\n-Lift hips off floor and squeeze thighs together\n-Reach top arm over head as you bend body to the left");
				break;
		}
		
		// Hints are filled in either way, but shown only with instructions on. Step 0 or values
		// above 30 keep the previous text.
		if (instructionsEnabled == true) {		    
			hintsText.setVisibility(View.VISIBLE);
		} else {
			hintsText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shrinks the text one pixel at a time until its measured bounds fit inside the content width
	 * minus a 10 px margin. For example, with a 300 px content width the loop stops once the
	 * bounds are at most 290 px. Text is never enlarged again, so repeated calls can only keep or
	 * reduce the size.
	 */
	private void fitTextToWidth(TextView view) {
		float viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();				
		float textWidth;		
		TextPaint tp = view.getPaint();					
		Rect bounds = new Rect();
		tp.getTextBounds(view.getText().toString(), 0, view.getText().toString().length(), bounds);		
		textWidth = bounds.width();			

		// Bounds are measured again after each size change because the paint follows the new size.
		while (textWidth > viewWidth - 10.0F) {				
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (view.getTextSize() - 1));				
			view.getPaint().getTextBounds(view.getText().toString(), 0, view.getText().toString().length(), bounds);
			textWidth = bounds.width();			
		}
	}

	/**
	 * Same loop, but it compares a quarter of the text width with the full content width and uses
	 * no margin. For a 100 px button, 500 px of text (quarter 125) keeps shrinking and stops once
	 * the text measures 400 px or less.
	 */
	private void fitTextToWidthQuarter(TextView view) {
		float viewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();				
		float textWidth;		
		TextPaint tp = view.getPaint();					
		Rect bounds = new Rect();
		tp.getTextBounds(view.getText().toString(), 0, view.getText().toString().length(), bounds);		
		textWidth = bounds.width() / 4;			

		while (textWidth > viewWidth) {				
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (view.getTextSize() - 1));				
			view.getPaint().getTextBounds(view.getText().toString(), 0, view.getText().toString().length(), bounds);
			textWidth = bounds.width() / 4;			
		}
	}

	/**
	 * Restarts at the step before currentSequence through startPreviousStep. For example, at step
	 * 5 it shows step 4, and the next zero tick moves on to 5 again.
	 */
	private void startCurrentStep() {
		startPreviousStep(currentSequence);
	}
	
	/**
	 * Advances the workout: each case starts the step after currentSequence, so 1 starts step 2
	 * and 11 starts 12. Cases 10 and 20, the last steps of each run, complete the workout. Any
	 * other value does nothing.
	 */
	private void startCurrentExercise() {
		switch(currentSequence) {
			case 1:
		    	startRightObliqueCrunch();
		    	break;
		    case 2:
		    	startLeftObliqueCrunch();
		    	break; 
		    case 3:
		    	startBicycleCrunch();
		    	break;
		    case 4:
		    	startReverseCrunch();
		    	break;
		    case 5:
		    	startLongArmCrunch();
		    	break;
		    case 6:
		    	startCrossoverCrunch();
		    	break;
		    case 7:
		    	startHalfCurl();
		    	break;
		    case 8:
		    	startVerticalLegCrunch();
		    	break;
		    case 9:
		    	startPlank();
		    	break;
		    case 10:
		    	completeWorkout();
		    	break;
		    case 11:    
		    	startCSitRotation();
		    	break;
		    case 12:
		    	startInOutTeaser();
		    	break;
		    case 13:
		    	startHeelTaps();
		    	break;
		    case 14:
		    	startStraightLegReach();
		    	break;
		    case 15:
		    	startBentKneeCurlUp();
		    	break;
		    case 16:
		    	startStraightLegCurlUp();
		    	break;
		    case 17:
		    	startDiagonalCrunch();
		    	break;
		    case 18:
		    	startRightSidePlank();
		    	break;
		    case 19:
		    	startLeftSidePlank();
		    	break;			        
		    case 20:
		    	completeWorkout();
		    	break;
		}
	}

	/**
	 * Each start method runs the same sequence: fade animationImage in, request audio focus, set
	 * currentSequence, clear workoutComplete, then refresh the texts and the video.
	 * currentSequence has to be set before the update calls and prepareVideo, since they all
	 * switch on it.
	 */
	private void startCrunch() {
		animateIn();
		requestAudioFocus();
		currentSequence = 1;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();				
	}

	private void startRightObliqueCrunch() {
		animateIn();
		requestAudioFocus();
		currentSequence = 2;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void startLeftObliqueCrunch() {
		animateIn();
		requestAudioFocus();
		currentSequence = 3;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void startBicycleCrunch() {
		animateIn();
		requestAudioFocus();
		currentSequence = 4;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void startReverseCrunch() {
		animateIn();
		requestAudioFocus();
		currentSequence = 5;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void startLongArmCrunch() {
		animateIn();
		requestAudioFocus();
		currentSequence = 6;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void startCrossoverCrunch() {
		animateIn();
		requestAudioFocus();
		currentSequence = 7;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void startHalfCurl() {
		animateIn();
		requestAudioFocus();
		currentSequence = 8;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void startVerticalLegCrunch() {
		animateIn();
		requestAudioFocus();
		currentSequence = 9;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	/**
	 * Step 10 is the last of the first run; its zero tick leads to completeWorkout through
	 * startCurrentExercise.
	 */
	private void startPlank() {
		animateIn();
		requestAudioFocus();
		currentSequence = 10;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	/**
	 * First step of the second run. It is reached from startStepAt(11) and startPreviousStep, but
	 * no case of startCurrentExercise calls it.
	 */
	private void startHalfCurlBack() {
		animateIn();
		requestAudioFocus();
		currentSequence = 11;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void startCSitRotation() {
		animateIn();
		requestAudioFocus();
		currentSequence = 12;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void startInOutTeaser() {
		animateIn();
		requestAudioFocus();
		currentSequence = 13;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void startHeelTaps() {
		animateIn();
		requestAudioFocus();
		currentSequence = 14;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void startStraightLegReach() {
		animateIn();
		requestAudioFocus();
		currentSequence = 15;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void startBentKneeCurlUp() {
		animateIn();
		requestAudioFocus();
		currentSequence = 16;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void startStraightLegCurlUp() {
		animateIn();
		requestAudioFocus();
		currentSequence = 17;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void startDiagonalCrunch() {
		animateIn();
		requestAudioFocus();
		currentSequence = 18;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void startRightSidePlank() {
		animateIn();
		requestAudioFocus();
		currentSequence = 19;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	/**
	 * Step 20 is the last of the second run; its zero tick leads to completeWorkout.
	 */
	private void startLeftSidePlank() {
		animateIn();
		requestAudioFocus();
		currentSequence = 20;
		workoutComplete = false;
		updateProgressText();
		updateExerciseName();
		updateTargetMuscles();
		updateHints();
		prepareVideo();
	}

	private void completeWorkout() {
		// Seconds are added to the day and week totals before updateCalorieDisplay reads them, so
		// those totals include this workout.
		saveWorkoutSeconds();
		updateCalorieDisplay();
		
		FlurryAgent.logEvent("Workout Completed");
		
		// The timer is stopped first so no tick can advance or reset counter while the finished
		// state is being set up.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer.purge();						
		}		
		
		// The player is stopped before it is released, and the field is cleared so resumeWorkout
		// or the next run builds a new one.
		if (videoPlayer != null) {
			videoPlayer.stop();
		}
		
		if (videoPlayer != null) {
			videoPlayer.release();			
			videoPlayer = null;			
		}		
		
		// These values mark the finished state: with isRunning false and workoutComplete true
		// stored, surfaceCreated later shows the finished layout instead of restarting.
		workoutComplete = true;
		completeWorkoutSaved = false;
		partialWorkoutSaved = false;
		currentSequence = 0;
		isRunning = false;			
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	prefsEditor = prefs.edit();
    	prefsEditor.putBoolean("isrunningkey", isRunning);
    	prefsEditor.putBoolean("partialworkoutkey", partialWorkoutSaved);
		prefsEditor.putBoolean("completeworkoutkey", completeWorkoutSaved);
		prefsEditor.commit();
		exerciseNameText.setText("");
		statusText.setVisibility(View.INVISIBLE);
		counterText.setVisibility(View.INVISIBLE);
		progressText.setVisibility(View.INVISIBLE);
		targetMuscleText.setVisibility(View.INVISIBLE);
		targetMuscle2Text.setVisibility(View.INVISIBLE);
		hintsText.setVisibility(View.INVISIBLE);
		pauseButton.setVisibility(View.INVISIBLE);
		repeatButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);
		resumeButton.setVisibility(View.INVISIBLE);
		checkmarkImage.setVisibility(View.INVISIBLE);
		videoSurface.setVisibility(View.INVISIBLE);
		animationImage.setVisibility(View.INVISIBLE);
		
		// The get-free button appears only when that preference holds exactly 1.
		if (prefs.getInt("showGetDWFreeButtonIntKey", 0) == 1) {
			getFreeButton.setVisibility(View.VISIBLE);
		}
        
		finishedLayout.setVisibility(View.VISIBLE);
		
		rootLayout.setKeepScreenOn(false);
		// Focus is taken ahead of the completion chime posted below.
		requestAudioFocus();
		// The ad is shown half a second after the finished layout becomes visible.
		handler.postDelayed(workoutDoneRunnable, 500);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		prefsEditor = prefs.edit();
		// Stores 11 as both current and previous app version. When the stored previous value
		// differs, including on first use where the default is 0, the completed-workout count
		// starts again from 0 before this workout is added. For example, a stored count of 7 from
		// another value becomes 1.
		prefsEditor.putInt("currentappversionkey", 11);
		
		if (11 != prefs.getInt("previousappversionkey", 0)) {						
			prefsEditor.putInt("numberOfCompletedWorkoutsKey", 0);
			prefsEditor.commit();
		}
		
		prefsEditor.putInt("previousappversionkey", 11);
		prefsEditor.commit();
				
		// The count is read back after the possible reset above, so the increment applies to the
		// value just stored.
		completedWorkoutCount = prefs.getInt("numberOfCompletedWorkoutsKey", 0);
		++completedWorkoutCount;
		prefsEditor.putInt("numberOfCompletedWorkoutsKey", completedWorkoutCount);
		prefsEditor.commit();
		Log.d("completedWorkouts", "workoutt numberOfCompletedWorkouts is " + completedWorkoutCount);
		
		// Only the third completed workout sets the superuser flag, which the keyword strings then
		// report as "yes".
		if (completedWorkoutCount == 3) {
			prefsEditor.putBoolean("superUserKey", true);
			prefsEditor.commit();
		}
		
		// With applause audio and sound both on, the chime waits 5000 ms; otherwise it waits 1500
		// ms.
		if (prefs.getBoolean("completionAudioWithApplauseKey", false) == true && soundEnabled == true) {
			handler.postDelayed(completionChimeRunnable, 5000);	
		} else {
			handler.postDelayed(completionChimeRunnable, 1500);
		}
		
		// Reminders are rescheduled from the moment of completion, replacing any that were set
		// before.
		scheduleReminders();
	}
	
	/**
	 * The positive button calls rateApp, which records that the user rated; the negative button
	 * only closes the dialog.
	 */
	final void showRatePrompt() {
		new AlertDialog.Builder(this)
			.setMessage(2131099850)
			.setPositiveButton(2131099874, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					rateApp();
				}
			})
			.setNegativeButton(2131099768, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();
	}
	
	private void scheduleReminders() {
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());		
		final boolean remindersEnabled = prefs.getBoolean("remindersSettingKey", true);
		final boolean monEnabled = prefs.getBoolean("monSettingKey", false);
		final boolean tueEnabled = prefs.getBoolean("tueSettingKey", false);
		final boolean wedEnabled = prefs.getBoolean("wedSettingKey", false);
		final boolean thuEnabled = prefs.getBoolean("thuSettingKey", false);
		final boolean friEnabled = prefs.getBoolean("friSettingKey", false);
		final boolean satEnabled = prefs.getBoolean("satSettingKey", false);
		final boolean sunEnabled = prefs.getBoolean("sunSettingKey", false);
		
		final AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);        
		// Both PendingIntents wrap the same intent. The different request codes keep them apart as
		// two alarms, and FLAG_CANCEL_CURRENT replaces any earlier instance with the same code.
		final Intent intent = new Intent(this, AlarmReceiver.class);
	    final PendingIntent pendingIntentDailyReminder = PendingIntent.getBroadcast(this, 20141, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    final PendingIntent pendingIntentWeeklyReminder = PendingIntent.getBroadcast(this, 20142, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    
	    // cancel daily and weekly reminders
	    alarmManager.cancel(pendingIntentDailyReminder);
	    alarmManager.cancel(pendingIntentWeeklyReminder);
	    
	    // schedule daily and weekly reminder only when no weekday is selected
	    if (remindersEnabled == true && (monEnabled == true || tueEnabled == true || wedEnabled == true || thuEnabled == true || friEnabled == true || satEnabled == true || sunEnabled == true)) {
    	} else if (remindersEnabled == true) {
	    	// 86400 seconds is 24 hours and 604800 seconds is 7 days, both counted from now. RTC
	    	// alarms use wall-clock time and do not wake the device.
	    	final Calendar calendarDailyReminder = Calendar.getInstance();
	        calendarDailyReminder.add(Calendar.SECOND, 86400);
	        final Calendar calendarWeeklyReminder = Calendar.getInstance();
	        calendarWeeklyReminder.add(Calendar.SECOND, 604800);
	        alarmManager.set(AlarmManager.RTC, calendarDailyReminder.getTimeInMillis(), pendingIntentDailyReminder);
	        alarmManager.set(AlarmManager.RTC, calendarWeeklyReminder.getTimeInMillis(), pendingIntentWeeklyReminder);
	    }
	}
	
	// request audio focus
    private void requestAudioFocus() {    	
    	// Focus is transient with ducking, so other audio may lower its volume instead of
    	// stopping. It is given back in onCompletion and onStop. The result is only logged, and
    	// playback goes ahead either way.
    	if (soundEnabled) {	
    		int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

        	if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            	Log.d("granted", "workoutt granted");
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            	Log.d("denied", "workoutt denied");     
            }
    	}
    }
	
	private void openFacebookPage() {
		try {
			// getPackageInfo throws when the app package is missing. The catch then opens the web
			// page, which also covers a failure to start the app's own URI.
			this.getBaseContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("fb://page/100000000000000")));			
		} catch (Exception e) {		    
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://facebook.com/ExampleWorkoutPage")));
		}			
	}

	private void followOnTwitter() {				
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());			
		boolean hasTriedToFollowOnTwitter = prefs.getBoolean("triedtofollowkey", false);

		// The first tap only records triedtofollowkey and opens the web profile. Later taps open
		// the app's post screen with the share text, URL-encoded, when the app is installed, and
		// the web profile otherwise.
		if (!hasTriedToFollowOnTwitter) {
			prefsEditor = prefs.edit();
			prefsEditor.putBoolean("triedtofollowkey", true);
			prefsEditor.commit();
			
			try {				
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://twitter.com/exampleworkouts")));
			} catch (Exception e) {			
				// no action
			}				
		} else {					     
			try {
				this.getBaseContext().getPackageManager().getPackageInfo("com.twitter.android", 0);				
				String tweetText = getString(2131100606);				
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    intent.setData(Uri.parse("twitter://post?message=" + Uri.encode(tweetText)));				
			    startActivity(intent);
			} catch (Exception e) {		    
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://twitter.com/exampleworkouts")));
			}			
		}			
	}

	/**
	 * Sends plain text through the system chooser, with a subject and body from string resources;
	 * any failure is ignored.
	 */
	private void shareApp() {
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		    intent.setType("text/plain");
		    String shareBody = getString(2131099778);
		    String shareBody2 = getString(2131100606);
		    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
		    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody2);
		    startActivity(Intent.createChooser(intent, getString(2131099887)));
		} catch (Exception e) {			
		}
	}

	/**
	 * hasAlreadyRatedKey is stored before any store is opened, so the automatic prompt stops even
	 * if no store can be reached. In the googleBuild branch the market URI is started only when
	 * some activity handles it; otherwise a toast is shown.
	 */
	final void rateApp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	prefsEditor = prefs.edit();
    	prefsEditor.putBoolean("hasAlreadyRatedKey", true);
    	prefsEditor.commit();
    	
    	if (AApplication.getInstance().googleBuild) {    		
	    	String appPackageName = getBaseContext().getPackageName();
	    	final String STR_MARKET = "market://details?id=";
	        Uri uri = Uri.parse(STR_MARKET + appPackageName);
	        
	        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
			int flags = PackageManager.MATCH_DEFAULT_ONLY;
		    // MATCH_DEFAULT_ONLY counts only activities that accept the default category, the same
		    // ones startActivity can reach with this intent.
		    if (getPackageManager().queryIntentActivities(intent, flags).size() > 0) {
		    	startActivity(intent);
		    } else {
		    	Toast.makeText(getApplicationContext(), "Sorry, the market is not installed", Toast.LENGTH_LONG).show();
		    }	        
    	} else if (AApplication.getInstance().amazonBuild) {
    		String appPackageName = getBaseContext().getPackageName();    		        
	        Uri uri = Uri.parse("amzn://apps/android?p=" + appPackageName);	        
    		startActivity(new Intent(Intent.ACTION_VIEW, uri));	    	
    	}
	}

	/**
	 * The four controls are disabled at once and nextStepRunnable re-enables them 500 ms later.
	 */
	private void goToNextStep() {
		nextButton.setEnabled(false);		
		repeatButton.setEnabled(false);
		pauseButton.setEnabled(false);
        resumeButton.setEnabled(false);
        handler.postDelayed(nextStepRunnable, 500);
        
		// A visible resume button means the workout is paused. Going on implicitly resumes it: the
		// pause button returns, and the timer restarts unless the workout is at step 0.
		if (resumeButton.getVisibility() == View.VISIBLE) {
			resumeButton.setVisibility(View.INVISIBLE);
			pauseButton.setVisibility(View.VISIBLE);
			rootLayout.setKeepScreenOn(true);
			
			if (currentSequence != 0) {
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer.purge();						
				}							
				countdownTimer = new Timer();
				countdownTimer.schedule(new TimerTask() {
					public void run() {
		    			postTimerTick();
		    		}
				}, 1000, 1000);
			}
		}

		// A cue or chime still playing is stopped so it does not overlap the new step's audio.
		if (audioPlayer != null && audioPlayer.isPlaying() == true) {				
			audioPlayer.stop();				
		}
		
		// The thresholds 34, 49 and 64 are the first yellow ticks of each length. Below them (late
		// rest or exercise), the rest countdown restarts on the current step. At or above them
		// (early red rest), startCurrentStep re-enters the previous step. For example, with length
		// 0 at step 5, counter 20 restarts the rest on step 5, while counter 35 shows step 4.
		if (workoutLength == 0) {				
	        if (counter < 34) {
	        	showRestPrompt();
	        	startStepAt(currentSequence, false);
			} else {
				showRestPrompt();
				startCurrentStep();
			}
		} else if (workoutLength == 1) {				
	        if (counter < 49) {
	        	showRestPrompt();
	        	startStepAt(currentSequence, false);
			} else {
				showRestPrompt();
				startCurrentStep();
			}
		} else if (workoutLength == 2) {				
	        if (counter < 64) {
	        	showRestPrompt();
	        	startStepAt(currentSequence, false);
			} else {
				showRestPrompt();
				startCurrentStep();
			}
		}
	}

	private void repeatExercise() {
		nextButton.setEnabled(false);		
		repeatButton.setEnabled(false);
		pauseButton.setEnabled(false);
        resumeButton.setEnabled(false);		
		handler.postDelayed(repeatStepRunnable, 500);
		
		// Same implicit resume as goToNextStep: with the resume button showing, the timer restarts
		// unless the workout is at step 0.
		if (resumeButton.getVisibility() == View.VISIBLE) {			
			resumeButton.setVisibility(View.INVISIBLE);
			pauseButton.setVisibility(View.VISIBLE);
			rootLayout.setKeepScreenOn(true);
						
			if (currentSequence != 0) {
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer.purge();						
				}							
				countdownTimer = new Timer();
				countdownTimer.schedule(new TimerTask() {
					public void run() {
		    			postTimerTick();
		    		}
				}, 1000, 1000);
			}
		}
		
		if (audioPlayer != null && audioPlayer.isPlaying() == true) {				
			audioPlayer.stop();				
		}

		// The rest countdown is reset and startCurrentExercise moves to the following step. At
		// step 5 this shows step 6, and at step 10 or 20 it completes the workout.
		showRestPrompt();
		startCurrentExercise();
	}

	/**
	 * Shows the red rest prompt and resets counter to the full cycle for the current length; any
	 * other length keeps counter as it is.
	 */
	private void showRestPrompt() {
		statusText.setText(2131100698);
		counterText.setVisibility(View.INVISIBLE);
		statusText.setTextColor(0xffff0000);
		statusText.setVisibility(View.VISIBLE);
		
		if (workoutLength == 0) {					
			counter = 37;
		} else if (workoutLength == 1) {					
			counter = 52;
		} else if (workoutLength == 2) {					
			counter = 67;
		}
	}

	/**
	 * The video is paused rather than released, so resumeWorkout can continue it with start.
	 */
	private void pauseWorkout() {
		if (videoPlayer != null && videoPlayer.isPlaying() == true) {
			videoPlayer.pause();
		}
		
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer.purge();						
		}				
		
		nextButton.setEnabled(false);		
		repeatButton.setEnabled(false);
		pauseButton.setEnabled(false);
        rootLayout.setKeepScreenOn(false);
        // pauseRunnable swaps in the resume button half a second later. Until then, pause, next
        // and repeat stay disabled.
        handler.postDelayed(pauseRunnable, 500);								
	}

	private void resumeWorkout() {
		// videoPlayer is null after surfaceDestroyed or completeWorkout, in which case the video
		// is rebuilt for the current step.
		if (videoPlayer != null) {
			videoPlayer.start();
		} else {
			prepareVideo();
		}
		
		resumeButton.setVisibility(View.INVISIBLE);
		pauseButton.setVisibility(View.VISIBLE);
		rootLayout.setKeepScreenOn(true);
		
		// No timer runs at step 0, so a finished workout cannot start counting again.
		if (currentSequence != 0) {
			if (countdownTimer != null) {
				countdownTimer.cancel();
				countdownTimer.purge();						
			}				
			countdownTimer = new Timer();
			countdownTimer.schedule(new TimerTask() {
				public void run() {
					postTimerTick();
				}
			}, 1000, 1000);
		}
	}

	private void prepareVideo() {
		String vid_name = null;
        boolean usesFallbackVideo = false;
		
	    // Only steps 1–20 have a video name. For any other step vid_name stays null, getField then
	    // throws, and the catch leaves the screen without a video.
	    switch(currentSequence) {	    
		    case 1:
		    	vid_name = "basiccrunch";
		    	break;
		    case 2:
		    	vid_name = "rightobliquecrunch";
		    	break;
		    case 3:
		    	vid_name = "leftobliquecrunch";
		    	break;
		    case 4:
		    	vid_name = "bicyclecrunch";
		    	break;
		    case 5:
		    	vid_name = "reversecrunch";
		    	break;
		    case 6:
		    	vid_name = "longarmcrunch";
		    	break;
		    case 7:
		    	vid_name = "crossovercrunch";
		    	break;
		    case 8:
		    	vid_name = "halfcurl";
		    	break;
		    case 9:
		    	vid_name = "verticallegcrunch";
		    	break;
		    case 10:
		    	vid_name = "plank";
		    	break;
		    case 11:
		    	vid_name = "halfcurlback";
		    	break;
		    case 12:
		    	vid_name = "csitrotation";
		    	break;			    
			case 13:
				vid_name = "inoutteaser";
				break;
			case 14:
				vid_name = "heeltaps";
				break;
			case 15:
				vid_name = "straightlegreach";
				break;
			case 16:
				vid_name = "bentkneecurlup";
				break;
			case 17:
				vid_name = "straightlegcurlup";
				break;
			case 18:
				vid_name = "diagonalcrunch";
				break;
			case 19:
				vid_name = "rightsideplank";				
				break;			    
			case 20:
				vid_name = "leftsideplank";	
				break;
	    }
	    
        // An existing player is reset rather than replaced, so listeners and display are set again
        // below on the same object.
        try {
        	if (videoPlayer == null) {
        		videoPlayer = new MediaPlayer();
        	} else {
        		videoPlayer.reset();
        	}

        	// The raw resource id is looked up by field name through reflection on R.raw; a
        	// missing field throws and is caught.
        	int id = R.raw.class.getField(vid_name).getInt(null);        	     		
       		videoFileDescriptor = getResources().openRawResourceFd(id);
       		videoPlayer.setDataSource(videoFileDescriptor.getFileDescriptor(), videoFileDescriptor.getStartOffset(), videoFileDescriptor.getLength());    			    		        	        		
       		videoFileDescriptor.close();
       		// The flag becomes true only after the data source is set, so the setup below runs
       		// only for a player that has data.
       		usesFallbackVideo = true;
        } catch (Exception ignoredException) {        	
        }
        
		// Looping and muted, shown on the surface, and prepared asynchronously; onPrepared starts
		// playback once it is ready.
		if (usesFallbackVideo) {
        	try {
        		videoPlayer.setLooping(true);
        		videoPlayer.setVolume(0, 0);
        		videoPlayer.setDisplay(videoHolder);
        		videoPlayer.setOnPreparedListener(this);
        		videoPlayer.setOnErrorListener(this);
        		videoPlayer.prepareAsync();
        	} catch (Exception ignoredException) {        		
        	}
	    }			
	}
	
	final void playCompletionChime() {
		String aud_name = null;
        boolean usesFallbackAudio = false;
        
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    
	    // user can disable instructionsAudio, but completion chime will still play
	    if (instructionsEnabled == false) {
	    	// With instructions off, applause is used only at step 0, the completion call, and
	    	// only when the applause preference is set.
	    	if (currentSequence == 0 && prefs.getBoolean("completionAudioWithApplauseKey", false) == true) {
	    		aud_name = "chimeapplause";
	    	} else {
	    		aud_name = "chime";
	    	}	        	
	    } else {
	    	// With instructions on, step 0 plays a completion clip (with or without applause) and
	    	// steps 1–20 play their spoken cue. It is called at the first rest tick, so the cue
	    	// belongs to the step just entered.
	    	switch (currentSequence) {
	    		case 0:
	    			if (prefs.getBoolean("completionAudioWithApplauseKey", false)) {
		    			aud_name = "newcompletedapplause";
		    		} else {
		    			aud_name = "soundnewcompleted";
		    		}
	    			break;
		    	case 1:
		    		aud_name = "soundbasiccrunch";
		    		break;
		    	case 2:
		    		aud_name = "soundrightobliquecrunch";
		    		break;
		    	case 3:
		    		aud_name = "soundleftobliquecrunch";
		    		break;
		    	case 4:
		    		aud_name = "soundbicyclecrunch";
		    		break;
		    	case 5:
		    		aud_name = "soundreversecrunch";
		    		break;
		    	case 6:
		    		aud_name = "soundlongarmcrunch";
		    		break;
		    	case 7:
		    		aud_name = "soundcrossovercrunch";
		    		break;
		    	case 8:
		    		aud_name = "soundhalfcurl";
		    		break;
		    	case 9:
		    		aud_name = "soundverticallegcrunch";
		    		break;
		    	case 10:
		    		aud_name = "soundplank";
		    		break;
		    	case 11:
		    		aud_name = "soundhalfcurlback";
		    		break;
		    	case 12:
		    		aud_name = "soundcsitrotation";
		    		break;			    
				case 13:
					aud_name = "soundinoutteaser";
					break;
				case 14:
					aud_name = "soundheeltaps";
					break;
				case 15:
					aud_name = "soundstraightlegreach";
					break;
				case 16:
					aud_name = "soundbentkneecurlup";
					break;
				case 17:
					aud_name = "soundstraightlegcurlup";
					break;
				case 18:
					aud_name = "sounddiagonalcrunch";
					break;
				case 19:
					aud_name = "soundrightsideplank";
					break;			    
				case 20:
					aud_name = "soundleftsideplank";
					break;
	    	}
	    }
	    	    
	    // The same audioPlayer serves both chime methods, so reset cuts off any clip still
	    // playing. Failures leave usesFallbackAudio false and nothing is prepared.
	    try {
		    if (audioPlayer == null) {
				audioPlayer = new MediaPlayer();
			} else {				
				audioPlayer.reset();
			}
		    
		    audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    int id = R.raw.class.getField(aud_name).getInt(null);
		    audioFileDescriptor = getResources().openRawResourceFd(id);
		    audioPlayer.setDataSource(audioFileDescriptor.getFileDescriptor(), audioFileDescriptor.getStartOffset(), audioFileDescriptor.getLength());
		    audioFileDescriptor.close();
		    usesFallbackAudio = true;				  				
		} catch (IOException e) {
		    Log.d("TAG", "audioMediaPlayer create failed 1:", e);	     
		    usesFallbackAudio = false;
		} catch (IllegalArgumentException e) {
		    Log.d("TAG", "audioMediaPlayer create failed 2:", e);    
		    usesFallbackAudio = false;
		} catch (SecurityException e) {
			Log.d("TAG", "audioMediaPlayer create failed 3:", e);
			usesFallbackAudio = false;
		} catch (Exception ignoredException) {
		}
	    
	    // onPrepared starts the clip, and onCompletion gives back the audio focus when it ends.
	    if (usesFallbackAudio) {
	        audioPlayer.setVolume(1, 1);	        
	        audioPlayer.setOnPreparedListener(this);
	        audioPlayer.setOnErrorListener(this);
	        audioPlayer.setOnCompletionListener(this);	        
	        audioPlayer.prepareAsync();
	    }
	}
	
	/**
	 * Plays the fixed high chime through the same pipeline as playCompletionChime. onTimerTick
	 * calls it when the exercise phase begins (30, 45 or 60).
	 */
	private void playHighChime() {
		String aud_name = null;
        boolean usesFallbackAudio = false;	    
	    aud_name = "chimehigh";	    	    
	    
	    try {
		    if (audioPlayer == null) {
				audioPlayer = new MediaPlayer();
			} else {				
				audioPlayer.reset();
			}
		    
		    audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    int id = R.raw.class.getField(aud_name).getInt(null);
		    audioFileDescriptor = getResources().openRawResourceFd(id);
		    audioPlayer.setDataSource(audioFileDescriptor.getFileDescriptor(), audioFileDescriptor.getStartOffset(), audioFileDescriptor.getLength());
		    audioFileDescriptor.close();
		    usesFallbackAudio = true;				  				
		} catch (IOException e) {
		    Log.d("TAG", "audioMediaPlayer create failed 1:", e);	     
		    usesFallbackAudio = false;
		} catch (IllegalArgumentException e) {
		    Log.d("TAG", "audioMediaPlayer create failed 2:", e);    
		    usesFallbackAudio = false;
		} catch (SecurityException e) {
			Log.d("TAG", "audioMediaPlayer create failed 3:", e);
			usesFallbackAudio = false;
		} catch (Exception ignoredException) {
		}
	    
	    if (usesFallbackAudio) {
	        audioPlayer.setVolume(1, 1);	        
	        audioPlayer.setOnPreparedListener(this);
	        audioPlayer.setOnErrorListener(this);
	        audioPlayer.setOnCompletionListener(this);	        
	        audioPlayer.prepareAsync();
	    }
	}

	/**
	 * Starts exactly the given step for 1–20 and ignores any other value.
	 */
	private void startStepAt(int stepIndex, boolean willReplay) {
		switch(stepIndex) {
			case 1:				
				startCrunch();
				break;
		    case 2:
		    	startRightObliqueCrunch();
		    	break;
		    case 3:
		    	startLeftObliqueCrunch();
		    	break;
		    case 4:
		    	startBicycleCrunch();
		    	break;
		    case 5:
		    	startReverseCrunch();
		    	break;
		    case 6:
		    	startLongArmCrunch();
		    	break;
		    case 7:
				startCrossoverCrunch();
		    	break;
		    case 8:
		    	startHalfCurl();
		    	break;
		    case 9:
				startVerticalLegCrunch();
		    	break;
    	    case 10:
		    	startPlank();
		    	break;
		    case 11:
				startHalfCurlBack();
		    	break;
		    case 12:
		    	startCSitRotation();
		    	break;
			case 13:
				startInOutTeaser();
		    	break;
			case 14:
				startHeelTaps();
				break;
			case 15:
				startStraightLegReach();
		    	break;
			case 16:
				startBentKneeCurlUp();
		    	break;
			case 17:
				startStraightLegCurlUp();
		    	break;
			case 18:
				startDiagonalCrunch();
		    	break;
			case 19:
				startRightSidePlank();
		    	break;			    
			case 20:
				startLeftSidePlank();
		    	break;
		}
	}
	
	/**
	 * Maps each step to the one before it, staying at the first step of each run: 1 and 2 both
	 * start step 1, and 11 and 12 both start step 11.
	 */
	private void startPreviousStep(int stepIndex) {
		switch(stepIndex) {
			case 1:
				startCrunch();
				break;
			case 2:
				startCrunch();
				break;
			case 3:
				startRightObliqueCrunch();
				break;
			case 4:
				startLeftObliqueCrunch();
				break;
			case 5:
				startBicycleCrunch();
				break;
			case 6:
				startReverseCrunch();
				break;
			case 7:
				startLongArmCrunch();
				break;
			case 8:
				startCrossoverCrunch();
				break;
			case 9:
				startHalfCurl();
				break;
			case 10:
				startVerticalLegCrunch();
				break;
			case 11:
				startHalfCurlBack();
				break;
			case 12:
				startHalfCurlBack();
				break;
			case 13:
				startCSitRotation();
				break;
			case 14:
				startInOutTeaser();
				break;
			case 15:
				startHeelTaps();
				break;
			case 16:
				startStraightLegReach();
				break;
			case 17:
				startBentKneeCurlUp();
				break;
			case 18:
				startStraightLegCurlUp();
				break;
			case 19:
				startDiagonalCrunch();
				break;
			case 20:
				startRightSidePlank();
				break;
		}
	}
	
	/**
	 * The listener is set in onCreate, so the image is hidden again when the fade ends.
	 */
	private void animateIn() {		
		animationImage.startAnimation(fadeInAnimation);			
	}
	
	private void animateOut() {		
		animationImage.startAnimation(fadeOutAnimation);			
	}
		
	/**
	 * Called in surfaceCreated and, while the finished layout is visible, in onResume, so a
	 * calorie change made in settings appears on return.
	 */
	private void loadCalorieSettings() {
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		calorieEnabled = prefs.getBoolean("calorieSettingKey", false);
    	weightSetting = prefs.getInt("weightSettingKey", 0);
    	weightInPounds = prefs.getBoolean("weightUnitPoundsKey", false);
    	weightInKilograms = prefs.getBoolean("weightUnitKilogramsKey", false);
	}

	/**
	 * Adds this workout's seconds to the stored day and week totals. When the stored day or week
	 * differs from today, that total restarts from this workout and the stored key moves to today.
	 */
	private void saveWorkoutSeconds() {
		int seconds = secondsCompleted;
		Log.d("workoutt", "workoutt secondsOfWorkoutCompleted = " + seconds);							
        Calendar todayDate = Calendar.getInstance();
        Log.d("workoutt", "workoutt today date = " + todayDate);	        
        // Week and day come from the device calendar's WEEK_OF_YEAR and DAY_OF_YEAR fields.
        int todayWeek = todayDate.get(Calendar.WEEK_OF_YEAR);
        Log.d("workoutt", "workoutt today week = " + todayWeek);
        int todayDay = todayDate.get(Calendar.DAY_OF_YEAR);
        Log.d("workoutt", "workoutt today day = " + todayDay);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        int savedWeek = prefs.getInt("savedWeekKey", 0);
        int savedWeekSeconds = prefs.getInt("savedWeekSecondsKey", 0);
        int savedDay = prefs.getInt("savedDayKey", 0);
        int savedDaySeconds = prefs.getInt("savedDaySecondsKey", 0);
        Log.d("workoutt", "workoutt savedWeek = " + savedWeek);
        Log.d("workoutt", "workoutt savedWeekSeconds = " + savedWeekSeconds);
        Log.d("workoutt", "workoutt savedDay = " + savedDay);
        Log.d("workoutt", "workoutt savedDaySeconds = " + savedDaySeconds);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        prefsEditor = prefs.edit();        
        int newWeekSeconds;
        int newDaySeconds;
        
        // Example: stored week seconds 600 for the same week plus a 300-second run gives 900. In a
        // new week the total becomes 300 and savedWeekKey is updated.
        if (savedWeek == todayWeek) {
        	newWeekSeconds = seconds + savedWeekSeconds;
        	prefsEditor.putInt("savedWeekSecondsKey", newWeekSeconds);        	
        } else {
        	newWeekSeconds = seconds + 0;
        	prefsEditor.putInt("savedWeekSecondsKey", newWeekSeconds);
			prefsEditor.putInt("savedWeekKey", todayWeek);			
        }
        
        // Same rule for the day: same day of year adds to the stored value, any other day starts
        // again from this run's seconds.
        if (savedDay == todayDay) {
        	newDaySeconds = seconds + savedDaySeconds;
        	prefsEditor.putInt("savedDaySecondsKey", newDaySeconds);        	
        } else {
        	newDaySeconds = seconds + 0;
        	prefsEditor.putInt("savedDaySecondsKey", newDaySeconds);
			prefsEditor.putInt("savedDayKey", todayDay);			
        }
        
        prefsEditor.commit();
	}
	
	/**
	 * Shows or hides the calorie block as a whole. With calories on and a weight set, it computes
	 * workout, day and week calories, and it may start a Fit sync.
	 */
	private void updateCalorieDisplay() {
		int seconds = 0;
		double calorieMultiplier = 0.0;
		
		if (calorieEnabled == false) {
			calorieTitleWorkout.setVisibility(View.INVISIBLE);
			calorieTitleDay.setVisibility(View.INVISIBLE);
			caloriesWorkoutText.setVisibility(View.INVISIBLE);
			calorieTitleWeek.setVisibility(View.INVISIBLE);
			caloriesDayText.setVisibility(View.INVISIBLE);
			calorieTitleTotal.setVisibility(View.INVISIBLE);
			caloriesWeekText.setVisibility(View.INVISIBLE);
			calorieHintText.setVisibility(View.INVISIBLE);
		} else {
			calorieTitleWorkout.setVisibility(View.VISIBLE);
			calorieTitleDay.setVisibility(View.VISIBLE);
			caloriesWorkoutText.setVisibility(View.VISIBLE);
			calorieTitleWeek.setVisibility(View.VISIBLE);
			caloriesDayText.setVisibility(View.VISIBLE);
			calorieTitleTotal.setVisibility(View.VISIBLE);
			caloriesWeekText.setVisibility(View.VISIBLE);
			calorieHintText.setVisibility(View.VISIBLE);
		}
		
		// Calories off or weight 0 shows a placeholder string in all three values. The hint stays
		// visible only when calories are on, which means no weight has been entered.
		if ((calorieEnabled == false) || (weightSetting == 0)) {
			caloriesWorkoutText.setText(2131100706);
			caloriesDayText.setText(2131100706);
			caloriesWeekText.setText(2131100706);
			
			if (calorieEnabled == true) {
				calorieHintText.setVisibility(View.VISIBLE);
			} else {
				calorieHintText.setVisibility(View.INVISIBLE);
			}
		} else {
			// The multiplier is chosen by the application's package name prefix. It stays 0.0 for
			// the excluded prefix or an unmatched one, which makes every total 0.
			if (!AApplication.getInstance().getPackageName().startsWith("com.pelbetor.dailyworkouts")) {
				if (AApplication.getInstance().getPackageName().startsWith("com.pelbetor.dailyab")) {
					calorieMultiplier = 0.00042692;
				} else if (AApplication.getInstance().getPackageName().startsWith("com.pelbetor.dailyarm")) {
					calorieMultiplier = 0.00054231;
				} else if (AApplication.getInstance().getPackageName().startsWith("com.pelbetor.dailybutt")) {
					calorieMultiplier = 0.00065769;
				} else if (AApplication.getInstance().getPackageName().startsWith("com.pelbetor.dailycardio")) {
					calorieMultiplier = 0.00111923;
				} else if (AApplication.getInstance().getPackageName().startsWith("com.pelbetor.dailyleg")) {
					calorieMultiplier = 0.00050769;
				} else if (AApplication.getInstance().getPackageName().startsWith("com.pelbetor.dailyyoga")) {
					calorieMultiplier = 0.0003;
				}
			}
					
			prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());			
			
			// Weight is worked out in pounds: with neither unit flag set it is treated as
			// kilograms. For example, 70 kg becomes round(70 × 2.20462) = 154.
			int weight = 0; // in pounds
			if (weightInPounds == true) {
				weight = weightSetting;
			} else if (weightInKilograms == true) {
				weight = (int)Math.round(weightSetting * 2.20462); // kgs to lbs
			} else if (weightInPounds == false) {
				weight = (int)Math.round(weightSetting * 2.20462); // kgs to lbs
			}
			
			// Calories are round(pounds × multiplier × seconds). For example, 154 × 0.00042692 ×
			// 300 = 19.72, which is shown as 20.
			int caloriesThisWorkout = (int) Math.round(weight * calorieMultiplier * secondsCompleted);
			
			// Day and week totals use the stored seconds, which already include this workout when
			// the call comes from completeWorkout.
			seconds = prefs.getInt("savedDaySecondsKey", 0);		
			int caloriesThisDay = (int) Math.round(weight * calorieMultiplier * seconds);
			
			seconds = prefs.getInt("savedWeekSecondsKey", 0);		
			int calories = (int) Math.round(calorieMultiplier * weight * seconds);
			
			caloriesWorkoutText.setText(String.format("%d", caloriesThisWorkout));
			caloriesDayText.setText(String.format("%d", caloriesThisDay));
			caloriesWeekText.setText(String.format("%d", calories));		
						
			fitTextToWidth(caloriesWorkoutText);
			fitTextToWidth(caloriesDayText);
			fitTextToWidth(caloriesWeekText);
			
			calorieHintText.setVisibility(View.INVISIBLE);
			
			// A Fit sync is attempted only after a real calorie value has been shown, i.e. with
			// calories on and a weight set.
			boolean fitInstalled = isFitInstalled();
			boolean fitSyncEnabled = fitInstalled && prefs.getBoolean("userwantstosyncfitkey", true);
			boolean hasNotYetPushedToGoogleFit = fitSyncEnabled && prefs.getBoolean("hasNotYetPushedToGoogleFit", true);
			
			if (fitInstalled && fitSyncEnabled && hasNotYetPushedToGoogleFit) {
				Log.d("workouttFit", "workouttFit Fit is installed");
				buildFitClient();
				handler.postDelayed(fitSyncRunnable, 1000);
			}
		}
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent; that is the only way
	 * this method returns false.
	 */
	public boolean isFitInstalled() {
		final String APP_URI = "com.google.android.apps.fitness";
	    try {
	        this.getBaseContext().getPackageManager().getPackageInfo(APP_URI, PackageManager.GET_ACTIVITIES);
	    } catch (PackageManager.NameNotFoundException e) {
	    	Log.d("workouttFit", "workouttFit Fit is not installed");
	        return false;
	    }
	    return true;
	}
	
	// build Fit client
	private synchronized void buildFitClient() {
	  Log.d("workouttFit", "workouttFit trying to build fitness client");
	  // The client is built at most once per activity, while connect runs on every call. A
	  // successful connection goes to onConnected, a failed one to onConnectionFailed.
	  if (fitClient == null) {
	    Log.d("workouttFit", "workouttFit building fitness client");
	    fitClient = new GoogleApiClient.Builder(this)
	        .addApi(Fitness.HISTORY_API)
	        .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
	        .addConnectionCallbacks(this)
	        .addOnConnectionFailedListener(this)
	        .build();
	  }
	  // Connect is called even when the client is already connected or connecting.
	  fitClient.connect();
	}
	
	/**
	 * The data task is handed this activity and starts as soon as the connection is up.
	 */
	@Override
	public void onConnected(Bundle bundle) {
	  Log.d("workouttFit", "workouttFit is connected");

	  // now ready to insert data
	  new InsertAndVerifyDataTask(this).execute();
	}
	
	/**
	 * Every failure is counted in preferences, across launches. From the second failure on, sync
	 * is switched off, unless the method returned early because a resolution was already underway.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d("workouttFit", "workouttFit connection failed " + result.toString());
								
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		prefsEditor = prefs.edit();
		int fitFailCount = prefs.getInt("numberoffitfailskey", 0);
		++fitFailCount;
		prefsEditor.putInt("numberoffitfailskey", fitFailCount);
		prefsEditor.commit();
		
		if (prefs.getBoolean("userwantstosyncfitkey", true) == true) {
	
		    if (fitResolving) {
		    	Log.d("workouttFit", "workouttFit resolving error");
		    	// Already attempting to resolve an error.
		    	return;
		    } else if (result.hasResolution()) {
		        // startResolutionForResult shows the system's resolution screen.
		        // fitResolutionPending lets onResume rebuild and connect once the user returns. If
		        // the screen cannot be started, the sync runnable is posted one second later
		        // instead.
		        try {
		        	fitResolving = true;
		        	fitResolutionPending = true;
		        	result.startResolutionForResult(this, GOOGLE_FIT_RESOLUTION_REQUEST_CODE);
		        	Log.d("workouttFit", "workouttFit start resolution");
		        } catch (IntentSender.SendIntentException e) {
		        	Log.d("workouttFit", "workouttFit error resolultion");
		          	handler.postDelayed(fitSyncRunnable, 1000);		        	
		        }
		    } else {
		    	Log.d("workouttFit", "workouttFit connection failed " + result.getErrorCode());
		    	fitResolving = true;
		    }
		}
		
		if (prefs.getInt("numberoffitfailskey", 0) > 1) {
			prefsEditor.putBoolean("userwantstosyncfitkey", false);
			prefsEditor.commit();
		}
	}

	/**
	 * Focus changes are received but no case takes any action.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
	        case AudioManager.AUDIOFOCUS_GAIN:
	    }
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
		Log.d("workouttFit", "workouttFit connection is suspended");			
	}
	
	/**
	 * Only the audio player has a completion listener; the video loops, so only cues and chimes
	 * end here.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		if (player == audioPlayer) {
			Log.d("onCompletion", "workoutt audio onCompletion called");				
			audioManager.abandonAudioFocus(this);
		} 	
	}
	
	/**
	 * Returning false makes the media player call its completion listener after an error, so a
	 * failing audio clip still gives back focus in onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		if (player == videoPlayer) {
	        Log.d("videoError", "workoutt videoError called");	        	        	        
		} else if (player == audioPlayer) {
			Log.d("audioError", "workoutt audioError called");
		}
		    
		return false;
	}
		
	/**
	 * Both players are prepared asynchronously, and each starts here only once it is ready.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {		
		if (player == videoPlayer) {
		    Log.d("onPrepared", "workoutt video onPrepared called");
	        videoPlayer.start();
		} else if (player == audioPlayer) {
			Log.d("onPrepared", "workoutt audio onPrepared called");	
			audioPlayer.start();
		} 	
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_pause) {
			pauseWorkout();
		} else if (view.getId() == R.id.btn_resume) {
			resumeWorkout();
		} else if (view.getId() == R.id.btn_repeat) {
			repeatExercise();
		} else if (view.getId() == R.id.btn_next) {
			goToNextStep();
		} else if (view.getId() == R.id.btn_settings) {
			// Settings_Activity is started with request code 0. onStart and onResume reread the
			// settings when this screen returns.
			startActivityForResult(new Intent(view.getContext(), Settings_Activity.class), 0);
            overridePendingTransition(2130968589, 2130968591);
		} else if (view.getId() == R.id.btn_rate) {
			rateApp();
		} else if (view.getId() == R.id.btn_facebook) {
			openFacebookPage();
		} else if (view.getId() == R.id.btn_twitter) {
			followOnTwitter();
		} else if (view.getId() == R.id.btn_share) {
			shareApp();
		} else if (view.getId() == R.id.btn_get_free) {
			// Each build flag opens its own store. The googleBuild branch checks that some
			// activity can handle the store link before starting it, and shows a toast if none
			// can.
			if (AApplication.getInstance().googleBuild) {
				FlurryAgent.logEvent("Clicked GetDWFreeButton - Google");
				Uri link = Uri.parse("market://details?id=com.pelbetor.dailyworkoutsfree");							
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(link);
				int flags = PackageManager.MATCH_DEFAULT_ONLY;
			    if (getPackageManager().queryIntentActivities(intent, flags).size() > 0) {
			    	startActivity(intent);
			    } else {
			    	Toast.makeText(getApplicationContext(), "Sorry, the market is not installed", Toast.LENGTH_LONG).show();
			    }	
			} else if (AApplication.getInstance().amazonBuild) {
				FlurryAgent.logEvent("Clicked GetDWFreeButton - Amazon");
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=com.pelbetor.dailyworkoutsfree")));					
			}			
		} else if (view.getId() == R.id.btn_get_more_workouts) {
			// The positive button opens this app's own store listing, the neutral button the
			// listing for the other package named in the code, and the negative button only closes
			// the dialog.
			new AlertDialog.Builder(Exercise_Activity.this)
	        	.setTitle(2131099806)
	        	.setMessage(2131099953)
	        	.setPositiveButton(AApplication.getInstance().appTitleResId, new DialogInterface.OnClickListener() {	        		
			                public void onClick(DialogInterface dialog, int whichButton) {
			                	if (AApplication.getInstance().googleBuild) {
				    	        	String appPackageName = AApplication.getInstance().getPackageName();
				    	        	final String STR_MARKET = "market://details?id=";
			                        Uri uri = Uri.parse(STR_MARKET + appPackageName);
				    	        
				    	        	Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
				    	        	int flags = PackageManager.MATCH_DEFAULT_ONLY;
				    	            if (getPackageManager().queryIntentActivities(intent, flags).size() > 0) {
				    	            	startActivity(intent);				    	            		
				    	            } else {
				    	            	Toast.makeText(getApplicationContext(), "Sorry, the market is not installed", Toast.LENGTH_LONG).show();			    	            	
				    	            }
			                	} else if (AApplication.getInstance().amazonBuild) {
			                		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + AApplication.getInstance().getPackageName())));
			                	}
			                }
			    	    })  
			        .setNeutralButton(2131100582, new DialogInterface.OnClickListener() {			        	
				                public void onClick(DialogInterface dialog, int whichButton) {				                			                	
				                	if (AApplication.getInstance().googleBuild) {
							        	String appPackageName = "com.pelbetor.dailyworkoutsfree";
							        	final String STR_MARKET = "market://details?id=";
						                Uri uri = Uri.parse(STR_MARKET + appPackageName);
							        
							        	Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
							        	int flags = PackageManager.MATCH_DEFAULT_ONLY;
						        		if (getPackageManager().queryIntentActivities(intent, flags).size() > 0) {
							            	startActivity(intent);
							            } else {
							            	Toast.makeText(getApplicationContext(), "Sorry, the market is not installed", Toast.LENGTH_LONG).show();
							            }
				                	} else if (AApplication.getInstance().amazonBuild) {
				                		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=com.pelbetor.dailyworkoutsfree")));
				                	}
				                }			            
			        })   
			        .setNegativeButton(2131099768, new DialogInterface.OnClickListener() {				            
			                public void onClick(DialogInterface dialog, int whichButton) {
			                }
			        }).show();
		}
	}

	/**
	 * The interstitial callbacks other than dismissal only log; loading and showing are driven by
	 * onTimerTick and completeWorkout.
	 */
	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		Log.d("workoutt", "workoutt mopub interstitial clicked");
	}

	/**
	 * Dismissal of an ad shown mid-workout does nothing. After completion, the rate dialog is
	 * posted once the user has not rated and either the count equals a non-zero
	 * ratePopupAfterCompletionIntKey (for example, 5 with count 5) or the count is 8 or 18.
	 */
	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		Log.d("workoutt", "workoutt mopub interstitial dismissed");
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		if (workoutComplete == true) {
			if (prefs.getInt("ratePopupAfterCompletionIntKey", 0) != 0 && prefs.getBoolean("hasAlreadyRatedKey",
					false) == false && prefs.getInt("ratePopupAfterCompletionIntKey", 0) == completedWorkoutCount) {
				
				handler.postDelayed(ratePromptRunnable, 100);
			} else if ((completedWorkoutCount == 8 || completedWorkoutCount == 18)
					&& prefs.getBoolean("hasAlreadyRatedKey", false) == false) {
				
				handler.postDelayed(ratePromptRunnable, 100);			
			}
		}
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		Log.d("workoutt", "workoutt mopub interstitial failed");
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		Log.d("workoutt", "workoutt mopub interstitial loaded");
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		Log.d("workoutt", "workoutt mopub interstitial shown");		
	}
}
