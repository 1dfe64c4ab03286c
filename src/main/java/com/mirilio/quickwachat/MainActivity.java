/*
 * Hosts the home screen by placing a HomeFragment in the activity's content view on first
 * creation.
 */
package com.mirilio.quickwachat;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.mirilio.quickwachat.ui.home.HomeFragment;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment())
                    .commit();
        }
    }
}
