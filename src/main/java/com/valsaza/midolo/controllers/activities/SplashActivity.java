/*
 * An empty activity that takes all of its behaviour from BaseActivity.
 */
package com.valsaza.midolo.controllers.activities;

public class SplashActivity extends BaseActivity {
}
