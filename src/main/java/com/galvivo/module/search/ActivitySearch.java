package com.galvivo.module.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.aucuvo.wpw.R;

import event.SearchEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The search screen: hosts FragmentSearchHost; with a keyword it searches it at once; opened for a pick, the
 * tapped drama goes back to the caller as the "data" extra.
 */
public class ActivitySearch extends FragmentActivity {
    private static final String EXTRA_KEYWORD = "keyword";
    private static final String EXTRA_PICK = "pick";
    private FragmentSearchHost searchHost;

    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, ActivitySearch.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForPick(android.app.Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivitySearch.class);
        intent.putExtra(EXTRA_PICK, true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchHost = new FragmentSearchHost();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_search_container, searchHost).commitNow();
        String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        if (keyword != null) {
            // After the first layout, whose initial focus on the search box shows the history panel.
            getWindow().getDecorView().post(() -> EventBus.getDefault().post(new SearchEvent(0, keyword, null)));
        }
        if (getIntent().getBooleanExtra(EXTRA_PICK, false)) {
            getWindow().getDecorView().post(() -> EventBus.getDefault().post(new SearchEvent(2, null, null)));
        }
    }

    @Override
    public void onBackPressed() {
        if (!searchHost.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
