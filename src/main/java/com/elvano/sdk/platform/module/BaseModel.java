/*
 * Base class for screens hosted by SdkActivity. The lifecycle hooks are empty for subclasses to
 * override, and back handling can open another SdkActivity screen whose model name the subclass
 * supplies.
 */
package com.elvano.sdk.platform.module;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.platform.SdkActivity;

public class BaseModel {

    /**
     * 界面所属的Activity
     */
    protected SdkActivity mSdkActivity;

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * 处理返回事件 到底返回还是起activity由子类决定
     */
    public boolean onBackPressed() {
        // The default empty model name skips the relaunch. The result stays false either way, so
        // the caller always goes on with its own back handling.
        String backModel = getBackModel();
        if(!TextUtils.isEmpty(backModel)){
            Intent intent = new Intent(mSdkActivity, SdkActivity.class);
            intent.putExtra("model",backModel);
            if(getBackData() != null){
                intent.putExtras(getBackData());
            }
            mSdkActivity.startActivity(intent);
        }
        return false;
    }

    protected String getBackModel() {
        return "";
    }

    protected Intent getBackData() {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }
}
