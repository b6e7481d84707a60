/*
 * Runs the home screen: a one-time splash animation, radio groups that pick workout length and
 * workout, and buttons that open the workout, exercise list, settings, instructions, other apps
 * and upgrade dialog. State kept across launches goes through the default SharedPreferences, which
 * onCreate and onStart seed with first-run defaults, screen metrics and an open counter that the
 * ad keyword builders read. One interstitial is requested per instance and shown only while the
 * splash is up, the screen is in front and the load came within seven seconds.
 */
package com.pelbetor.dailyabworkoutfree1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.Constants;
import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Serves as its own click, radio-change and interstitial listener, so onClick and onCheckedChanged
 * dispatch on view or group ids.
 */
public class Home_Activity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, MoPubInterstitial.InterstitialAdListener
{
	
	/**
	 * Rate-popup threshold, reset to 0 and stored in onCreate, then replaced by HttpAsyncTask when
	 * the fetched JSON supplies it.
	 */
	int ratePopupAfterCompletion;
	
    /**
     * The helper listeners and HttpAsyncTask read and write these two fields directly. Many
     * methods here reload both before writing.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    
    /**
     * workoutLength is 0, 1 or 2 for the 5, 7.5 and 10 minute radios, and selectedWorkout is 0 or
     * 1 for workout radios 1 and 2. Each keeps its previous value when no matching radio is
     * checked.
     */
    private int workoutLength, selectedWorkout;
    
    /**
     * paused blocks showing a late interstitial while the screen is not in front.
     * interstitialRequested limits the ad request to once per instance, and titlesFitted limits
     * text fitting to the first focus change.
     */
    private boolean notFirstOpen, soundEnabled, isRunning, completedWorkout, partialWorkout, adShown, interstitialRequested, paused, titlesFitted;
    
    private int viewDidLoadCount;
    
    private float density, screenWidthDp;
    
    Button startButton;
    
    private Button partialButton, moreAppsButton, instructionsButton, settingsButton, getFullButton;
    
    private RadioGroup lengthGroup, workoutGroup;

    private TextView lengthLabel5, lengthLabel75, lengthLabel10, workoutLabel1, workoutLabel2, workoutLabel3, workoutLabel4, workoutLabel5, workoutLabel6, workoutLabel7, workoutLabel8;
    
    /**
     * Clock time in milliseconds when the interstitial was requested in onStart; it starts the
     * seven-second window checked in onInterstitialLoaded.
     */
    private long splashStartTime;
    
    private Typeface typeface;
    
    MoPubInterstitial interstitial;
    
    ImageView splashLogo, splashSlide;
    
    AApplication app;
    
    /**
     * Pixel distance of the splash slide, 2000 dp scaled by density. It is set only when the
     * splash plays.
     */
    private int slideOffset;
       
    /**
     * Does a blocking HTTP GET, so it must run off the main thread, as
     * HttpAsyncTask.doInBackground does. Connecting and reading each time out after 20 seconds.
     * Any exception is swallowed and gives the empty string, which onPostExecute treats as no
     * data; that includes a timeout or the IOException getInputStream throws for an HTTP error
     * status.
     */
    public static String fetchParameters() 
    {    
    	InputStream inputStream = null;
        String result = "";
    	try
        {
          URL serviceUrl = new URL("http://appconfig.example/parameters.json");
        	HttpURLConnection urlConnection = (HttpURLConnection) serviceUrl.openConnection(); 
        	urlConnection.setReadTimeout(20000 /* milliseconds */);
        	urlConnection.setConnectTimeout(20000 /* milliseconds */);
        	urlConnection.setRequestMethod("GET");
        	urlConnection.setDoInput(true);
        	urlConnection.connect();
                
        	inputStream = urlConnection.getInputStream();

            // result is assigned only after readStream returns, so a failure partway through
            // reading still leaves "".
            if(inputStream != null)
    			result = readStream(inputStream);
    		else
    			result = "";
        } 
        catch (Exception e) 
        {
        } 
        finally 
        {
            // Runs on both the success and the exception path, so the stream is closed either way.
            if (inputStream != null) 
            {
                try 
                {
                    inputStream.close();
                } catch (IOException e) 
                {
                }
            }
        }
    
        return result;
    }
        
    /**
     * Joins all lines with their line breaks dropped; for example, lines "{" and "}" become "{}".
     * The joined text is still valid JSON, so the parser downstream is unaffected.
     */
    private static String readStream(InputStream is) throws IOException 
    {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
    	String line = "";
    	String result = "";
    	while ((line = br.readLine()) != null) 
    	{
            result += line;
    	}
    	
    	is.close();
    	return result;
    }
    
    // Shrinks the text until it fits within the view's width.
    private void fitTextSize(TextView input)
    {
    	// Space for text inside the padding. For example, a 300 px view with 10 px padding on each
    	// side gives 280, and the loop below stops once the text is at most 270 px wide.
    	float desiredWidth = input.getWidth() - input.getPaddingLeft() - input.getPaddingRight();
	 
    	TextPaint paint = input.getPaint();  
    	Rect bounds = new Rect();             
    	paint.getTextBounds(input.getText().toString(), 0, input.getText().toString().length(), bounds);
    	float actualWidth = bounds.width();
	 
    	// Each pass lowers the size by one pixel and measures again, so the final size is the
    	// first one-pixel step that leaves a 10 px margin.
    	while(actualWidth > desiredWidth - 10)
    	{
    		input.setTextSize(TypedValue.COMPLEX_UNIT_PX, input.getTextSize() - 1);
    		input.getPaint().getTextBounds(input.getText().toString(), 0, input.getText().toString().length(), bounds);
    		actualWidth = bounds.width();
    	}
	
    }
    
    final void hideSplash()
    {	
        // The flag is cleared before the animations start, so an interstitial that finishes
        // loading from now on is not shown by onInterstitialLoaded.
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        prefsEditor = prefs.edit();
    	prefsEditor.putBoolean("splashScreenIsShowingKey", false);
	prefsEditor.commit();

    	// Moves the slide a further slideOffset to the left over one second, starting from 0,
    	// where the onCreate slide-in ended. SplashSlideOutListener then sets it GONE, while the
    	// logo fades at the same time until SplashLogoFadeListener does the same.
    	splashSlide.animate().translationXBy(-slideOffset).setDuration(1000L).setListener(new SplashSlideOutListener(this));
    	
    	splashLogo.animate().alpha(0.0f).setDuration(1000L).setListener(new SplashLogoFadeListener(this));    	
    }
    
    /**
     * Chooses system UI flags by build flag. googleBuild on API 16 or newer hides the status bar
     * with SYSTEM_UI_FLAG_FULLSCREEN. amazonBuild does the same, except on devices whose
     * Build.MANUFACTURER equals the literal, where all flags are cleared. With neither flag set,
     * the window is left as it is. onCreate and onResume both call this method.
     */
    @SuppressLint("InlinedApi") private void applyImmersiveMode()			
	{
    	if(AApplication.getInstance().googleBuild)
    	{
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) 
			{
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
    	}
    	else if (AApplication.getInstance().amazonBuild)
    	{
    		if(Build.MANUFACTURER.equals("Amazon"))
    		{
    			//this is an Amazon device
    			getWindow().getDecorView().setSystemUiVisibility(0);
    		}
    		else
    		{    			
    			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) 
    			{
    				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    			}
    		}
    	}
    	
	}
    
    /**
     * Builds the ad keyword string from stored profile values and passes it to the application
     * through setAdKeywords. Gender maps to m, then f, else o, and an unset age of 0 is sent as
     * 30. Example: female, age 0, not a super user, 3 workouts, language en, non-amazon build
     * gives m_device:android,m_superuser:no,m_gender:f,m_age:30,m_workouts:3,m_language:en,
     * followed by the fixed topic words.
     */
    private void sendBannerKeywords()
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean genderMale = prefs.getBoolean("genderMaleKey", false);
        boolean genderFemale = prefs.getBoolean("genderFemaleKey", false);
        int age = prefs.getInt("ageSettingKey", 0);
        boolean superUser = prefs.getBoolean("superUserKey", false);
        int completedWorkouts = prefs.getInt("numberOfCompletedWorkoutsKey", 0);
        String language = prefs.getString("languageStringKey", "en");
        
        String keywordsString;
        
        keywordsString = String.format("m_device:%s,m_superuser:%s,m_gender:%s,m_age:%s,m_workouts:%s,m_language:%s,health,diet,weight,loss,weightloss,fitness,workout,exercise,gym,yoga,pilates,stretch,run,jog",
        		(AApplication.getInstance().amazonBuild) ? "amazon" : "android", 
        		(superUser) ? "yes" : "no", 
        		(genderMale) ? "m" : (genderFemale) ? "f" : "o", String.format("%s", (age == 0) ? 30 : age), 
        		String.format("%s",completedWorkouts),
        		language);
  

                
        Log.d("workoutt","workoutt banner keywords are " + keywordsString);
        
        app.setAdKeywords(keywordsString);

    }

    


    
    /**
     * Uses the same fields as sendBannerKeywords plus a leading m_opens taken from the onCreate
     * counter, for example m_opens:5 after the fifth creation. onStart calls it before load. The
     * try absorbs failures such as a null interstitial left by a failed construction in onCreate.
     */
    private void setInterstitialKeywords()
    {
    	prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	boolean genderMale = prefs.getBoolean("genderMaleKey", false);
    	boolean genderFemale = prefs.getBoolean("genderFemaleKey", false);
    	int age = prefs.getInt("ageSettingKey", 0);
    	boolean superUser = prefs.getBoolean("superUserKey", false);
    	int completedWorkouts = prefs.getInt("numberOfCompletedWorkoutsKey", 0);
    	int numberOfViewDidLoads = prefs.getInt("numberOfViewDidLoadsKey", 0);
        String language = prefs.getString("languageStringKey", "en");

    	String keywordsString;
    	

    	keywordsString = String.format("m_opens:%s,m_device:%s,m_superuser:%s,m_gender:%s,m_age:%s,m_workouts:%s,m_language:%s,health,diet,weight,loss,weightloss,fitness,workout,exercise,gym,yoga,pilates,stretch,run,jog",
    			String.format("%s", numberOfViewDidLoads),
    			(AApplication.getInstance().amazonBuild) ? "amazon" : "android", 
        		(superUser) ? "yes" : "no", 
        		(genderMale) ? "m" : (genderFemale) ? "f" : "o", String.format("%s", (age == 0) ? 30 : age), 
        		String.format("%s",completedWorkouts),
        		language);
 
    	Log.d("workoutt","workoutt interstitial keywords are " + keywordsString);

    	try
    	{
    		interstitial.setKeywords(keywordsString);
    	}
    	catch(Exception e)
    	{
    	}
    }
    
    @Override public void onCheckedChanged(RadioGroup group, int checkedId)
    {
    	Log.v("onCheckedChange called", checkedId + "");

    	// The length choice is read only when a button is clicked, so a change in lengthGroup
    	// needs no UI update here.
    	if (group.getId() == R.id.lengthGroup)
    	{}  //ignore this.
    	else if (group == workoutGroup)
    	{
    		// Radios 1 and 2 show the start and partial buttons. Radios 3 to 5 swap both for the
    		// get-full button. Any other id leaves the visibility as it was.
    		switch (checkedId) {
    		case R.id.workoutRadio1: 
    		{
    			getFullButton.setVisibility(View.INVISIBLE);
        		startButton.setVisibility(View.VISIBLE);
        		partialButton.setVisibility(View.VISIBLE);
    		}
    		break;
    		case R.id.workoutRadio2:  
    		{
    			getFullButton.setVisibility(View.INVISIBLE);
        		startButton.setVisibility(View.VISIBLE);
        		partialButton.setVisibility(View.VISIBLE);
    		}
    		break;
    		case R.id.workoutRadio3: 
    		{
    			getFullButton.setVisibility(View.VISIBLE);
        		startButton.setVisibility(View.INVISIBLE);
        		partialButton.setVisibility(View.INVISIBLE);
    		}
    		break;
    		case R.id.workoutRadio4: 
    		{
    			getFullButton.setVisibility(View.VISIBLE);
        		startButton.setVisibility(View.INVISIBLE);
        		partialButton.setVisibility(View.INVISIBLE);
    		}
    		break;
    		case R.id.workoutRadio5: 
    		{
    			getFullButton.setVisibility(View.VISIBLE);
        		startButton.setVisibility(View.INVISIBLE);
        		partialButton.setVisibility(View.INVISIBLE);
    		}
    		
    		break;
    		}

    	}
    }
    
    @Override
    public void onClick(View v) 
    {
    	if (v.getId() == R.id.startButton)
    	{                		
    		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    		prefsEditor = prefs.edit();
    		// On the first press the disclaimer is shown instead of starting. Its OK listener
    		// stores the flag and calls performClick on startButton, which re-enters this method
    		// and takes the else branch.
    		boolean disclaimerWasShown = prefs.getBoolean("disclaimerWasShownKey", false);

    		if(!disclaimerWasShown)
    		{
    			AlertDialog alertDialog = new AlertDialog.Builder(Home_Activity.this).setTitle(R.string.disclaimerTitle).setMessage(R.string.disclaimerString).setNegativeButton(R.string.ok, new DisclaimerOkListener(this)).show();
    		}
    		else
    		{
    			completedWorkout = true;
    			partialWorkout = false;

    			// Committed before the workout screen starts, so the mode flags and the zeroed
    			// seconds counter are already in storage when it opens.
    			prefsEditor.putBoolean("completeworkoutkey", completedWorkout);
    			prefsEditor.putBoolean("partialworkoutkey", partialWorkout);
    			prefsEditor.putInt("secondsOfWorkoutCompletedKey", 0);
    			prefsEditor.commit();

    			// Maps the length radio to an index: 5 min gives 0, 7.5 min gives 1, 10 min gives
    			// 2. With no match, workoutLength keeps its last value.
    			if(this.lengthGroup.getCheckedRadioButtonId() == R.id.lengthRadio5)
    			{
    				FlurryAgent.logEvent("Workout Length: 5 Min");

    				workoutLength = 0;
    			}
    			else if(this.lengthGroup.getCheckedRadioButtonId() == R.id.lengthRadio75)
    			{
    				FlurryAgent.logEvent("Workout Length: 7.5 Min");

    				workoutLength = 1;
    			}
    			else if(this.lengthGroup.getCheckedRadioButtonId() == R.id.lengthRadio10)
    			{
    				FlurryAgent.logEvent("Workout Length: 10 Min");

    				workoutLength = 2;
    			}

    			if(this.workoutGroup.getCheckedRadioButtonId() == R.id.workoutRadio1)
    			{
    				FlurryAgent.logEvent("Start Workout # 1");

    				selectedWorkout = 0;
    			}
    			else if(this.workoutGroup.getCheckedRadioButtonId() == R.id.workoutRadio2)
    			{
    				FlurryAgent.logEvent("Start Workout # 2");

    				selectedWorkout = 1;
    			}

    			// Both extras carry the indices chosen above. Request code 0 is shared by every
    			// screen launched from this method.
    			Intent intent = new Intent(v.getContext(), Exercise_Activity.class);
    			intent.putExtra("workoutLengthExtra", workoutLength);
    			intent.putExtra("workoutSelectedExtra", selectedWorkout);
    			startActivityForResult(intent, 0);         


    		}
    	}
    	else if (v.getId() == R.id.partialButton)
    	{    
    		// Mirrors the start branch with the flags reversed. It does no disclaimer check and
    		// logs no events, and it opens ExerciseList_Activity instead.
    		partialWorkout = true;
    		completedWorkout = false;

    		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    		prefsEditor = prefs.edit();

    		prefsEditor.putBoolean("completeworkoutkey", completedWorkout);
    		prefsEditor.putBoolean("partialworkoutkey", partialWorkout);
    		prefsEditor.putInt("secondsOfWorkoutCompletedKey", 0);
    		prefsEditor.commit();

    		if(this.lengthGroup.getCheckedRadioButtonId() == R.id.lengthRadio5)
    		{
    			workoutLength = 0;
    		}
    		else if(this.lengthGroup.getCheckedRadioButtonId() == R.id.lengthRadio75)
    		{
    			workoutLength = 1;
    		}
    		else if(this.lengthGroup.getCheckedRadioButtonId() == R.id.lengthRadio10)
    		{
    			workoutLength = 2;
    		}

    		if(this.workoutGroup.getCheckedRadioButtonId() == R.id.workoutRadio1)
    		{
    			selectedWorkout = 0;
    		}
    		else if(this.workoutGroup.getCheckedRadioButtonId() == R.id.workoutRadio2)
    		{
    			selectedWorkout = 1;
    		}

    		Intent intent = new Intent(v.getContext(), ExerciseList_Activity.class);
    		intent.putExtra("workoutLengthExtra", workoutLength);
    		intent.putExtra("workoutSelectedExtra", selectedWorkout);
    		startActivityForResult(intent, 0);
    	}
    	else if (v.getId() == R.id.morePromosButton)
    	{
    		Intent intent = new Intent(v.getContext(), Moreapps_Activity.class);
    		startActivityForResult(intent, 0);
    		// Must follow the start call directly to take effect on that transition, here and in
    		// the two branches below.
    		overridePendingTransition(R.anim.scale_up, R.anim.fade_out);
    	}
    	else if (v.getId() == R.id.settingsButton)
    	{
    		Intent intent = new Intent(v.getContext(), Settings_Activity.class);
    		startActivityForResult(intent, 0);
    		overridePendingTransition(R.anim.scale_up, R.anim.fade_out);
    	}
    	else if (v.getId() == R.id.instructionsButton)
    	{
    		Intent intent = new Intent(v.getContext(), Instructions_Activity.class);
    		startActivityForResult(intent, 0);
    		overridePendingTransition(R.anim.scale_up, R.anim.fade_out);
    	}
    	else if (v.getId() == R.id.getFullButton)
    	{    		
    		// Positive opens the store page through FullVersionStoreListener, neutral opens the
    		// other-apps page, and negative goes to FullVersionNoThanksListener.
    		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.getFreeDWWorkoutsTitle).setMessage(R.string.getFreeDWWorkoutsString)              		
    				.setPositiveButton((AApplication.getInstance().appTitleResId), new FullVersionStoreListener(this))
    				.setNeutralButton(R.string.otherApps, new FullVersionOtherAppsListener(this))
    				.setNegativeButton(R.string.noThanks, new FullVersionNoThanksListener(this))

    				.show();
    		
    	}

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Must come before any findViewById below, which looks up views in this layout.
        setContentView(R.layout.homelayout);
        
        applyImmersiveMode();

        
    	app = (AApplication) getApplication();
    	
    	WindowManager w = getWindowManager();
    	Display d = w.getDefaultDisplay();
    	DisplayMetrics metrics = new DisplayMetrics();
    	d.getMetrics(metrics);

    	// Example: 1080 widthPixels at density 3.0 gives screenWidthDp 360, which takes the
    	// under-600 margin branch further down. Both values are also stored in preferences.
    	density = getResources().getDisplayMetrics().density;
    	screenWidthDp = metrics.widthPixels / density;


    	Log.d("workoutt","workoutt Screen Width = " + screenWidthDp);
    	
    	prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	prefsEditor = prefs.edit();
	prefsEditor.putFloat("dpWidthKey", screenWidthDp);
	prefsEditor.putFloat("densityKey", density);
    	prefsEditor.commit();
		// True while the splash plays, until hideSplash clears it; a recreated activity skips the
		// splash, so it is false there. onStart checks it before loading the ad, and
		// onInterstitialLoaded checks it before showing one.
		prefsEditor.putBoolean("splashScreenIsShowingKey", savedInstanceState == null || !savedInstanceState.containsKey("splashShown"));
	prefsEditor.commit();
    	
    	splashLogo = (ImageView) findViewById(R.id.logoSplash);
    	splashSlide = (ImageView) findViewById(R.id.slideSplash);
    
    	// Same test as the flag written above: the splash plays on a fresh start only, not after
    	// onSaveInstanceState recorded splashShown.
    	if (savedInstanceState == null || !savedInstanceState.containsKey("splashShown")) 
    	{
    		splashLogo.setVisibility(View.VISIBLE);
    		splashSlide.setVisibility(View.VISIBLE);

    		// For example, density 2.0 gives 4000 px. The image starts that far to the right and
    		// animates back to 0 over one second.
    		slideOffset = (int) (2000 * density);
    		splashSlide.setTranslationX(slideOffset);
    		
    		splashSlide.animate().translationXBy(-slideOffset).setDuration(1000L).setListener(new SplashSlideInListener(this));
    	}

    	lengthLabel5 = (TextView) findViewById(R.id.lengthLabel5);
    	lengthLabel75 = (TextView) findViewById(R.id.lengthLabel75);
    	lengthLabel10 = (TextView) findViewById(R.id.lengthLabel10);

    	workoutLabel1 = (TextView) findViewById(R.id.workoutLabel1);
    	workoutLabel2 = (TextView) findViewById(R.id.workoutLabel2);
    	workoutLabel3 = (TextView) findViewById(R.id.workoutLabel3);
    	workoutLabel4 = (TextView) findViewById(R.id.workoutLabel4);
    	workoutLabel5 = (TextView) findViewById(R.id.workoutLabel5);
    	workoutLabel6 = (TextView) findViewById(R.id.workoutLabel6);
    	workoutLabel7 = (TextView) findViewById(R.id.workoutLabel7);
    	workoutLabel8 = (TextView) findViewById(R.id.workoutLabel8);

    	startButton = (Button) findViewById(R.id.startButton);
    	startButton.setOnClickListener(this);
    	
    	partialButton = (Button) findViewById(R.id.partialButton);
    	partialButton.setOnClickListener(this);
    	
    	moreAppsButton = (Button) findViewById(R.id.morePromosButton);
    	moreAppsButton.setOnClickListener(this);
    	
    	settingsButton = (Button) findViewById(R.id.settingsButton);
    	settingsButton.setOnClickListener(this);

    	instructionsButton = (Button) findViewById(R.id.instructionsButton);
    	instructionsButton.setOnClickListener(this);
    	
    	lengthGroup = (RadioGroup) findViewById(R.id.lengthGroup);
		lengthGroup.setOnCheckedChangeListener(this);
		
		workoutGroup = (RadioGroup) findViewById(R.id.workoutGroup);
		workoutGroup.setOnCheckedChangeListener(this);
    	
    	getFullButton = (Button) findViewById(R.id.getFullButton);
    	getFullButton.setOnClickListener(this);

    	
    	adShown = false;
    	
    	prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	prefsEditor = prefs.edit();
		prefsEditor.putInt("appIntKey", AApplication.getInstance().appMode);

    	prefsEditor.commit();
    	
    	isRunning = false;
    	
    	prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	// Counts creations across launches, so a stored 4 becomes 5. setInterstitialKeywords sends
    	// the count as m_opens.
    	viewDidLoadCount = prefs.getInt("numberOfViewDidLoadsKey", 0);
    	viewDidLoadCount++;
    	Log.d("workoutt","workoutt numberOfViewDidLoads = " + viewDidLoadCount);

    	prefsEditor = prefs.edit();
    	prefsEditor.putInt("numberOfViewDidLoadsKey", viewDidLoadCount);
    	prefsEditor.commit();

    	
    	// Reset for each new instance, so onStart makes one ad request per instance. A recreated
    	// instance still loads nothing, because its splash flag is false.
    	interstitialRequested = false;
    	
    	paused = false;
    	
    	titlesFitted = false;
    	
    	// Construction failures are swallowed and leave interstitial null. The calls in
    	// setInterstitialKeywords, onStart and onDestroy are wrapped in a try.
    	try
    	{
        	interstitial = new MoPubInterstitial(this, AApplication.getInstance().adUnitIdHomeInterstitial);
    		interstitial.setInterstitialAdListener(this);
    	}
    	catch (Exception e)
    	{

    	}

    	
    	// The hardware volume keys adjust the music stream while this screen is in front.
    	this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	
    	typeface = Typeface.createFromAsset(getAssets(), "DejaVuSansCondensed.ttf");
    	
	lengthLabel5.setTypeface(typeface);
	lengthLabel75.setTypeface(typeface);
	lengthLabel10.setTypeface(typeface);
	workoutLabel1.setTypeface(typeface);
	workoutLabel2.setTypeface(typeface);
	workoutLabel3.setTypeface(typeface);
	workoutLabel4.setTypeface(typeface);
	workoutLabel5.setTypeface(typeface);
	workoutLabel6.setTypeface(typeface);
	workoutLabel7.setTypeface(typeface);
	workoutLabel8.setTypeface(typeface);
	partialButton.setTypeface(typeface);
  	
  	
  	RelativeLayout.LayoutParams promoParams = (RelativeLayout.LayoutParams) moreAppsButton.getLayoutParams();
  	RelativeLayout.LayoutParams instructionsParams = (RelativeLayout.LayoutParams) instructionsButton.getLayoutParams();
  	RelativeLayout.LayoutParams settingsParams = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
  		
  	// Screens under 600 dp wide give the three lower buttons a 55 dp bottom margin, and wider
  	// screens give 95 dp. For example, 55 dp at density 3.0 is 165 px.
  	if(screenWidthDp < 600)
  	{
   		promoParams.bottomMargin = (int) (55*density);
   		moreAppsButton.setLayoutParams(promoParams);
   		
   		instructionsParams.bottomMargin = (int) (55*density);
   		instructionsButton.setLayoutParams(instructionsParams);
   		
   		settingsParams.bottomMargin = (int) (55*density);
   		settingsButton.setLayoutParams(settingsParams);  
  	}
  	else
  	{
   		promoParams.bottomMargin = (int) (95*density);
   		moreAppsButton.setLayoutParams(promoParams);
   		
   		instructionsParams.bottomMargin = (int) (95*density);
   		instructionsButton.setLayoutParams(instructionsParams);
   		
   		settingsParams.bottomMargin = (int) (95*density);
   		settingsButton.setLayoutParams(settingsParams);  
  		
  	}
  	
  	//Always store the device's default language
  	prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
  	prefsEditor = prefs.edit();    	
  	prefsEditor.putString("languageStringKey", Locale.getDefault().getLanguage());
  	prefsEditor.commit();
  		
  	// Stored as 0 first, so an empty or failed fetch leaves a defined value. HttpAsyncTask
  	// overwrites it when the JSON parses.
  	ratePopupAfterCompletion = 0;
  	prefsEditor = prefs.edit();    	
  	prefsEditor.putInt("ratePopupAfterCompletionIntKey", ratePopupAfterCompletion);
  	prefsEditor.commit();
  	  	
  	// The fetch runs in the background, and its result comes back on the UI thread in
  	// onPostExecute, which writes into this activity's fields.
  	HttpAsyncTask task = new HttpAsyncTask(this);
  	task.execute();
    }
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	
    	Log.d("workoutt","workoutt Home onDestroy");

    	
    	try
    	{
    		// If construction failed and interstitial is null, this throws NullPointerException,
    		// which the catch absorbs.
    		interstitial.destroy();
    	}
    	catch (Exception e)
    	{

    	}
    }
    
	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitialAd) 
	{
		Log.d("workoutt","workoutt mopub initial interstitial clicked");

	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitialAd) 
	{
		Log.d("workoutt","workoutt mopub initial interstitial dismissed");		

	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitialAd, MoPubErrorCode errorCode) 
	{
		Log.d("workoutt","workoutt mopub initial interstitial failed");

	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitialAd) 
	{
		Log.d("workoutt","workoutt mopub initial interstitial loaded");
		
        // Example: a load 6500 ms after the request passes this gate, while one at 7200 ms is
        // dropped and this instance does not show it.
        long millis = System.currentTimeMillis() - splashStartTime;

		Log.d("workoutt","workoutt Time difference is " + millis);

			int duration = 7000;

			if(millis <= duration)
			{	  			 
				// Both further gates must hold. paused keeps the ad from showing while the
				// activity is not in front, and the splash flag, cleared by hideSplash, limits it
				// to the splash period.
				if(!paused) 
				{
					if(prefs.getBoolean("splashScreenIsShowingKey", false))
					{
						interstitial.show();
					}
				}
				
			}
			
		
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitialAd) 
	{
		Log.d("workoutt","workoutt mopub initial interstitial shown");			
	}

    
    @Override
    protected void onPause() 
    {
    	super.onPause();
    	
    	// Set here and in onStop, and cleared in onResume and onStart, so onInterstitialLoaded
    	// sees whether the screen is in front.
    	paused = true;
    	
    	Log.d("workoutt","workoutt Home onPause");


    }
    
    @Override
    protected void onRestart() 
    {
    	super.onRestart();
    	    	

    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	
    	paused = false;
		
    	
    	Log.d("workoutt","workoutt Home onResume");
    	
    	// Applied again on every return to this screen, not only in onCreate.
    	applyImmersiveMode();

    	try
    	{
        	RelativeLayout r = (RelativeLayout) findViewById(R.id.layoutLayout);
        	// Any exception from either application call is ignored, so the rest of resume still
        	// runs.
        	app.removeAdFromParent();
        	app.attachBannerToLayout(r);
    	}
    	catch (Exception e)
    	{}
    	
    	isRunning = false;

    	Log.d("workouttIsRunning","workouttIsRunning " + isRunning);

    	prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	prefsEditor = prefs.edit();
    	// Each return to the home screen records that no workout is running and sets the
    	// push-pending flag to true.
    	prefsEditor.putBoolean("isrunningkey", isRunning); 
        prefsEditor.putBoolean("hasNotYetPushedToGoogleFit", true);
    	prefsEditor.commit();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
    	// This is the marker that onCreate tests. It is set on every save, so any restored
    	// instance skips the splash and stores the splash flag as false.
    	outState.putBoolean("splashShown", true);
    	super.onSaveInstanceState(outState);
    } 
    
    @Override
    protected void onStart() 
    {
    	super.onStart();
    	try
    	{
    		// Runs on every start, so profile values changed since the last start reach the banner
    		// keywords.
    		sendBannerKeywords();
    	}
    	catch(Exception e)
    	{
    		
    	}
    	
    	paused = false;
    	
    	Log.d("workoutt","workoutt Home onStart");
    	
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		prefsEditor = prefs.edit();
    	
    	boolean hasReportedGenderToFlurry = prefs.getBoolean("hasReportedGenderToFlurryKey", false);
    	 boolean genderMale = prefs.getBoolean("genderMaleKey", false);
    	 boolean genderFemale = prefs.getBoolean("genderFemaleKey", false);
    	 
    	 // Gender and age are each reported to analytics once. After that, the has-reported flags
    	 // stop any further reports, including of changed values.
    	 if((genderMale || genderFemale) && !hasReportedGenderToFlurry)
    	 {
    		if(genderMale)
    			FlurryAgent.setGender(Constants.MALE);
    		else if(genderFemale)
    			 FlurryAgent.setGender(Constants.FEMALE);
    		
    		prefsEditor.putBoolean("hasReportedGenderToFlurryKey", true);
    		prefsEditor.commit();
    	 }
    	 
    	boolean hasReportedAgeToFlurry = prefs.getBoolean("hasReportedAgeToFlurryKey", false);
    	 int age = prefs.getInt("ageSettingKey", 0);
    	 if(age > 0 && !hasReportedAgeToFlurry)
    	 {
    		 FlurryAgent.setAge(age);
    		 prefsEditor.putBoolean("hasReportedAgeToFlurryKey", true);
     		 prefsEditor.commit();
    	 }

    	
    	// notFirstOpen is read before the first-open block below sets it, so on a fresh install it
    	// is false and no dialog appears. notFirstOpenForWorkoutTwoKey is then set true on every
    	// start, so the dialog shows at most once, and only when notfirstopenkey was already true
    	// while that key was still false.
    	notFirstOpen = prefs.getBoolean("notfirstopenkey", false);
    	boolean notFirstOpenForWorkoutTwo = prefs.getBoolean("notFirstOpenForWorkoutTwoKey", false);
    	
    	if(notFirstOpen && !notFirstOpenForWorkoutTwo)
    	{
    		AlertDialog alertDialog = new AlertDialog.Builder(Home_Activity.this).setMessage(R.string.firstOpenWorkoutString).setNegativeButton(R.string.ok, new ReturningUserMessageOkListener(this)).show();
    	}
    	
    	prefsEditor = prefs.edit();
    	prefsEditor.putBoolean("notFirstOpenForWorkoutTwoKey", true);
    	prefsEditor.commit();
    	
    	// Runs once per instance: it starts the seven-second window, sets keywords, then loads.
    	if(!interstitialRequested) 
    	{
    		interstitialRequested = true;
    		splashStartTime = System.currentTimeMillis();
    		setInterstitialKeywords();
    		prefsEditor.putBoolean("pontiflexinitialkey", true);
    		prefsEditor.commit();
    		
    		try
    		{
    			// Loads only while the splash is showing. A recreated instance, whose flag
    			// onCreate wrote as false, makes no request.
    			if(prefs.getBoolean("splashScreenIsShowingKey", false))
    			{
    				interstitial.load();
    			}
    		}
    		catch (Exception e)
    		{

    		}
    	}
    	
    	if(!notFirstOpen)
    	{
    		// On the first start, sound defaults to on and notfirstopenkey is set, so this block
    		// does not run again.
    		soundEnabled = true;

    		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    		prefsEditor = prefs.edit();
    		prefsEditor.putBoolean("soundsettingkey", soundEnabled); 
    		prefsEditor.commit();
    		
    		prefsEditor.putBoolean("notfirstopenkey", true);
    		prefsEditor.commit();
    	}
    	
    	boolean notFirstOpenForInstructions = prefs.getBoolean("notFirstOpenForInstructionsKey", false);

    	// The instructions default depends on the device language at first start: on for en, off
    	// for any other language. Later starts leave the stored setting alone.
    	if(!notFirstOpenForInstructions)
    	{
    		boolean englishAsDefault = Locale.getDefault().getLanguage().equals("en");
    		Log.d("workoutt","workouttLanguage is " + Locale.getDefault().getLanguage());
    		if(englishAsDefault)
    		{
    			prefsEditor = prefs.edit();
    			prefsEditor.putBoolean("instructionsSettingKey", true);
    			prefsEditor.commit();
    		}
    		else
    		{
    			prefsEditor = prefs.edit();
    			prefsEditor.putBoolean("instructionsSettingKey", false);
    			prefsEditor.commit();    		
    		}
    	}
    	
    	prefsEditor = prefs.edit();
    	prefsEditor.putBoolean("notFirstOpenForInstructionsKey", true);
    	prefsEditor.commit();
    	
    	boolean notFirstOpenForCalories = prefs.getBoolean("notFirstOpenForCaloriesKey", false);
    	
    	// Calories default to on once. Setting the flag in the same commit keeps later starts from
    	// overriding the user's choice.
    	if(!notFirstOpenForCalories)
    	{
    		prefsEditor = prefs.edit();
    		prefsEditor.putBoolean("calorieSettingKey", true);
    		prefsEditor.putBoolean("notFirstOpenForCaloriesKey", true);
    		prefsEditor.commit();

    	}
    }
    
    @Override
    protected void onStop() 
    {
    	super.onStop();
    	
    	paused = true;
    	
    	Log.d("workoutt","workoutt Home onStop");

    }
    
    @Override
    public void onWindowFocusChanged (boolean hasFocus) 
    {
    	Log.d("workouttonLayout","workoutt onWindowFocusChanged called");

    	// Runs on the first focus change, gained or lost, when the views have their laid-out
    	// widths. titlesFitted is set afterwards whatever hasFocus is, so fitting never repeats in
    	// this instance.
    	if(!titlesFitted)
    	{
    		fitTextSize(lengthLabel5);

    		fitTextSize(lengthLabel75);

    		fitTextSize(lengthLabel10);

    		//figure out largest size getFullButton has to support

    		getFullButton.setText(R.string.getDualText);
    		// Each candidate is measured at the button's current text size, before any shrinking.
    		TextPaint paint1 = getFullButton.getPaint();  
    		Rect bounds1 = new Rect();             
    		paint1.getTextBounds(getFullButton.getText().toString(), 0, getFullButton.getText().toString().length(), bounds1);
    		float largestWidth1 = (float) bounds1.width();

    		getFullButton.setText(R.string.getSuperWorkoutText);                		
    		TextPaint paint2 = getFullButton.getPaint();  
    		Rect bounds2 = new Rect();             
    		paint2.getTextBounds(getFullButton.getText().toString(), 0, getFullButton.getText().toString().length(), bounds2);
    		float largestWidth2 = (float) bounds2.width();

    		getFullButton.setText(R.string.getLeanPlanText);                		
    		TextPaint paint3 = getFullButton.getPaint();  
    		Rect bounds3 = new Rect();             
    		paint3.getTextBounds(getFullButton.getText().toString(), 0, getFullButton.getText().toString().length(), bounds3);
    		float largestWidth3 = (float) bounds3.width();

    		getFullButton.setText(R.string.getFourthWorkoutText);                		
    		TextPaint paint4 = getFullButton.getPaint();  
    		Rect bounds4 = new Rect();             
    		paint4.getTextBounds(getFullButton.getText().toString(), 0, getFullButton.getText().toString().length(), bounds4);
    		float largestWidth4 = (float) bounds4.width();

    		//now pick the longest text, and reset the title to that text           

    		if (largestWidth1 >= largestWidth2 && largestWidth1 >= largestWidth3 && largestWidth1 >= largestWidth4)
    			getFullButton.setText(R.string.getDualText);                		
    		else if (largestWidth2 >= largestWidth1 && largestWidth2 >= largestWidth3 && largestWidth2 >= largestWidth4)
    			getFullButton.setText(R.string.getSuperWorkoutText);                		
    		else if (largestWidth3 >= largestWidth1 && largestWidth3 >= largestWidth2 && largestWidth3 >= largestWidth4)
    			getFullButton.setText(R.string.getLeanPlanText);                		
    		else if (largestWidth4 >= largestWidth1 && largestWidth4 >= largestWidth2 && largestWidth4 >= largestWidth3)
    			getFullButton.setText(R.string.getFourthWorkoutText);
    		// The font shrinks to fit the widest candidate, so all four texts fit at the resulting
    		// size. When widths tie, the earliest text in the checks above wins.
    		fitTextSize(getFullButton);

    		// The label shown is set last and keeps the size fitted above; its own width is not
    		// measured.
    		getFullButton.setText(R.string.home_getFreeWorkouts);


    		// Hebrew (iw) and Arabic (ar) locales align the length labels to the end.
    		if (Locale.getDefault().getLanguage().equals("iw") || Locale.getDefault().getLanguage().equals("ar"))
    		{
    					lengthLabel5.setGravity(Gravity.END);
    					lengthLabel75.setGravity(Gravity.END);
    					lengthLabel10.setGravity(Gravity.END);
    		}

    	}
    	
    	titlesFitted = true;

    }

}
