package com.facebook;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's FacebookActivity, the screen where the user signs in to Facebook
 * or confirms a share. Here the user always agrees: it finishes at once with RESULT_OK, handing
 * back the request intent, which carries what the request built (the login's token).
 */
public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
