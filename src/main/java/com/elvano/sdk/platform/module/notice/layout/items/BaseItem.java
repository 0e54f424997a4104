/*
 * Base row for the notice list: a RelativeLayout with a centred date label on top and a logo
 * column below it on the left. Subclasses place their content to the right of the logo and under
 * the date by using DATE_ID and LOGO_ID. The constructor runs init, which derives every spacing
 * from the layout width on a 600-unit scale and then builds the two views. setNotice turns the
 * notice's creation time into a relative label: today, yesterday, a weekday for two or three days
 * back, and otherwise a month-day or full date depending on the year.
 */
package com.elvano.sdk.platform.module.notice.layout.items;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvano.android.framework.BitmapUtils;
import com.elvano.android.framework.bitmap.BitmapDisplayConfig;
import com.elvano.sdk.platform.common.bg.RoundCorner;
import com.elvano.sdk.platform.common.util.DrawableUtils;
import com.elvano.sdk.platform.common.util.LayoutUtils;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.notice.layout.RefreshAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class BaseItem extends RelativeLayout {

	protected Context mContext;
	/**
	 * Ids used by subclass layout rules; they must stay unique within the row, including subclass
	 * ids such as 10 in AudioItem.
	 */
	protected static final int DATE_ID = 1;
	protected static final int LOGO_ID = 2;

	protected int mLayoutWidth;
	protected int mTopSpace;
	protected int mCenterSpace;
	protected int mBottomSpace;
	protected int mPadding;
	protected RefreshAdapter.onItemClickListener mOnItemClickListener;
	private Button mTimeView;
	/**
	 * One day in milliseconds, 86,400,000, which still fits in int arithmetic before it is widened
	 * to long.
	 */
	private static final long DAY = 1000 * 60 * 60 * 24;
	public static final int TAGS_NULL = 0;
	public static final int TAGS_MIX = 1;
	public static final int TAGS_IMAGE = 3;
	public static final int TAGS_COUNT = 7;
	public static final int TAGS_LINK = 5;
	public static final int TAGS_AUDIO = 6;
	public static final int TAGS_VIDEO = 4;
	public static final int TAGS_TEXT = 2;

	public BaseItem(Context context, RefreshAdapter.onItemClickListener onItemClickListener) {
		super(context);
		mContext = context;
		mOnItemClickListener = onItemClickListener;
		init();
	}

	/**
	 * Every size is width * n / 600, so a 600-pixel layout maps units to pixels one to one; at
	 * 1080 the top space is 36 and the centre space is 46.
	 */
	private void init() {
		mLayoutWidth = LayoutUtils.getLayoutWidth(mContext);
		mTopSpace = mLayoutWidth * 20 / 600;
		mCenterSpace = mLayoutWidth * 26 / 600;
		mBottomSpace = mLayoutWidth * 40 / 600;
		mPadding = mLayoutWidth * 20 / 600;
		setBackgroundColor(0xffebebeb);
		mTimeView = createTimeView();
		RelativeLayout mLogoView = createLogoView();
		addView(mTimeView);
		addView(mLogoView);
	}

	private Button createTimeView() {
		Button time = new Button(mContext);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = mTopSpace;
		time.setLayoutParams(params);
		time.setBackgroundDrawable(new RoundCorner(mContext, 0xffcecece, 10));
		time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 24 / 600);
		time.setTextColor(0xffffffff);
		time.setId(DATE_ID);
		int padding = mLayoutWidth * 20 / 600;
		// Vertical padding is a quarter of the horizontal padding, which gives a flat pill around
		// the date text.
		time.setPadding(padding, padding / 4, padding, padding / 4);
		return time;
	}
	
	/**
	 * Used only inside the logo layout, to place the name below the image.
	 */
	private static final int LOGO_IMG =10000;
	private RelativeLayout createLogoView() {
		RelativeLayout layout = new RelativeLayout(mContext);
		layout.setId(LOGO_ID);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins: the left and bottom take the top space, the right takes half of it and the top
		// takes the centre space; at width 600 that is 20, 26, 10 and 20.
		params.setMargins(mTopSpace, mCenterSpace, mTopSpace / 2, mTopSpace);
		params.addRule(RelativeLayout.BELOW, DATE_ID);
		layout.setLayoutParams(params);
		
		LayoutParams imgParams = new LayoutParams(mLayoutWidth * 80 / 600, mLayoutWidth * 80 / 600);
		ImageView img = new ImageView(mContext);
		img.setLayoutParams(imgParams);
		img.setId(LOGO_IMG);
		
		BitmapDisplayConfig config =  new BitmapDisplayConfig();
		// The same placeholder is shown while the logo loads and if loading fails.
		config.setLoadFailedDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/perch_square"));
		config.setLoadingDrawable(DrawableUtils.getDrawable(mContext, "yzsdk_icon/perch_square"));
		BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		// Each row builds its own BitmapUtils and loads the same logo path from NoticeManager.
		bitmapUtils.display(img, NoticeManager.getInstance().getLogoPath(),config);
		
		// The name label is as wide as the 80-unit image, so centred text lines up under it.
		LayoutParams textParams = new LayoutParams(mLayoutWidth * 80 / 600, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.BELOW, LOGO_IMG);
		TextView text = new TextView(mContext);
		text.setLayoutParams(textParams);
		text.setGravity(Gravity.CENTER);
		text.setText(NoticeManager.getInstance().getLogoName());
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLayoutWidth * 28 / 600);
		text.setTextColor(0xff595656);
		layout.addView(img);
		layout.addView(text);
		return layout;
	}

	public void setNotice(Notice notice) {
		// Starts as the raw server string, so if parsing fails the label shows that string
		// unchanged.
		String resultDate = notice.getCreate_time();
		// Parsing uses the device's default time zone, the same zone whose offset is applied
		// below.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatToday = new SimpleDateFormat("HH:mm");
		SimpleDateFormat formatYesterday = new SimpleDateFormat("昨天 HH:mm");
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy");
		SimpleDateFormat formatYear = new SimpleDateFormat("MM月dd日 HH:mm");
		SimpleDateFormat formatLast = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		try {
			Date tDate = new Date();
			Date date = format.parse(notice.getCreate_time());
			// The current time is not truncated, so the count is whole days from the notice's
			// local midnight to now.
			long tTime = tDate.getTime();
			long mTime = date.getTime();
			// Start of the notice's local day, so the switch counts whole days back
			mTime = mTime - (mTime + TimeZone.getDefault().getOffset(mTime)) % DAY;

			// Example: a notice at 10:00 on one day, viewed at 09:00 the next day, gives 33
			// h. Divided by DAY that is 1, so it shows as yesterday. A notice dated on a later day
			// gives a negative count and falls to default.
			switch ((int) ((tTime - mTime) / DAY)) {
			case 0:
				resultDate = formatToday.format(date);
				break;
			case 1:
				resultDate = formatYesterday.format(date);
				break;
            // Two or three days back show a weekday worked out from today's weekday rather than
            // from the notice date; the two match because the count starts from the notice's local
            // midnight.
            case 2:
            	resultDate = getWeek(2) + " " + formatToday.format(date);
            	break;
            case 3:
            	resultDate = getWeek(3) + " " + formatToday.format(date);
            	break;
			// Reached for more than three days back and for future dates; the year check picks the
			// shorter month-day form within the current year.
			default:
				if (format1.format(tDate).equals(format1.format(date))) {
					resultDate = formatYear.format(date);
				} else {
					resultDate = formatLast.format(date);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTimeView.setText(resultDate);
	}
	
	/**
	 * Maps today's Calendar.DAY_OF_WEEK, where 1 is Sunday, to the weekday that many days earlier;
	 * for example, today Monday (2) with day 2 gives Saturday. Any other day value leaves the
	 * numeric weekday as the suffix.
	 */
	private String getWeek(int day) {
		String mWay = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));  
		if(day == 2){
			if("1".equals(mWay)){  
				mWay ="五";  
			}else if("2".equals(mWay)){  
				mWay ="六";  
			}else if("3".equals(mWay)){  
				mWay ="天";  
			}else if("4".equals(mWay)){  
				mWay ="一";  
			}else if("5".equals(mWay)){  
				mWay ="二";  
			}else if("6".equals(mWay)){  
				mWay ="三";  
			}else if("7".equals(mWay)){  
				mWay ="四";  
			}  
		}else if(day == 3){
			if("1".equals(mWay)){  
				mWay ="四";  
			}else if("2".equals(mWay)){  
				mWay ="五";  
			}else if("3".equals(mWay)){  
				mWay ="六";  
			}else if("4".equals(mWay)){  
				mWay ="天";  
			}else if("5".equals(mWay)){  
				mWay ="一";  
			}else if("6".equals(mWay)){  
				mWay ="二";  
			}else if("7".equals(mWay)){  
				mWay ="三";  
			}  
		}
		return "星期" + mWay;
	}
}
