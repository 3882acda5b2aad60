/*
 * Finds the launcher activity by asking the package manager as Android would, builds it with that
 * same intent, and prints its screen through show and print. When the click property is set, find
 * walks the views depth-first for that label, and HomeTest.next follows the screen the tap starts.
 */
package com.rentadex.android.medhelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as Android would (the manifest's launcher activity) and prints
 * what the screen shows; -Dclick="label" then taps that button and prints the screen it opens.
 * Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		// The resolved class is set on the intent so the activity gets the intent it would receive
		// on launch.
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		show(screen);
		String click = System.getProperty("click");
		if (click != null && click.length() > 0) {
			find(screen.getWindow().getDecorView(), click).performClick();
			show(HomeTest.next(screen).get());
		}
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getTitle() + " (" + a.getClass().getSimpleName() + ")");
		print(a.findViewById(android.R.id.content));
	}

	private static void print(View v) {
		// A hidden view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Buttons are TextViews too, so their labels are printed as well.
		if (v instanceof TextView)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}

	private static View find(View v, String label) {
		// The match is exact and case-sensitive on the full text, and the first match in
		// depth-first order wins; with no match find returns null and the click throws.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(label))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}
}
