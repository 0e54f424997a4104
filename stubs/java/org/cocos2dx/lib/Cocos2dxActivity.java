// Stand-in for cocos2d-x's Cocos2dxActivity (org.cocos2dx.lib): the engine's activity, with only
// the member the SDK calls. There is no GL thread here: its tasks run on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
