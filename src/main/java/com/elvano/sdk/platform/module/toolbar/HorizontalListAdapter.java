/*
 * Feeds the toolbar's InitConfig entries into TopBarItemLayout rows. The adapter keeps its own
 * copy of the entries, and update replaces that copy whole before asking the list to redraw.
 * getView binds a row on every call. It loads the icon from the entry's URL and sets the name as
 * the label. For login and account-protection entries it then replaces that label based on the
 * current SdkConfig account. It shows the notice dot only on the notice entry, and only while
 * NoticeManager reports something new.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;
import com.elvano.sdk.platform.module.base.response.InitConfig;
import com.elvano.sdk.platform.module.notice.NoticeManager;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListAdapter extends BaseAdapter {

    /**
     * Never null and owned by the adapter, so later changes to the caller's list are not seen
     * until update is called.
     */
    private List<InitConfig> mList = new ArrayList<InitConfig>();

    private Context mContext;

    public HorizontalListAdapter(Context context, List<InitConfig> data){
        if (data != null){
            mList.addAll(data);
        }
        mContext = context;
    }

    public void update(List<InitConfig> data){
        mList.clear();
        if (data != null){
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list rather than a copy, so edits made through it do not trigger
     * notifyDataSetChanged.
     */
    public List<InitConfig> getData(){
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public InitConfig getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and this adapter only ever creates TopBarItemLayout, so the
        // cast below holds.
        if (convertView == null) {
            convertView = new TopBarItemLayout(mContext);
        }
        TopBarItemLayout itemLayout = (TopBarItemLayout) convertView;
        InitConfig model = getItem(position);
        // The same default toolbar icon is shown while the image loads and when the load fails.
        BitmapDisplayConfig builder = new BitmapDisplayConfig();
        builder.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/toolbar_item_default"));
        builder.setLoadingDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/toolbar_item_default"));
        BitmapUtils bitmapUtils = new BitmapUtils(mContext);
        bitmapUtils.display(itemLayout.getImageView(), model.getIconUrl(), builder);
        itemLayout.setText(model.getName());
        SdkConfig sdkConfig = SdkConfig.getInstance();
        Accounts account = sdkConfig.getAccount();
        //登录
        if (model.isLoginItem()){
            itemLayout.setText(account != null ? "注销" : "登录");
        }

        // Account types 2 and 11 get the same account-protection label as having no account,
        // guests get the upgrade label, and any other account gets the change-password label.
        if (model.isAccountProtect()){
            if (account == null){
                itemLayout.setText("账号保护");
            }else if (account.isGuest()){
                itemLayout.setText("账号升级");
            } else if (account.getType() == 2 || account.getType() == 11){
                itemLayout.setText("账号保护");
            }else{
                itemLayout.setText("修改密码");
            }
        }
        //公告
        itemLayout.setCircleVisible(false);
        // The dot was cleared just above because a recycled row may still show it.
        // TopBarItemLayout.setCircleVisible does not check NoticeManager itself, so the check is
        // made here.
        if (model.isNoticeItem()){
            if (NoticeManager.getInstance().isNew()){
                itemLayout.setCircleVisible(true);
            }
        }
        return convertView;
    }
}
