/*
 * Hosts the settings screen by putting a new SettingsFragment in place of the window's content
 * view after the base activity is set up.
 */
package com.valsaza.midolo.controllers.activities;

import android.os.Bundle;

import com.valsaza.midolo.controllers.fragments.SettingsFragment;

/**
 * Shows SettingsFragment.
 */
public class SettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
