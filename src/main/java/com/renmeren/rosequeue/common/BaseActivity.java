package com.renmeren.rosequeue.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renmeren.rosequeue.R;

/**
 * Base of the app's screens. mContext is the activity itself, set before the subclass's onCreate
 * goes on; init() runs once after onCreate, so a subclass sets its layout and reads its extras in
 * onCreate and looks up its views in init(). Clicks that a subclass hands to super.onClick get
 * the back and home buttons of its layout.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Android skips this when onCreate has already called finish(), so init() never runs on a
     * screen that gave up in onCreate.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        init();
    }

    public Context getMContext() {
        return mContext;
    }

    protected abstract void init();

    /**
     * Releases what the screen holds when the user leaves it for the player's home.
     */
    protected abstract void goHomeDestory();

    @Override
    public void onClick(View v) {
        if (v == null) return;

        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.iv_home) {
            goHomeDestory();
            // The same home command that HomeActivity sends: the player's service takes it
            // under BR_KEY.
            Intent intent = new Intent("com.renmeren.common.ACTION_ROSE_SERVICE");
            intent.putExtra("BR_KEY", "com.renmeren.common.ACTION_HOME_COMMAND_EVENT");
            sendBroadcast(intent);
        }
    }
}
