/*
 * Hosts the four bottom-bar tabs in one container. Each tab's fragment is created on its first
 * selection and afterwards only hidden and shown, so the same instance is kept while other tabs
 * are in front. The mine button switches no tab: it reports the change to the ad manager and opens
 * the user page. The home tab is selected at creation, before the safety check runs.
 */
package com.galvivo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.aucuvo.wpw.R;

import com.galvivo.module.find.FragmentFindHost;
import com.galvivo.module.home.FragmentHomeHost;
import com.galvivo.module.personal.UserInfoActivity;
import com.galvivo.module.rank.FragmentRankPagerHost;
import com.galvivo.module.shortvideo.FragmentPagePlayer;

import ad.remote.AdManager;
import app.security.SafeCheckManager;

/**
 * The main window: the home, find, rank and short-video tabs, switched by the bottom bar, and the
 * "mine" button that opens the user's page.
 */
public class MainTabActivity extends FragmentActivity implements View.OnClickListener {
    /** The tab screens, by class. */
    private static final Class<?>[] TAB_CLASSES = {FragmentHomeHost.class, FragmentFindHost.class,
            FragmentRankPagerHost.class, FragmentPagePlayer.class};
    /**
     * Runs parallel to TAB_CLASSES: index i of each array names the same tab, and onClick maps a
     * clicked view to its index through this array.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_find, R.id.tab_rank, R.id.tab_video};
    /**
     * Filled lazily by selectTab; a null slot means that tab has not been added yet.
     */
    private final Fragment[] tabs = new Fragment[TAB_CLASSES.length];
    /**
     * Stays -1 until the first selectTab, so that first time nothing is hidden.
     */
    private int current = -1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainTabActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.tab_mine).setOnClickListener(this);
        selectTab(0);
        SafeCheckManager.getInstance().checkAppSafety(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_mine) {
            AdManager.getInstance().handleHomeChange(this, "minePage");
            startActivity(new Intent(this, UserInfoActivity.class));
            return;
        }
        // A click on a view matching none of the ids does nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    public void selectTab(int index) {
        // Reselecting the tab already showing changes neither fragments nor colours.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(tabs[current]);
        }
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            transaction.add(R.id.tab_content, tabs[index], TAB_CLASSES[index].getName());
        } else {
            transaction.show(tabs[index]);
        }
        // Applied synchronously rather than queued, so the tab is in place before the labels and
        // current are updated.
        transaction.commitNow();
        // Only the selected tab's label takes the selected colour; every other label is reset to
        // the plain colour.
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(
                    i == index ? R.color.start_tab_selected : R.color.start_tab_text));
        }
        current = index;
    }

    private Fragment createTab(int index) {
        // Built by class name, so each tab class needs a public no-argument constructor.
        return Fragment.instantiate(this, TAB_CLASSES[index].getName());
    }
}
