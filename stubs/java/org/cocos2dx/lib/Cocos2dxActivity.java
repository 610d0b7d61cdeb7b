/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity, which is not rebuilt here. It holds only what
 * GameActivity uses: starting the engine puts the GL view on screen. There is no renderer and no GL
 * thread, so runOnGLThread runs its task on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	//引擎是否已启动
	public boolean cocos2dxInit = false;

	//启动引擎，显示GL视图
	public void cocos2dxInit() {
		cocos2dxInit = true;
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
