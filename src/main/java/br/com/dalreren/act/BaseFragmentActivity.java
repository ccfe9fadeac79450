package br.com.dalreren.act;

import android.support.v4.app.FragmentActivity;

/**
 * Common parent of the story's activities that host fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
