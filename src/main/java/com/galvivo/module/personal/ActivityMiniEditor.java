/*
 * Builds its screen in code: a vertical layout with a text field above a save button. In mode 1,
 * the default when the extra is missing, the field starts with the current user's nickname if a
 * user exists. A tap on save sends the field's text to updateUser under the "nickname" key,
 * whatever the mode, and then finishes.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvivo.user.UserProvider;

/**
 * A one-line editor of the user's profile; mode 1 edits the nickname. Saving sends it to the
 * server and closes the screen.
 */
public class ActivityMiniEditor extends Activity {
    private static final String EXTRA_MODE = "mode";

    public static void start(Context context, int mode) {
        Intent intent = new Intent(context, ActivityMiniEditor.class);
        intent.putExtra(EXTRA_MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(this);
        // With no user the field starts empty; a mode other than 1 also leaves it empty.
        if (getIntent().getIntExtra(EXTRA_MODE, 1) == 1 && UserProvider.getInstance().getUser() != null) {
            input.setText(UserProvider.getInstance().getUser().getNickname());
        }
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(v -> {
            // The text goes as typed, an empty string included. finish runs as soon as updateUser
            // returns.
            UserProvider.getInstance().updateUser("nickname", input.getText().toString());
            finish();
        });
        layout.addView(input);
        layout.addView(save);
        setContentView(layout);
    }
}
