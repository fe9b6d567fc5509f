/*
 * A Robolectric shadow for Activity whose getParent calls straight through to the framework
 * method, so a page hosted in a TabActivity sees its host.
 */
package com.example.elecarsandroid.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** getParent() answers the real parent, so a tab page sees its TabActivity. */
@Implements(Activity.class)
public class ShadowRealActivity extends ShadowActivity {

	@RealObject
	private Activity real;

	@Implementation
	protected Activity getParent() {
		// @Direct skips this shadow, so the call reaches the framework instead of recursing here.
		return reflector(ActivityReflector.class, real).getParent();
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		Activity getParent();
	}
}
