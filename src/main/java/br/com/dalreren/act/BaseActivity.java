package br.com.dalreren.act;

import android.app.Activity;

/**
 * Common parent of the story's plain activities.
 */
public class BaseActivity extends Activity {
}
