package com.milavia.dontcrosstheline.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no GL: libGDX's check for GL ES 2.0 (native EGL, which no shadow reaches) is
 * answered yes, so that an AndroidApplication starts. create() never runs, as no GL surface comes up.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
