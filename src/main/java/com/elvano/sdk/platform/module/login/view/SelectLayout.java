/*
 * Builds the login-method picker: a tip line over a row of guest, account and mobile buttons,
 * plus, when the SDK config has a non-empty WX or QQ login value, a divider and a row of image
 * buttons for those two. createLayout first reads the config into the hasWXLogin and hasQQLogin
 * flags, then picks either a RelativeLayout tree or a vertical LinearLayout tree. The flags also
 * decide which layout params the tip view gets, so they must be set before any view is built. The
 * button fields are filled by createLayout, and the public setters only attach click listeners to
 * them or change their visibility.
 */
package com.elvano.sdk.platform.module.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.view.SimpleLayout;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.response.InitConfig;

import java.io.IOException;

public class SelectLayout extends SimpleLayout {

    private TextView mLoginView;
    private TextView mMobileLoginView;
    private TextView mGuestLoginView;
    private TextView mTipView;
    private ImageView mWXLoginView;
    private ImageView mQQLoginView;
    /**
     * Only checkExtLogin sets these, and only ever to true, so each holds whether its login entry
     * was found at the last createLayout call.
     */
    private boolean hasWXLogin = false;
    private boolean hasQQLogin = false;

    public SelectLayout(Context context, String hasGuest) {
        super(context, hasGuest);
    }

    /**
     * init[0] controls the guest button, so init must hold at least one element. With neither WX
     * nor QQ configured the plain RelativeLayout tree is returned; otherwise the extended tree
     * with the third-party row is returned.
     */
    @Override
    public View createLayout(Context context, String... init) {
        checkExtLogin();
        return !hasQQLogin && !hasWXLogin ? createParentLayout(context, init) : createExtParentLayout(
                context, init);
    }

    /**
     * The tip view is added first with its own top margin, and the button row is centred in the
     * whole RelativeLayout independently of the tip.
     */
    private RelativeLayout createParentLayout(Context context, String... init) {
        LinearLayout linearLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setGravity(Gravity.CENTER);

        mGuestLoginView = createBtnView(
                context, "yzsdk_icon/login_guest", "快速体验");
        mLoginView = createBtnView(context, "yzsdk_icon/login_logo", "游族账号");
        mMobileLoginView = createBtnView(
                context, "yzsdk_icon/login_mobile", "手机账号");

        // Example: init = {"0"} leaves the guest button out, so the row splits its width between
        // two buttons at weight 1 each. Any other value, null included, gives three buttons.
        if (!"0".equals(init[0])) {
            linearLayout.addView(mGuestLoginView);
        }
        linearLayout.addView(mLoginView);
        linearLayout.addView(mMobileLoginView);
        RelativeLayout parentLayout = new RelativeLayout(context);
        mTipView = createTipView(context);
        parentLayout.addView(mTipView);
        parentLayout.addView(linearLayout);
        return parentLayout;
    }

    /**
     * Stacks the tip, the button row, the divider and the third-party row vertically. Each of the
     * four children carries a LinearLayout weight of 1, so they share the spare height equally.
     */
    private LinearLayout createExtParentLayout(Context context, String... init) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        linearLayout.setLayoutParams(params);
        linearLayout.setGravity(Gravity.CENTER);

        mGuestLoginView = createBtnView(
                context, "yzsdk_icon/login_guest", "快速体验");
        mLoginView = createBtnView(context, "yzsdk_icon/login_logo", "游族账号");
        mMobileLoginView = createBtnView(
                context, "yzsdk_icon/login_mobile", "手机账号");

        if (!"0".equals(init[0])) {
            linearLayout.addView(mGuestLoginView);
        }
        linearLayout.addView(mLoginView);
        linearLayout.addView(mMobileLoginView);
        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        mTipView = createTipView(context);
        parentLayout.addView(mTipView);
        parentLayout.addView(linearLayout);
        parentLayout.addView(createExtLineLayout(context));
        parentLayout.addView(createExtLoginLayout(context));

        // Both image buttons are always created, so when only one service is configured the other
        // is hidden with GONE. Its weight then no longer counts, and the remaining button takes
        // the full row width.
        if (!hasQQLogin) {
            mQQLoginView.setVisibility(View.GONE);
        }
        if (!hasWXLogin) {
            mWXLoginView.setVisibility(View.GONE);
        }

        return parentLayout;
    }

    /**
     * Reads both entries from the SdkConfig singleton. An entry that is null or has an empty value
     * leaves its flag unchanged.
     */
    private void checkExtLogin() {
        InitConfig wxConfig = SdkConfig
                .getInstance().getLoginWXConfig();
        InitConfig qqConfig = SdkConfig
                .getInstance().getLoginQQConfig();
        if (wxConfig != null && !TextUtils.isEmpty(wxConfig.getValue())) {
            hasWXLogin = true;
        }
        if (qqConfig != null && !TextUtils.isEmpty(qqConfig.getValue())) {
            hasQQLogin = true;
        }
    }

    /**
     * The params class must match the parent chosen in createLayout: RelativeLayout params with a
     * top margin for the plain tree, weighted LinearLayout params for the extended one. Because it
     * tests the flags, the result is right only after checkExtLogin has run.
     */
    private TextView createTipView(Context context) {
        TextView text = new TextView(context);
        if (!hasQQLogin && !hasWXLogin) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = getPX(20);
            text.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            text.setLayoutParams(params);
        }
        text.setText("请选择登录方式");
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(30));
        text.setTextColor(0xff808080);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    private RelativeLayout createExtLineLayout(Context context) {
        TextView extTip = new TextView(context);
        extTip.setText("或通过以下方式登录");
        // Id 1 is the anchor the two divider lines refer to through LEFT_OF and RIGHT_OF. It only
        // has to be unique inside this RelativeLayout.
        extTip.setId(1);
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tipParams.addRule(RelativeLayout.CENTER_VERTICAL);
        extTip.setLayoutParams(tipParams);
        extTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
        extTip.setTextColor(0xff808080);
        extTip.setPadding(getPX(5), 0, getPX(5), 0);

        // Each line is 2 px tall and MATCH_PARENT wide, but the LEFT_OF or RIGHT_OF rule limits it
        // to the space beside the centred text. The outer margin keeps it off the edge.
        RelativeLayout.LayoutParams lineLeft = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        lineLeft.addRule(RelativeLayout.LEFT_OF, extTip.getId());
        lineLeft.addRule(RelativeLayout.CENTER_VERTICAL);
        lineLeft.leftMargin = getPX(40);
        TextView spaceLeft = new TextView(context);
        spaceLeft.setBackgroundColor(Color.BLACK);
        spaceLeft.setLayoutParams(lineLeft);

        RelativeLayout.LayoutParams lineRight = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        lineRight.addRule(RelativeLayout.RIGHT_OF, extTip.getId());
        lineRight.addRule(RelativeLayout.CENTER_VERTICAL);
        lineRight.rightMargin = getPX(40);
        TextView spaceRight = new TextView(context);
        spaceRight.setBackgroundColor(Color.BLACK);
        spaceRight.setLayoutParams(lineRight);

        RelativeLayout layout = new RelativeLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(extTip);
        layout.addView(spaceLeft);
        layout.addView(spaceRight);
        return layout;
    }

    private LinearLayout createExtLoginLayout(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.bottomMargin = getPX(20);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(params);
        linearLayout.setGravity(Gravity.CENTER);

        mQQLoginView = createExtBtnView(
                context, "yzsdk_icon/login_qq");
        mWXLoginView = createExtBtnView(
                context, "yzsdk_icon/login_wx");
        linearLayout.addView(mQQLoginView);
        linearLayout.addView(mWXLoginView);
        return linearLayout;
    }

    /**
     * Loads the asset scaled to 250 by 80 units. On an IOException the stack trace is printed and
     * the view is returned without an image, leaving an empty cell of weight 1 in the row.
     */
    private ImageView createExtBtnView(Context context, String imgPath) {
        ImageView img = new ImageView(context);
        try {
            Drawable drawable = DrawableUtils.getDrawable(
                    context, imgPath, getPX(250), getPX(80));
            img.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This colour int has a zero alpha byte, so the background is fully transparent.
        img.setBackgroundColor(0xffffff);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        img.setLayoutParams(params);
        return img;
    }

    /**
     * The icon is set as a 132 by 132 unit top compound drawable, so it sits above the label. A
     * width of 0 with weight 1 splits the row evenly between the buttons that were added.
     */
    private TextView createBtnView(Context context, String imgPath,
                                   String content) {
        TextView button = new TextView(context);
        button.setText(content);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(28));
        button.setTextColor(0xff565656);
        try {
            Drawable nomal = DrawableUtils.getDrawable(
                    context, imgPath, getPX(132), getPX(132));
            button.setCompoundDrawablesWithIntrinsicBounds(null, nomal, null, null);
            button.setCompoundDrawablePadding(getPX(16));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Zero alpha again, so the button background is transparent.
        button.setBackgroundColor(0xffffff);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        button.setLayoutParams(params);
        return button;
    }

    /**
     * This field is null until createLayout has run, which holds for the guest, account and mobile
     * setters as well.
     */
    public void setHasGuest(boolean hasGuest) {
        mGuestLoginView.setVisibility(hasGuest ? View.VISIBLE : View.GONE);
    }

    public void setMobileLoginListener(View.OnClickListener l) {
        mMobileLoginView.setOnClickListener(l);
    }

    public void setLoginListener(View.OnClickListener l) {
        mLoginView.setOnClickListener(l);
    }

    public void setGuestLoginListener(View.OnClickListener l) {
        mGuestLoginView.setOnClickListener(l);
    }

    /**
     * The WX and QQ views exist only after the extended tree was built. The null checks let
     * callers set these listeners whether or not that tree exists.
     */
    public void setExtWXLoginListener(View.OnClickListener l) {
        if (mWXLoginView != null) {
            mWXLoginView.setOnClickListener(l);
        }
    }

    public void setExtQQLoginListener(View.OnClickListener l) {
        if (mQQLoginView != null) {
            mQQLoginView.setOnClickListener(l);
        }
    }

    /**
     * Has exactly the same effect as setHasGuest.
     */
    public void setEnableGuest(boolean isEnabled) {
        mGuestLoginView.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

}
