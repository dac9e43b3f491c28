/*
 * Home screen that shows a paged pull-to-refresh list of pending questions and a count badge when
 * the saved login flag is set, and a placeholder view otherwise. onCreate starts an update check
 * and push, injects the views, builds the list and side menu, loads data, and then registers two
 * receivers that onDestroy unregisters. The list, page and total fields are shared by the refresh
 * listener, getData and homeReceiver. A reset clears list and sets page to 1; each loaded page is
 * appended and compared with total to decide whether pull-up stays enabled. initData copies the
 * login state into Constants.isLogin and the GlobalVar fields, which the requests and menu
 * navigation read later.
 */
package com.dorvebex.tanswer.hg.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.activity.answer.AnswerDetailsActivity;
import com.dorvebex.tanswer.hg.activity.answer.AnswerListActivity;
import com.dorvebex.tanswer.hg.activity.other.AboutActivity;
import com.dorvebex.tanswer.hg.activity.other.FeedBackActivity;
import com.dorvebex.tanswer.hg.activity.userinfo.LoginActivity;
import com.dorvebex.tanswer.hg.activity.userinfo.UserCenterMainActivity;
import com.dorvebex.tanswer.hg.activity.video.VideoLearnListActivity;
import com.dorvebex.tanswer.hg.adapter.HomeAdapter;
import com.dorvebex.tanswer.hg.adapter.HomeAdapter.OnHomeListener;
import com.dorvebex.tanswer.hg.bean.QuestionBean;
import com.dorvebex.tanswer.hg.http.InterfaceConstants;
import com.dorvebex.tanswer.hg.http.InterfaceTool;
import com.dorvebex.tanswer.hg.pub.BaseActivity;
import com.dorvebex.tanswer.hg.pub.Constants;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.receiver.BroadcastConstants;
import com.dorvebex.tanswer.hg.tools.Log;
import com.dorvebex.tanswer.hg.tools.PreTool;
import com.dorvebex.tanswer.hg.update.UpdateAPK;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshBase;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshBase.Mode;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshBase.OnRefreshListener;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshListView;
import com.dorvebex.tanswer.hg.viewtools.residemenu.ResideMenu;
import com.dorvebex.tanswer.hg.viewtools.residemenu.ResideMenuItem;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.readystatesoftware.viewbadger.BadgeView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

	@ViewInject(R.id.homePullToRefresh)
	private PullToRefreshListView mPullToRefresh;
	private ListView listView;
	/**
	 * Backing data for the adapter, holding every page loaded so far; each change must be followed
	 * by notifyDataSetChanged to show on screen.
	 */
	private List<QuestionBean> list;

	@ViewInject(R.id.homeAnswerImg)
	private ImageView homeAnswerImg;// 提问图片
	private BadgeView badge;// 数量显示
	@ViewInject(R.id.homeAnswerRLayout)
	private View homeAnswerRLayout;

	private ResideMenu resideMenu;
	/**
	 * Time of the last back press that did not exit; a second press within 3000 ms of it ends the
	 * process.
	 */
	private long firstTime;

	@ViewInject(R.id.homeUnDataLLayout)
	private LinearLayout homeUnDataLLayout;// 没有登录时显示视图
	@ViewInject(R.id.homeDataLLayout)
	private LinearLayout homeDataLLayout;// 登录时显示视图

	/**
	 * 1-based page number sent by getData; the pull-down and homeReceiver reset it to 1, and
	 * pull-up increments it.
	 */
	private int page = 1;
	private HomeAdapter adapter;
	/**
	 * Item count from the last successful list response, compared with list.size() to tell whether
	 * more pages remain.
	 */
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		UpdateAPK update = new UpdateAPK(this);
		update.update(false, false);
		JPushInterface.init(this.getApplicationContext());
		// Injection must come before initView and initData, because both use the @ViewInject
		// fields, which are unset until then.
		ViewUtils.inject(this);
		initView();
		initData();
		// Both receivers are registered after the adapter exists, and each is paired with an
		// unregisterReceiver call in onDestroy.
		registerReceiver(homeReceiver, new IntentFilter(
				BroadcastConstants.BROADCAST_HOME));
		registerReceiver(homeNumReceiver, new IntentFilter(
				BroadcastConstants.BROADCAST_HOME_NUM));
	}

	private void initView() {
		// The badge hangs on the ask area and stays hidden until getDataNum reports a non-zero
		// count.
		badge = new BadgeView(HomeActivity.this, homeAnswerRLayout);
		badge.setBadgePosition(2);
		badge.hide();

		initResideMenu();

		listView = mPullToRefresh.getRefreshableView();
		list = new ArrayList<QuestionBean>();
		// The adapter wraps list itself, so getData's addAll and the clears elsewhere appear once
		// notifyDataSetChanged runs.
		adapter = new HomeAdapter(this, list);
		adapter.setOnHomeListener(new OnHomeListener() {
			@Override
			public void playSend(String url, ImageView v) {
				playSound(HomeActivity.this, url, Constants.SD_CARD_SOUND_FILE,
						v);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of the list index: a tap at position 1 opens
				// list.get(0).
				QuestionBean bean = list.get(position - 1);
				Intent intent = new Intent(HomeActivity.this,
						AnswerDetailsActivity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
				// Marks the row as viewed only in the local bean and redraws it; nothing here
				// sends that status to the server.
				bean.setTEALOOKSTATUS("1");
				adapter.notifyDataSetChanged();
			}
		});
		mPullToRefresh
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A shown header means pull-down: the list is cleared and page 1 refetched
						// with pull-up re-enabled. A shown footer means pull-up: the next page is
						// appended.
						if (mPullToRefresh.isHeaderShown()) {
							mPullToRefresh.setMode(Mode.BOTH);
							list.clear();
							page = 1;
							adapter.notifyDataSetChanged();
							getData();
						} else if (mPullToRefresh.isFooterShown()) {
							// Example: with pages 1 and 2 loaded, pull-up sets page to 3, and
							// getData appends its rows after the existing 20.
							page++;
							getData();
						}
					}
				});
	}

	private void initData() {
		// Reads the flag from the user-info preferences file, defaulting to false. When it is set,
		// the stored id, mobile, name and NF user id are copied into GlobalVar for later requests.
		Constants.isLogin = PreTool.getBoolean(Constants.PRE_KEY_USER_INFO_ISLOGIN, false,
				Constants.PRE_FILE_NAME_USER_INFO, this);
		if (Constants.isLogin) {
			GlobalVar.USER_INFO_USER_ID = PreTool.getString(
					Constants.PRE_KEY_USER_INFO_USER_ID, "", Constants.PRE_FILE_NAME_USER_INFO, this);
			GlobalVar.USER_INFO_USER_ACC = PreTool.getString(
					Constants.PRE_KEY_USER_INFO_USER_MOBILE, "", Constants.PRE_FILE_NAME_USER_INFO, this);
			GlobalVar.USER_INFO_USER_NAME = PreTool.getString(
					Constants.PRE_KEY_USER_INFO_USER_NAME, "", Constants.PRE_FILE_NAME_USER_INFO, this);
			GlobalVar.USER_INFO_USER_NF_USERID = PreTool.getString(
					Constants.PRE_KEY_USER_INFO_NF_USER_ID, "", Constants.PRE_FILE_NAME_USER_INFO,
					this);
			// Logged in: show the data view, then load the badge count and page 1 of the list.
			homeUnDataLLayout.setVisibility(View.GONE);
			homeDataLLayout.setVisibility(View.VISIBLE);
			getDataNum();
			getData();
		} else {
			// Logged out: only the placeholder is shown, and no request is made.
			homeUnDataLLayout.setVisibility(View.VISIBLE);
			homeDataLLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取待答列表信息
	 */
	private void getData() {
		// The query carries the user id as JSH, type 0, the current page and Constants.rows items
		// per page.
		RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
		params.addQueryStringParameter("JSH", GlobalVar.USER_INFO_USER_ID);
		params.addQueryStringParameter("type", "0");
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("rows", Constants.rows);// 默认用10数据加载

		InterfaceTool itool = new InterfaceTool();
		itool.pastAnswerSearch(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				ShowProgressDialog(R.string.pub_wait);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				// The refresh indicator is stopped before parsing, so a JSON error cannot leave it
				// spinning.
				mPullToRefresh.onRefreshComplete();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					// When success is false, neither list nor mode changes and no message is
					// shown.
					Boolean success = jsonObj.getBoolean("success");
					if (success) {
						total = jsonObj.getInt("total");
						Type type = new TypeToken<List<QuestionBean>>() {
						}.getType();
						List<QuestionBean> beans = GlobalVar.gson.fromJson(
								jsonObj.getString("data"), type);
						// Results are always appended; callers that want a fresh list clear it and
						// reset page before calling.
						list.addAll(beans);
						// Pull-up is switched off when nothing is held or all total items are
						// held. Example with 10 rows and total 23: pages 1 and 2 give 20 items and
						// mode BOTH, and page 3 gives 23 and mode PULL_FROM_START. The empty
						// branch skips notifying, since the callers that clear list have already
						// notified.
						if (list.size() == 0) {
							mPullToRefresh.setMode(Mode.PULL_FROM_START);
						} else {
							if (list.size() == total) {
								mPullToRefresh.setMode(Mode.PULL_FROM_START);
							} else {
								mPullToRefresh.setMode(Mode.BOTH);
							}
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					showToast(R.string.pub_http_data_loading_error_exception);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgressDialog();
				mPullToRefresh.onRefreshComplete();
				// After a failure, pull-up stays off until a pull-down or homeReceiver reset turns
				// it back on.
				mPullToRefresh.setMode(Mode.PULL_FROM_START);
				showFailure(msg);
			}
		});
	}

	private void getDataNum() {
		RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
		// Sends the user id under the lower-case key jsh, unlike getData's JSH.
		params.addQueryStringParameter("jsh", GlobalVar.USER_INFO_USER_ID);

		InterfaceTool itool = new InterfaceTool();
		itool.teaHomeStatus(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					String msg = jsonObj.getString("msg");
					Log.e(msg);
					if (success) {
						int obj = jsonObj.getInt("obj");
						// A count of 0 hides the badge; any other value, such as 5, shows it with
						// the text "5".
						if (obj == 0) {
							badge.hide();
						} else {
							badge.show();
							badge.setText(String.valueOf(obj));
						}
					}
				} catch (JSONException e) {
					showToast(R.string.pub_http_data_loading_error_exception);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the badge keeps whatever state it had.
				showFailure(msg);
			}
		});
	}

	@OnClick({ R.id.homeMenuImg, R.id.homeAnswerRLayout, R.id.homeVideoRLayout })
	public void clickListener(View v) {
		switch (v.getId()) {
		case R.id.homeMenuImg:// 打开菜单
			resideMenu.openMenu(1);
			break;
		case R.id.homeAnswerRLayout:// 跳转到答疑列表页
			// The question list and video entries both require the login flag; without it a hint
			// toast is shown and the login screen opens instead.
			if (Constants.isLogin) {
				startActivity(new Intent(HomeActivity.this,
						AnswerListActivity.class));
			} else {
				showToast(R.string.home_login_hint);
				startActivity(new Intent(HomeActivity.this, LoginActivity.class));
			}
			break;
		case R.id.homeVideoRLayout:// 跳转到视频学习
			if (Constants.isLogin) {
				startActivity(new Intent(HomeActivity.this,
						VideoLearnListActivity.class));
			} else {
				showToast(R.string.home_login_hint);
				startActivity(new Intent(HomeActivity.this, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化菜单 resideMenu
	 */
	private void initResideMenu() {
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);

		// create menu items;
		String[] titles = { "个人中心", "检测更新", "意见反馈", "关于我们", "安全退出" };
		// icon and titles are parallel arrays read with the same index, so they must keep the same
		// length and order.
		int[] icon = { R.drawable.menu_grzx_img, R.drawable.menu_jcbb_img,
				R.drawable.menu_yjfk_img, R.drawable.menu_gywm_img,
				R.drawable.menu_aqtc_img };

		for (int i = 0; i < titles.length; i++) {
			ResideMenuItem item = new ResideMenuItem(this, icon[i], titles[i]);
			// The final copy of i lets each anonymous listener choose its action by the item's
			// menu position.
			final int key = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (key) {
					case 0:// 个人中心
						if (Constants.isLogin) {
							startActivity(new Intent(HomeActivity.this,
									UserCenterMainActivity.class));
						} else {
							showToast(R.string.home_login_hint);
							startActivity(new Intent(HomeActivity.this,
									LoginActivity.class));
						}
						break;
					case 1:// 检测更新
						UpdateAPK update = new UpdateAPK(HomeActivity.this);
						update.updateManual();
						break;
					case 2:// 意见反馈
						startActivity(new Intent(HomeActivity.this,
								FeedBackActivity.class));
						break;
					case 3:// 关于我们
						startActivity(new Intent(HomeActivity.this,
								AboutActivity.class));
						break;
					case 4:// 安全退出
						// Confirming clears only the stored login flag, not the other user fields,
						// then finishes the activity and kills the process; the cancel button just
						// dismisses.
						new AlertDialog.Builder(HomeActivity.this)
								.setTitle("提示")
								.setMessage("是否要退出程序?")
								.setPositiveButton("确定",
										new OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 清除登录状态后退出
												PreTool.putBoolean(
														Constants.PRE_KEY_USER_INFO_ISLOGIN,
														false,
														Constants.PRE_FILE_NAME_USER_INFO,
														HomeActivity.this);
												HomeActivity.this.finish();
												System.exit(0);
											}
										}).setNeutralButton("取消", null).show();
						break;
					default:
						break;
					}
				}
			});
			// Items are added with side value 1, the same value clickListener passes to openMenu.
			resideMenu.addMenuItem(item, 1);
		}

		resideMenu.setSwipeDirectionDisable(0);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu; only when it is closed does the double-press exit apply.
		if (resideMenu.isOpened()) {
			resideMenu.closeMenu();
		} else {
			// Example: presses at t and t+2500 ms exit; a second press at t+3500 ms instead
			// restarts the window and shows the hint again.
			if (System.currentTimeMillis() - firstTime < 3000) {
				finish();
				System.exit(0);
			} else {
				firstTime = System.currentTimeMillis();
				showToast(getString(R.string.pub_again_exit));
			}
		}
	}

	private BroadcastReceiver homeReceiver = new BroadcastReceiver() {
		/**
		 * 动态注册的自定义广播，用于登录后接收刷新页面。
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					BroadcastConstants.BROADCAST_HOME)) {
				// Pull-up is turned back on and the paging is reset before initData's fetch, so the
				// results land in an empty list.
				mPullToRefresh.setMode(Mode.BOTH);
				list.clear();
				page = 1;
				adapter.notifyDataSetChanged();
				// initData reads the login flag again, so the screen and both requests follow the
				// newly saved state.
				initData();
			}
		}
	};

	private BroadcastReceiver homeNumReceiver = new BroadcastReceiver() {
		/**
		 * 动态注册的自定义广播，用于刷新待答问题数量。
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					BroadcastConstants.BROADCAST_HOME_NUM)) {
				// Only the badge count is refetched; the question list is left as it is.
				getDataNum();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭动态注册广播
		unregisterReceiver(homeReceiver);
		// Unregistering here matches the registrations in onCreate, so the receivers cannot call
		// into the activity after it is destroyed.
		unregisterReceiver(homeNumReceiver);
	}

}
