package com.example.elecarsandroid.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run, so tab pages are created as on a device. */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
