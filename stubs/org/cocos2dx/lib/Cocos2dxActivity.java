/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity. The engine and the native game are not
 * here: this only does the Java side's part of the start, as the engine does: onCreate asks the
 * subclass for its GL view and shows it as the content.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}
}
