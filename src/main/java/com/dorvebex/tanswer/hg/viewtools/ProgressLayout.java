/*
 * A RelativeLayout that switches between its XML children, a centred spinner and a centred error
 * text. The constructor adds the spinner and the error text, both hidden. showProgress,
 * showContent and showErrorText all go through show, which sets every child's visibility at once
 * so that only one of the three states is visible.
 */
package com.dorvebex.tanswer.hg.viewtools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 加载中布局：XML里的子视图是内容，加载时隐藏内容显示居中的转圈，失败时显示错误文字。
 */
public class ProgressLayout extends RelativeLayout {

	private ProgressBar progressBar;
	private TextView errorTv;

	public ProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(GONE);
		// These two views are added in the constructor, before any child declared in XML.
		addView(progressBar, params);
		errorTv = new TextView(context);
		errorTv.setText("加载失败");
		errorTv.setVisibility(GONE);
		// The error text gets its own copy of the centring params, so the two views do not share
		// one params object.
		addView(errorTv, new LayoutParams(params));
	}

	public void showProgress() {
		show(progressBar);
	}

	public void showContent() {
		show(null);
	}

	public void showErrorText() {
		show(errorTv);
	}

	/** 只显示 shown(为null时显示内容) */
	private void show(View shown) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean own = child == progressBar || child == errorTv;
			// For example, showProgress makes the spinner visible and hides both the error text
			// and every XML child, while showContent hides both added views and shows every XML
			// child.
			child.setVisibility(own ? (child == shown ? VISIBLE : GONE) : (shown == null ? VISIBLE : GONE));
		}
	}
}
