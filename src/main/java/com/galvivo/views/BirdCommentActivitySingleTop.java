/*
 * Hosts one fragment whose class name travels in the launch intent, creating it only on a fresh
 * start so a recreated screen keeps the restored one. Back presses go to that fragment first when
 * it is a BaseFragment, and the activity handles them only if the fragment does not.
 */
package com.galvivo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvivo.base.BaseFragment;

/**
 * A single-top screen that shows one fragment, named by its class; the fragment sees the back press first.
 */
public class BirdCommentActivitySingleTop extends FragmentActivity {
    private static final String EXTRA_FRAGMENT = "fragment";

    public static void start(Context context, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(context, BirdCommentActivitySingleTop.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        // Starting an activity from a context that is not an Activity, such as an application
        // context, requires FLAG_ACTIVITY_NEW_TASK, or startActivity fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding another
        // here would stack a second copy over it.
        if (savedInstanceState == null) {
            // Builds the fragment by reflection from its class name, so the class needs a public
            // no-argument constructor.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The fragment returns true when it consumed the press; any other fragment type, or a
        // false result, falls through to the default back handling.
        if (!(fragment instanceof BaseFragment) || !((BaseFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
