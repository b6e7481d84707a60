/*
 * Binds the settings screen to the default SharedPreferences. Each checkbox takes its key and
 * default from the same index in the three arrays, carries its key as its tag, and writes itself
 * through one shared listener on each change. Each radio group writes a pair of booleans when it
 * changes.
 */
package com.pelbetor.dailyabworkoutfree1;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

/**
 * Shows and changes the settings that the other screens read, with the keys and defaults those
 * readers use. Weight and age are stored when the screen pauses; a non-number is not stored and
 * the field shows the stored value again.
 */
public class Settings_Activity extends Activity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{
    /**
     * The three arrays are parallel: entry i of each describes one checkbox. A new checkbox needs
     * an entry at the same place in all three, or the keys shift or the loop throws.
     */
    private static final int[] CHECKBOX_IDS = { R.id.soundCheck, R.id.startAudioCheck, R.id.instructionsCheck,
        R.id.applauseCheck, R.id.caloriesCheck, R.id.remindersCheck, R.id.fitSyncCheck };
    private static final String[] CHECKBOX_KEYS = { "soundsettingkey", "startAudioSettingKey", "instructionsSettingKey",
        "completionAudioWithApplauseKey", "calorieSettingKey", "remindersSettingKey", "userwantstosyncfitkey" };
    private static final boolean[] CHECKBOX_DEFAULTS = { true, true, false, false, false, true, true };

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private EditText weightField, ageField;

    private RadioGroup unitGroup, genderGroup;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingslayout);

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        for (int i = 0; i < CHECKBOX_IDS.length; i++)
        {
            CheckBox checkBox = (CheckBox) findViewById(CHECKBOX_IDS[i]);
            // The tag lets the single onCheckedChanged find the key without switching on the view
            // id.
            checkBox.setTag(CHECKBOX_KEYS[i]);
            // The state is restored before the listener is set, so loading it writes nothing back.
            checkBox.setChecked(prefs.getBoolean(CHECKBOX_KEYS[i], CHECKBOX_DEFAULTS[i]));
            checkBox.setOnCheckedChangeListener(this);
        }

        weightField = (EditText) findViewById(R.id.weightField);
        showStoredNumber(weightField, "weightSettingKey");
        ageField = (EditText) findViewById(R.id.ageField);
        showStoredNumber(ageField, "ageSettingKey");

        // Pounds only when stored so; the workout screen counts anything else as kilograms.
        unitGroup = (RadioGroup) findViewById(R.id.unitGroup);
        // As with the checkboxes, the group is checked before its listener is set.
        unitGroup.check(prefs.getBoolean("weightUnitPoundsKey", false) ? R.id.unitPounds : R.id.unitKilograms);
        unitGroup.setOnCheckedChangeListener(this);

        genderGroup = (RadioGroup) findViewById(R.id.genderGroup);
        // If both stored flags are true, male wins; if neither is, genderNone is checked.
        genderGroup.check(prefs.getBoolean("genderMaleKey", false) ? R.id.genderMale
                : prefs.getBoolean("genderFemaleKey", false) ? R.id.genderFemale : R.id.genderNone);
        genderGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean((String) button.getTag(), isChecked);
        prefsEditor.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        prefsEditor = prefs.edit();
        // Any group other than unitGroup is taken as genderGroup, the only other group given this
        // listener.
        if (group == unitGroup)
        {
            prefsEditor.putBoolean("weightUnitPoundsKey", checkedId == R.id.unitPounds);
            prefsEditor.putBoolean("weightUnitKilogramsKey", checkedId == R.id.unitKilograms);
        }
        else
        {
            prefsEditor.putBoolean("genderMaleKey", checkedId == R.id.genderMale);
            // genderNone stores false for both keys, so the three choices map to (true, false),
            // (false, true) and (false, false).
            prefsEditor.putBoolean("genderFemaleKey", checkedId == R.id.genderFemale);
        }
        prefsEditor.commit();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Each field is stored on its own, so bad text in weight does not stop the age from being
        // saved.
        storeNumber(weightField, "weightSettingKey");
        storeNumber(ageField, "ageSettingKey");
    }

    // 0 means not set and shows an empty field.
    private void showStoredNumber(EditText field, String key)
    {
        int stored = prefs.getInt(key, 0);
        field.setText(stored == 0 ? "" : String.valueOf(stored));
    }

    private void storeNumber(EditText field, String key)
    {
        try
        {
            // trim lets " 70 " parse as 70. An empty field or "70.5" throws. A typed 0 is stored
            // and shows as an empty field next time.
            int value = Integer.parseInt(field.getText().toString().trim());
            prefsEditor = prefs.edit();
            prefsEditor.putInt(key, value);
            prefsEditor.commit();
        }
        catch (NumberFormatException e)
        {
            Log.d("workoutt", "workoutt not a number for " + key);
            // Puts the stored value back, so the rejected text disappears from the field.
            showStoredNumber(field, key);
        }
    }
}
