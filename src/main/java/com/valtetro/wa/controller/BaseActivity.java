package com.valtetro.wa.controller;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.valtetro.wa.R;

/**
 * Base of the screens with a toolbar. Subclasses bind their views, then call setupToolBar and set
 * their own title on the toolbar.
 */
public class BaseActivity extends AppCompatActivity {

    @BindView(R.id.toolbar) protected Toolbar toolbar;

    protected void setupToolBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /** Keeps the title that the subclass gave the toolbar over the window title set after onCreate. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        CharSequence title = toolbar == null ? null : toolbar.getTitle();
        super.onPostCreate(savedInstanceState);
        if (title != null) {
            toolbar.setTitle(title);
        }
    }
}
