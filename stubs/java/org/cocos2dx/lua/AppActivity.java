// Stand-in for the host game's main activity (org.cocos2dx.lua.AppActivity, the manifest's
// launcher): the SDK only starts it, uses it as a Context and calls runOnGLThread.
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
}
