/*
 * Builds one menu row in code: a horizontal row, centred vertically with 15dp padding on every
 * side, filled from residemenu_item with the given icon and title.
 */
package com.dorvebex.tanswer.hg.viewtools.residemenu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;

/**
 * 侧滑菜单的一项：图标 + 标题，可点击
 */
public class ResideMenuItem extends LinearLayout {

	public ResideMenuItem(Context context, int icon, String title) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// 15dp converted to pixels, for example 45 at density 3.
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		// Clickable, so the row consumes its taps and the overlay behind it does not close.
		setClickable(true);
		LayoutInflater.from(context).inflate(R.layout.residemenu_item, this);
		((ImageView) findViewById(R.id.iv_icon)).setImageResource(icon);
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}
}
