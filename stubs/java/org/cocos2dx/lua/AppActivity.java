// Stand-in for the host game's main activity (org.cocos2dx.lua.AppActivity, the manifest's
// launcher): the SDK starts it, uses it as a Context and calls runOnGLThread. It does what a
// cocos2d-x game's activity does for the Lua-called classes: hands itself to AppNotification,
// AppShare and PluginBase, passes a local notification that opens it to AppNotification, and
// tells AppNotification when it ends.
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.elvano.platform.AppNotification;
import com.elvano.platform.AppShare;
import com.mellerel.lua.PluginBase;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppNotification.setContext(this);
		AppShare.init(this);
		PluginBase.setActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppNotification.didReceiveLocalNotification(intent);
	}

	@Override
	protected void onDestroy() {
		AppNotification.applicationWillTerminate();
		super.onDestroy();
	}
}
