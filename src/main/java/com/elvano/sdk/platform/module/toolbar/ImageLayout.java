/*
 * Stacks a square toolbar icon and a notice dot in one frame, both sized from the height passed
 * in. setPadding widens the icon by a padding amount, and backToNormal restores its original
 * width. Animations and rotation applied to this layout are forwarded to the icon alone, so the
 * dot stays still. The dot appears only while NoticeManager reports a new notice, both at
 * construction and through setCircleVisible.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.notice.layout.view.NoticeCircle;

public class ImageLayout extends FrameLayout {

    private ImageView mImageView;
    private NoticeCircle mCircle;
    /**
     * Base edge length in pixels. setPadding and backToNormal measure the icon's width from it.
     */
    private int mHeight;

    public ImageLayout(Context context, int height) {
        super(context);
        mHeight = height;
        initView(context, height);
    }

    /**
     * 初始化
     * @param context
     * @param height
     */
    private void initView(Context context, int height) {
        // One LayoutParams instance is given to both the icon and the dot, so width changes made
        // through the icon's params also change the object the dot holds.
        LayoutParams params = new LayoutParams(height, height);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/toolbar_pressed"));
        imageView.setLayoutParams(params);
        mImageView = imageView;

        // The dot's dimensions scale with the layout width on a 600 base: a width of 1200 gives 16
        // and 40.
        mCircle = new NoticeCircle(context, height, LayoutUtils.getLayoutWidth(context) * 8 / 600,
                LayoutUtils.getLayoutWidth(context) * 20 / 600);
        mCircle.setVisible(false);
        mCircle.setLayoutParams(params);
        if (NoticeManager.getInstance().isNew()){
            mCircle.setVisible(true);
        }
        addView(imageView, params);
        addView(mCircle);
    }

    /**
     * 设置图片的填充
     * @param padding
     */
    public void setPadding(int padding) {
        LayoutParams params = (LayoutParams) mImageView.getLayoutParams();
        // Only the width grows. For example, height 60 with padding 20 gives an icon box 80 px
        // wide and 60 px tall, and FIT_CENTER keeps the image centred inside it.
        params.width = mHeight + padding;
        mImageView.setLayoutParams(params);
    }

    /**
     * 重置图片大小
     */
    public void backToNormal() {
        LayoutParams params = (LayoutParams) mImageView.getLayoutParams();
        params.width = mHeight;
        mImageView.setLayoutParams(params);
        invalidate();
    }

    /**
     * 设置公告提示的方向
     * @param anounCircle
     */
    public void setCircleOrientaion(int anounCircle) {
        mCircle.setOrientaion(anounCircle);
    }

    /**
     * 设置新提示显示
     * @param visible
     */
    public void setCircleVisible(boolean visible) {
        // Passing true does not force the dot on; it stays hidden unless NoticeManager reports a
        // new notice.
        if (visible && NoticeManager.getInstance().isNew()) {
            mCircle.setVisible(true);
        } else {
            mCircle.setVisible(false);
        }
    }

    /**
     * 设置图片的背景drawable
     * @param drawable
     */
    public void setImageBackground(Drawable drawable) {
        mImageView.setBackgroundDrawable(drawable);
    }

    /**
     * 设置图片的drawable
     * @param drawable
     */
    public void setImageDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    /**
     * Only the icon is animated; the frame and the dot stay as they are.
     */
    @Override
    public void startAnimation(Animation animation) {
        mImageView.startAnimation(animation);
    }

    /**
     * Rotation is applied to the icon alone, so the dot keeps its position.
     */
    @Override
    public void setRotation(float rotation) {
        mImageView.setRotation(rotation);
    }
}
