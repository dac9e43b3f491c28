/*
 * A full-window dimmed overlay that holds a column of menu items; it is added to the Activity's
 * decor view and opened or closed by toggling its visibility. A click that reaches the overlay
 * itself closes it, while clickable items consume their own taps.
 */
package com.dorvebex.tanswer.hg.viewtools.residemenu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvebex.tanswer.hg.R;

/**
 * 侧滑菜单：盖在Activity内容上的一层，右侧是菜单项，点击菜单以外的地方关闭。
 * 菜单项都放在右侧，方向参数只为与调用方一致。
 */
public class ResideMenu extends FrameLayout {

	private ImageView ivBackground;
	private LinearLayout layoutMenu;

	public ResideMenu(Activity activity) {
		super(activity);
		LayoutInflater.from(activity).inflate(R.layout.residemenu, this);
		ivBackground = (ImageView) findViewById(R.id.iv_background);
		layoutMenu = (LinearLayout) findViewById(R.id.layout_right_menu);
		// Black at alpha 0x99 dims the screen beneath the menu.
		setBackgroundColor(0x99000000);
		setVisibility(GONE);
		// 点击遮罩(菜单以外)关闭菜单
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
	}

	/** 菜单背景图 */
	public void setBackground(int imageResource) {
		ivBackground.setImageResource(imageResource);
	}

	/** 加到Activity的内容之上，先隐藏 */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Covers the whole window. This must be called before openMenu; a second call fails
		// because the view would already have a parent.
		decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void addMenuItem(ResideMenuItem item, int direction) {
		// Items stack in the order they are added, so child indexes of layout_right_menu follow
		// call order.
		layoutMenu.addView(item);
	}

	public void openMenu(int direction) {
		setVisibility(VISIBLE);
		// Brings the overlay above any views added to the decor after it.
		bringToFront();
	}

	public void closeMenu() {
		setVisibility(GONE);
	}

	public boolean isOpened() {
		// The open state is just visibility, so hiding the overlay by any other means also counts
		// as closed.
		return getVisibility() == VISIBLE;
	}

	/** 不支持滑动打开，无需处理 */
	public void setSwipeDirectionDisable(int direction) {
	}
}
