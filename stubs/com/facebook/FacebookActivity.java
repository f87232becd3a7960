// Stand-in for the Facebook SDK's FacebookActivity (not served): the target class of the SDK's dialog intents.
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
    public static final String PASS_THROUGH_CANCEL_ACTION = "PassThrough";
}
