package com.valsaza.midolo.controllers.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.valsaza.midolo.R;

/**
 * <p>Shared preference fragment in settings UI.</p>
 *
 */
public class SettingsFragment extends PreferenceFragment {

    /**
     * Key of the record size preference.
     */
    public static String record_size_preference = "record_size_preference";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
