package com.qihoo360.replugin.loader.a;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for RePlugin's plug-in activity base (com.qihoo360.replugin), which no registry serves.
 * Outside the plug-in host the activity is a plain support FragmentActivity.
 */
public class PluginAppCompatActivity extends FragmentActivity {
}
