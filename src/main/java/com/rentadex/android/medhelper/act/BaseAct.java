/*
 * Plain Activity base that only adds the dialogBundle field for its subclasses.
 */
package com.rentadex.android.medhelper.act;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the plain screens. dialogBundle carries the text of the dialog about to be shown.
 */
public class BaseAct extends Activity {
	protected Bundle dialogBundle;
}
