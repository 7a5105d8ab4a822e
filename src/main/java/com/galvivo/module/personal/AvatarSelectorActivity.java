/*
 * start puts the ConfigAvatar into the intent, and onCreate reads it back as a Serializable.
 * onCreate adds one 64dp square ImageView per URL in the config's list, in list order. Tapping a
 * view sends that URL to updateUser under the "avatar" key and closes the activity.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvivo.request.net.data.ConfigAvatar;
import com.galvivo.user.UserProvider;

import app.ad.ImageLoader;

/**
 * The avatars the user may pick (config "app.config.userAvatar"); a tap makes it the user's
 * avatar and closes the screen.
 */
public class AvatarSelectorActivity extends Activity {
    /**
     * The same key is used to write in start and to read in onCreate.
     */
    private static final String EXTRA_CONFIG = "config";

    public static void start(Context context, ConfigAvatar config) {
        Intent intent = new Intent(context, AvatarSelectorActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config must be present and its list non-null, or the loop below throws.
        ConfigAvatar config = (ConfigAvatar) getIntent().getSerializableExtra(EXTRA_CONFIG);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 64dp to pixels; for example, density 3.0 gives 192px per side.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (String url : config.getList()) {
            ImageView avatar = new ImageView(this);
            ImageLoader.loadAvatar(avatar, url);
            // Each lambda captures its own url, so every view sends the address it shows.
            avatar.setOnClickListener(v -> {
                UserProvider.getInstance().updateUser("avatar", url);
                finish();
            });
            layout.addView(avatar, new LinearLayout.LayoutParams(size, size));
        }
        setContentView(layout);
    }
}
