/*
 * Builds a floating button and a hidden one-row grid in a window added over the game activity.
 * show builds everything anew, registering a notice listener and a click handler that refreshes
 * and toggles the grid. hide removes the window. mLayout is non-null exactly while a window is
 * attached, and mWindowManager is the manager that window was added to.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.notice.NoticeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗: 游戏界面左侧的悬浮按钮, 点击展开/收起一排功能项 (有图标的配置项)
 */
public class ToolBar {

    private WindowManager mWindowManager;
    private LinearLayout mLayout;
    private ImageLayout mImageLayout;
    private GridView mItemsView;
    private HorizontalListAdapter mAdapter;

    public ToolBar() {
    }

    /**
     * 在游戏界面上显示悬浮按钮 (已显示在别的界面时先移走)
     * @param activity 游戏的Activity
     */
    public void show(Activity activity) {
        // This runs before mWindowManager is replaced below, so a bar shown on another activity is
        // removed from that activity's window manager.
        hide();
        int width = LayoutUtils.getLayoutWidth(activity);
        // Sizes scale with the layout width. For a width of 1200, the button is 180 square, each
        // item is 220 wide, and the window sits 200 from the top.
        int height = width * 90 / 600;
        int itemWidth = width * 110 / 600;
        mLayout = new LinearLayout(activity);
        mLayout.setGravity(Gravity.CENTER_VERTICAL);

        mImageLayout = new ImageLayout(activity, height);
        mImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mItemsView and mAdapter are assigned later in show, before any click can arrive.
                if (mItemsView.getVisibility() == View.VISIBLE) {
                    mItemsView.setVisibility(View.GONE);
                } else {
                    // The items are re-read from the config on every opening. With 3 items at 220
                    // each, the row becomes 660 wide with 3 columns, all on one line.
                    mAdapter.update(getItems());
                    mItemsView.getLayoutParams().width = itemWidth * mAdapter.getCount();
                    mItemsView.setNumColumns(mAdapter.getCount());
                    mItemsView.setVisibility(View.VISIBLE);
                }
                // Shown only while there are unread notices.
                mImageLayout.setCircleVisible(true);
            }
        });
        mLayout.addView(mImageLayout, new LinearLayout.LayoutParams(height, height));
        // Registered again on every show so it points at the newly built image layout.
        NoticeManager.getInstance().setUpdateListener(new Runnable() {
            @Override
            public void run() {
                mImageLayout.setCircleVisible(true);
            }
        });

        // Starts without items; update fills it each time the row opens.
        mAdapter = new HorizontalListAdapter(activity, null);
        mItemsView = new GridView(activity) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // An item's icon and divider are clickable: the row takes every touch, so a tap
                // anywhere on an item is that item's click.
                return true;
            }
        };
        mItemsView.setColumnWidth(itemWidth);
        // The corner radius is a quarter of the bar height.
        mItemsView.setBackgroundDrawable(new RoundCorner(activity, 0xffffffff, height / 4));
        mItemsView.setAdapter(mAdapter);
        mItemsView.setOnItemClickListener(new ToolBarItemClickListener(activity, mAdapter.getData(), mItemsView));
        mItemsView.setVisibility(View.GONE);
        // Width stays zero until the first opening sets it from the item count.
        mLayout.addView(mItemsView, new LinearLayout.LayoutParams(0, height));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // An application window type, added through the activity's own window manager.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Translucent, so whatever lies beneath shows through the rounded background's corners.
        params.format = PixelFormat.TRANSLUCENT;
        // The game keeps the keys.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.y = width * 100 / 600;
        mWindowManager = activity.getWindowManager();
        mWindowManager.addView(mLayout, params);
    }

    /**
     * 移除悬浮按钮
     */
    public void hide() {
        // Does nothing when no bar is shown. Clearing mLayout marks that state for the next call.
        if (mLayout != null) {
            mWindowManager.removeView(mLayout);
            mLayout = null;
        }
    }

    /**
     * 有图标的配置项, 按配置顺序
     */
    private List<InitConfig> getItems() {
        // Keeps the config order and skips configs without an icon URL. A null config list gives
        // an empty list, so the row opens with no items.
        List<InitConfig> items = new ArrayList<InitConfig>();
        List<InitConfig> configs = SdkConfig.getInstance().getConfigs();
        if (configs != null) {
            for (InitConfig config : configs) {
                if (!TextUtils.isEmpty(config.getIconUrl())) {
                    items.add(config);
                }
            }
        }
        return items;
    }
}
