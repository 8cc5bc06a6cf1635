package com.tordeto.kidsintelligent.activity;

import android.os.Bundle;
import android.view.View;

import com.tordeto.kidsintelligent.view.CustomAppBar;

/**
 * Base of the screens with a title bar (R.id.app_bar, bound by BaseBarActivity_ViewBinding); its
 * back image finishes the screen.
 */
public abstract class BaseBarActivity extends BaseActivity {

    protected CustomAppBar appBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (appBar != null) {
            appBar.getIvBack().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
