/*
 * Builds one toolbar row. The row holds a vertical column with a square icon, a notice dot
 * overlaid on it, and a centred label below. A thin split-line image sits to the right of the
 * column. Every size is a fraction of LayoutUtils.getLayoutWidth on a 600 base, so the row scales
 * with that width. Callers bind a row through setText, getImageView and setCircleVisible; the dot
 * starts hidden, and this class shows or hides it exactly as told.
 */
package com.elvano.sdk.platform.module.toolbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.module.notice.layout.view.NoticeCircle;

public class TopBarItemLayout extends RelativeLayout {

    private ImageView mImageView;
    private NoticeCircle mCircle;
    private TextView mTextView;

    /**
     * Cached in init before the create helpers run, since every one of them sizes its views from
     * it.
     */
    private int mLayoutWidth;

    public TopBarItemLayout(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        mLayoutWidth = LayoutUtils.getLayoutWidth(context);

        LinearLayout linearLayout = new LinearLayout(context);
        // Id 22 is the target of createSplitLine's RIGHT_OF rule, so the two values must stay
        // equal.
        linearLayout.setId(22);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        // The minimum column width is 110/600 of the layout width, for example 132 px at 720.
        linearLayout.setMinimumWidth(mLayoutWidth * 110 / 600);

        // The frame is added before the text, so the icon sits above the label in the vertical
        // column.
        FrameLayout mFrame = createImageFrame(context);
        mTextView = createText(context);
        linearLayout.addView(mFrame);
        linearLayout.addView(mTextView);

        View splitView = createSplitLine(context);

        setPadding(0, 0, 0, 0);
        addView(linearLayout, params);
        addView(splitView);

    }

    private TextView createText(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Text size is set in raw pixels at 20/600 of the layout width, which is 24 px at 720.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 20 / 600);
        textView.setTextColor(0xff6f6e6e);

        textView.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        textView.setLayoutParams(params);

        return textView;
    }

    private FrameLayout createImageFrame(Context context) {
        mImageView = new ImageView(context);
        mImageView.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/toolbar_item_default"));
        mImageView.setClickable(true);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setAdjustViewBounds(true);
        // The icon, the dot and the frame all use a 45/600 square (54 px at 720), so the dot
        // overlays the icon exactly. The icon and the dot also share this params object.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mLayoutWidth * 45 / 600, mLayoutWidth * 45 / 600);
        mImageView.setLayoutParams(params);

        mCircle = new NoticeCircle(context, mLayoutWidth * 45 / 600,
                mLayoutWidth * 8 / 600, mLayoutWidth * 8 / 600);
        mCircle.setLayoutParams(params);
        mCircle.setVisible(false);

        LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams(mLayoutWidth * 45 / 600,
                mLayoutWidth * 45 / 600);
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(fParams);
        frame.addView(mImageView);
        frame.addView(mCircle);
        return frame;
    }

    private ImageView createSplitLine(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(DrawableUtils.getDrawable(context, "yzsdk_icon/toolbar_split_line"));
        imageView.setClickable(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        // The line is 1/600 of the layout width wide and 58/600 tall; with integer division, a
        // width of 1200 gives 2 by 116 px.
        LayoutParams params = new LayoutParams(mLayoutWidth / 600, mLayoutWidth * 58 / 600);
        imageView.setPadding(0, 0, 0, 0);
        params.addRule(CENTER_VERTICAL);
        // Places the line just right of the column, whose id was set to 22 in init.
        params.addRule(RIGHT_OF, 22);
        imageView.setLayoutParams(params);
        return imageView;
    }

    public void setText(String str) {
        mTextView.setText(str);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * Unlike ImageLayout, this method makes no NoticeManager check and applies the value as given.
     */
    public void setCircleVisible(boolean dial){
        mCircle.setVisible(dial);
    }
}
