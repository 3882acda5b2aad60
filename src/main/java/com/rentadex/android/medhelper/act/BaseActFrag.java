package com.rentadex.android.medhelper.act;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens built from support fragments.
 */
public class BaseActFrag extends FragmentActivity {
}
