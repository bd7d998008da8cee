/*
 * Shows a sign-in calendar with one month per page, over a fixed range of months around the
 * current one. Each month is drawn as a grid of weekday headers, leading blanks and day cells. The
 * pager adapter turns a page index into a year and month counted from page 0. It builds each page
 * with an inner grid adapter and reports page changes and taps on activity days through a
 * UiEventListener. Pages and grids read the two date-keyed maps given to the constructor: sign
 * data under yyyy-MM-dd keys, activity data under yyyyMMdd keys.
 */
package com.belrefen.option.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belrefen.common.util.AppConfig;
import com.belrefen.option.model.RestrictInfo;
import com.belrefen.option.model.SignInfo;
import com.belrefen.util.ui.listener.UiEventListener;
import com.ixberix.tiku.zcsws.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * 签到日历: 每页一个月, 标出今天, 已签到的日子和有活动的日子. 构造时把自己设给 ViewPager 并显示当月.
 * 事件: 600 {RestrictInfo} 点击有活动的日子; 601 {year, month(1-12), isBack} 翻到另一个月, isBack 为翻到更早的月份
 */
public class SignCalendarAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	// 当月之前/之后可以翻看的月数
	private static final int MONTHS_BEFORE = 60;
	private static final int MONTHS_AFTER = 12;

	/**
	 * Held by reference, so changes the caller makes show after notifyDataSetChanged; keys are in
	 * the form built by signKey.
	 */
	private final Map<String, SignInfo> signInfoByDate;
	/**
	 * Keys are in the yyyyMMdd form built by restrictKey.
	 */
	private final Map<String, RestrictInfo> restrictInfoByDate;
	// 第 0 页的年份和月份(0-11)
	private final int firstYear, firstMonth;
	/**
	 * Last selected page; onPageSelected compares the new page with it to tell a move back from a
	 * move forward.
	 */
	private int currentPage;
	/**
	 * May be null, and both events are dropped while it is unset.
	 */
	private UiEventListener listener;

	public SignCalendarAdapter(ViewPager viewPager, Map<String, SignInfo> signInfoByDate,
			Map<String, RestrictInfo> restrictInfoByDate) {
		this.signInfoByDate = signInfoByDate;
		this.restrictInfoByDate = restrictInfoByDate;
		// Stepping back 60 months is exactly five years, so page 0 has the same month as now, five
		// years earlier; Calendar carries the year change.
		Calendar cale = Calendar.getInstance();
		cale.add(Calendar.MONTH, -MONTHS_BEFORE);
		firstYear = cale.get(Calendar.YEAR);
		firstMonth = cale.get(Calendar.MONTH);
		// The adapter must be set before setCurrentItem, which does nothing while the pager has no
		// pages; page 60 is the current month.
		viewPager.setAdapter(this);
		viewPager.addOnPageChangeListener(this);
		// Set before setCurrentItem so that any onPageSelected for this page reports isBack as
		// false.
		currentPage = MONTHS_BEFORE;
		viewPager.setCurrentItem(currentPage, false);
	}

	public void setUiEventListener(UiEventListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// 60 earlier months, 12 later months and the current one: 73 pages.
		return MONTHS_BEFORE + MONTHS_AFTER + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt on notifyDataSetChanged so new sign data shows at once.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Counts months from page 0. With firstMonth 10 and position 3, months is 13, which gives
		// year firstYear + 1 and month 1 (0-based).
		int months = firstMonth + position;
		int year = firstYear + months / 12;
		int month = months % 12;
		View page = LayoutInflater.from(container.getContext()).inflate(R.layout.op_page_sign_calendar, container, false);
		TextView title = (TextView) page.findViewById(R.id.op_tv_calendar_month);
		// month is 0-based here, so the title shows month + 1.
		title.setText(String.format(container.getContext().getString(R.string.op_calendar_month), year, month + 1));
		GridView grid = (GridView) page.findViewById(R.id.op_gv_calendar_days);
		// Final so the click listener below can ask it for the key of the tapped cell.
		final MonthAdapter monthAdapter = new MonthAdapter(container.getContext(), year, month);
		grid.setAdapter(monthAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Header and blank cells give an empty key, and days without an activity have no
				// entry, so only activity days raise event 600.
				RestrictInfo info = restrictInfoByDate.get(monthAdapter.restrictKey(pos));
				if (info != null && listener != null)
					listener.update((short) 600, info);
			}
		});
		// The page view is also returned as the key object, which isViewFromObject compares by
		// identity.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onPageSelected(int position) {
		// Read before currentPage is overwritten; a jump of any size to an earlier page counts as
		// back.
		boolean isBack = position < currentPage;
		currentPage = position;
		// Same page-to-month arithmetic as instantiateItem, but the month is sent 1-based.
		int months = firstMonth + position;
		if (listener != null)
			listener.update((short) 601, firstYear + months / 12, months % 12 + 1, isBack);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 一个月的格子: 7 个星期标题(周一开头), 月初的空格, 然后每一天
	 */
	private class MonthAdapter extends BaseAdapter {

		private final Context context;
		/**
		 * month is 0-based.
		 */
		private final int year, month;
		/**
		 * blanks are the empty cells before day 1 that put it under its weekday column; days is
		 * the length of the month.
		 */
		private final int blanks, days;
		private final String[] weeks;
		/**
		 * Today in signKey form, read once when the grid is built.
		 */
		private final String todayKey;

		MonthAdapter(Context context, int year, int month) {
			this.context = context;
			this.year = year;
			this.month = month;
			Calendar cale = Calendar.getInstance();
			// Today's date is read before cale is moved to the first day of the shown month.
			todayKey = signKey(cale.get(Calendar.YEAR), cale.get(Calendar.MONTH), cale.get(Calendar.DAY_OF_MONTH));
			cale.set(year, month, 1);
			// DAY_OF_WEEK is 1 for Sunday; the week starts on Monday.
			blanks = (cale.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			// 28 to 31 for the month just set.
			days = cale.getActualMaximum(Calendar.DAY_OF_MONTH);
			// getView indexes this by positions 0-6 for the header row, so it needs at least seven
			// entries, Monday first.
			weeks = context.getResources().getStringArray(R.array.op_calendar_weeks);
		}

		private int dayAt(int position) {
			// The header takes positions 0-6, then come the blanks. With blanks 2, position 9 is
			// day 1, and positions 7 and 8 give 0 and -1.
			return position - 7 - blanks + 1;
		}

		/**
		 * Package-private so the page's click listener can call it; the yyyyMMdd form matches the
		 * activity map keys.
		 */
		String restrictKey(int position) {
			int day = dayAt(position);
			if (day < 1)
				return "";
			// Locale.US keeps the digits ASCII whatever the device locale, so keys match the map.
			return String.format(Locale.US, "%04d%02d%02d", year, month + 1, day);
		}

		private String signKey(int y, int m, int day) {
			return String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, day);
		}

		@Override
		public int getCount() {
			// A 30-day month starting on Wednesday has 2 blanks, so 7 + 2 + 30 = 39 cells.
			return 7 + blanks + days;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every cell is a plain TextView created below, so a recycled view can be cast back.
			TextView cell = (TextView) convertView;
			if (cell == null) {
				cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						(int) (32 * AppConfig.density)));
			}
			Resources res = context.getResources();
			// Reset first, because a recycled cell may still carry the oval and white text of a
			// marked day.
			cell.setBackgroundDrawable(null);
			cell.setTextColor(res.getColor(R.color.gen_txt_title));
			if (position < 7) {
				cell.setText(weeks[position]);
				return cell;
			}
			int day = dayAt(position);
			if (day < 1) {
				cell.setText("");
				return cell;
			}
			cell.setText(String.valueOf(day));
			String key = signKey(year, month, day);
			SignInfo sign = signInfoByDate.get(key);
			// 0 means no mark. The first matching case wins: signed, then activity day, then
			// today.
			int color = 0;
			if (sign != null && sign.isSigned()) {
				color = res.getColor(R.color.rili_sign);
			} else if (restrictInfoByDate.containsKey(restrictKey(position))) {
				color = res.getColor(R.color.rili_hiline);
			} else if (key.equals(todayKey)) {
				color = res.getColor(R.color.rili_current_date);
			}
			if (color != 0) {
				GradientDrawable oval = new GradientDrawable();
				oval.setShape(GradientDrawable.OVAL);
				oval.setColor(color);
				cell.setBackgroundDrawable(oval);
				// White text over the coloured oval.
				cell.setTextColor(res.getColor(R.color.white));
			}
			return cell;
		}
	}
}
