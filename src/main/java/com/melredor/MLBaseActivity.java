package com.melredor;

import android.app.Activity;

/**
 * Base activity of the SDK's account and web screens.
 */
public class MLBaseActivity extends Activity {
}
