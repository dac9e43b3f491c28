/*
 * Shows the current user's questions for one of three tabs and pages through them from the server.
 * Tapping a tab calls selectTab, which highlights that tab, stores its type code and calls reload;
 * reload empties the shared list and fetches page 1 through getData. Pulling down also reloads,
 * while pulling up adds one to page and appends the next page. The list, the adapter and the page,
 * total and type fields are shared by all of these paths, and each server reply decides whether
 * pulling up stays enabled.
 */
package com.dorvebex.tanswer.hg.activity.answer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.adapter.AnswerAdapter;
import com.dorvebex.tanswer.hg.bean.QuestionBean;
import com.dorvebex.tanswer.hg.http.InterfaceConstants;
import com.dorvebex.tanswer.hg.http.InterfaceTool;
import com.dorvebex.tanswer.hg.pub.BaseActivity;
import com.dorvebex.tanswer.hg.pub.Constants;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.tools.Log;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshBase;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshBase.Mode;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshBase.OnRefreshListener;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答疑列表：已答 / 未答 / 全部
 */
public class AnswerListActivity extends BaseActivity {

	/**
	 * Views below are bound by ViewUtils.inject in onCreate, so they are null until that call has
	 * run.
	 */
	@ViewInject(R.id.answerYImg)
	private ImageView answerYImg;
	@ViewInject(R.id.answerYTv)
	private TextView answerYTv;
	@ViewInject(R.id.answerWImg)
	private ImageView answerWImg;
	@ViewInject(R.id.answerWTv)
	private TextView answerWTv;
	@ViewInject(R.id.answerAImg)
	private ImageView answerAImg;
	@ViewInject(R.id.answerATv)
	private TextView answerATv;
	@ViewInject(R.id.answerListPullRefresh)
	private PullToRefreshListView mPullToRefresh;
	private ListView listView;
	/**
	 * The same list object is handed to the adapter, so rows are only ever added to or cleared
	 * from it in place, never replaced.
	 */
	private List<QuestionBean> list;
	private AnswerAdapter adapter;
	/**
	 * The page number is counted from 1. reload sets it back to 1 and a pull-up adds one before
	 * each further request.
	 */
	private int page = 1;
	/**
	 * The server's total row count for the current type. It is compared with list.size() to decide
	 * whether more pages remain.
	 */
	private int total = 0;
	/** 类型 "1"已答 "0"未答 "2"全部 */
	private String type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_list);
		ViewUtils.inject(this);
		titleBack();
		initView();
		// Opening on the answered tab also starts the first load, because selectTab ends in
		// reload.
		selectTab(answerYTv, answerYImg, "1");
	}

	private void initView() {
		listView = mPullToRefresh.getRefreshableView();
		list = new ArrayList<QuestionBean>();
		adapter = new AnswerAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 一行头部，position 1 对应 list 的第 0 项
				QuestionBean bean = list.get(position - 1);
				// The tapped bean itself is passed to the details screen; the list keeps the same
				// instance.
				Intent intent = new Intent(AnswerListActivity.this,
						AnswerDetailsActivity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
				// The shown row's bean is changed in place after the details screen is started,
				// and notifyDataSetChanged redraws the row from it without a new request.
				bean.setTEALOOKSTATUS("1");
				adapter.notifyDataSetChanged();
			}
		});
		mPullToRefresh.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mPullToRefresh.isHeaderShown()) {// 顶部刷新
					reload();
				} else if (mPullToRefresh.isFooterShown()) {// 底部更多
					// The page is raised before the request, so getData asks for the next page and
					// its rows are appended after the ones already shown.
					page++;
					getData();
				}
			}
		});
	}

	@OnClick({ R.id.answerYRLayout, R.id.answerWLayout, R.id.answerALayout })
	public void clickListener(View v) {
		switch (v.getId()) {
		case R.id.answerYRLayout:// 已答
			selectTab(answerYTv, answerYImg, "1");
			break;
		case R.id.answerWLayout:// 未答
			selectTab(answerWTv, answerWImg, "0");
			break;
		case R.id.answerALayout:// 全部
			selectTab(answerATv, answerAImg, "2");
			break;
		default:
			break;
		}
	}

	/**
	 * 切换标签
	 */
	private void selectTab(TextView tv, ImageView img, String tabType) {
		// All three tabs are reset to grey with their markers hidden, and then only the chosen one
		// is coloured, so exactly one tab looks selected.
		answerYTv.setTextColor(getResources().getColor(R.color.grayLight));
		answerWTv.setTextColor(getResources().getColor(R.color.grayLight));
		answerATv.setTextColor(getResources().getColor(R.color.grayLight));
		answerYImg.setVisibility(View.INVISIBLE);
		answerWImg.setVisibility(View.INVISIBLE);
		answerAImg.setVisibility(View.INVISIBLE);
		tv.setTextColor(getResources().getColor(R.color.blueLight));
		img.setVisibility(View.VISIBLE);
		type = tabType;
		reload();
	}

	/**
	 * 清空列表，从第一页重新加载
	 */
	private void reload() {
		// Pull-up is turned back on, because an earlier reply or failure may have limited the list
		// to pull-down only.
		mPullToRefresh.setMode(Mode.BOTH);
		list.clear();
		page = 1;
		// The adapter is told about the cleared list before the request, so rows from the old tab
		// vanish at once and no stale row can be tapped while loading.
		adapter.notifyDataSetChanged();
		getData();
	}

	/**
	 * 获取问题列表
	 */
	private void getData() {
		RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
		params.addQueryStringParameter("JSH", GlobalVar.USER_INFO_USER_ID);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("page", String.valueOf(page));
		// The query sends the user id as JSH together with the tab type, the page number and the
		// page size.
		params.addQueryStringParameter("rows", Constants.rows);

		new InterfaceTool().pastAnswerSearch(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				ShowProgressDialog(R.string.pub_wait);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				// The pull gesture's spinner is stopped in both reply paths, so the list can be
				// pulled again.
				mPullToRefresh.onRefreshComplete();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					// If success is false, nothing is added and the list stays as it was.
					if (jsonObj.getBoolean("success")) {
						total = jsonObj.getInt("total");
						Type listType = new TypeToken<List<QuestionBean>>() {
						}.getType();
						List<QuestionBean> beans = GlobalVar.gson.fromJson(
								jsonObj.getString("data"), listType);
						// New rows are appended, so page 2 follows page 1 on screen.
						list.addAll(beans);
						// 全部加载完成后关闭上拉
						mPullToRefresh.setMode(list.size() < total ? Mode.BOTH
								: Mode.PULL_FROM_START);
						// For example, with a total of 25 and ten rows per page, pages 1 and 2
						// leave 10 and 20 rows, which is fewer than 25, so both pulls stay on.
						// Page 3 brings the list to 25 and only pull-down is left.
						adapter.notifyDataSetChanged();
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
				// After a failed request only pull-down stays on, and pulling down runs reload,
				// which turns pull-up back on.
				mPullToRefresh.setMode(Mode.PULL_FROM_START);
				showFailure(msg);
			}
		});
	}
}
