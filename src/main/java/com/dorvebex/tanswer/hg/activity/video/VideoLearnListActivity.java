/*
 * Shows a paged, pull-to-refresh list of videos fetched from the server, filtered by grade,
 * subject, knowledge point and keyword. onCreate wires the views, requests the first page and the
 * grade/subject tree, and registers a receiver that closes the screen. The filter fields and page
 * are shared state: each filter change clears list, sets page to 1 and calls getListData, which
 * appends parsed rows and sets the refresh mode by comparing list size with total. Picking a
 * subject in the popup also calls knowledgeList, which fills the lists read by the knowledge-point
 * dialog. Tapping a row opens the detail screen, after a confirmation dialog when not on Wi-Fi.
 */
package com.dorvebex.tanswer.hg.activity.video;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.adapter.GradeAdapter;
import com.dorvebex.tanswer.hg.adapter.SubjectsAdapter;
import com.dorvebex.tanswer.hg.adapter.VideoLearnListAdapter;
import com.dorvebex.tanswer.hg.bean.GradeBean;
import com.dorvebex.tanswer.hg.bean.KnowledgeBean;
import com.dorvebex.tanswer.hg.bean.SubjectBean;
import com.dorvebex.tanswer.hg.bean.VideoBean;
import com.dorvebex.tanswer.hg.http.InterfaceConstants;
import com.dorvebex.tanswer.hg.http.InterfaceTool;
import com.dorvebex.tanswer.hg.pub.BaseActivity;
import com.dorvebex.tanswer.hg.pub.Constants;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.receiver.BroadcastConstants;
import com.dorvebex.tanswer.hg.tools.Log;
import com.dorvebex.tanswer.hg.tools.NetworkUtils;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshBase;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshBase.Mode;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshBase.OnRefreshListener;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：VideoLearnListActivity<br>
 * 描述：视频学习列表Activity<br>
 * 类型：JAVA<br>
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class VideoLearnListActivity extends BaseActivity {

	/**
	 * Filled by ViewUtils.inject in onCreate, so it is null before that call; initView relies on
	 * it being set.
	 */
	@ViewInject(R.id.videoLearnListView)
	private PullToRefreshListView mPullToRefresh;
	private ListView listView;
	private VideoLearnListAdapter adapter;
	/**
	 * Backing data for the adapter; pages are appended to it, and every reset empties it before
	 * page 1 is requested again.
	 */
	private List<VideoBean> list;
	/**
	 * One-based page number sent as the "page" query value; only a footer pull raises it, and
	 * every reset puts it back to 1.
	 */
	private int page = 1;
	// 保存年级科目
	private String greatid, greatname, course_id, course_name, knowledge_id,
			key_word;
	// 知识点集合
	private List<KnowledgeBean> knowledgeList;
	// 知识点item
	private List<String> strList = new ArrayList<String>();
	// 总条数
	private int total = 0;
	// 年级和学科PopupWindow
	private PopupWindow popupWindow;
	// 年级科目布局
	private TextView pupwListTv, gradeListAllTv;
	private ListView gradeListView, subjectsListView;
	private GradeAdapter gradeAdapter;
	private SubjectsAdapter subjectsAdapter;
	// 数据
	private List<GradeBean> gradeList = new ArrayList<GradeBean>();
	private List<SubjectBean> subjectList = new ArrayList<SubjectBean>();
	// 最后一次点击的位置
	private int lastPosition = 0;

	@ViewInject(R.id.videoLearnSearchEdtTxt)
	private EditText videoLearnSearchEdtTxt;
	@ViewInject(R.id.twZyTeacherListKmTv)
	private TextView twZyTeacherListKmTv;
	@ViewInject(R.id.videoLearnKTv)
	private TextView videoLearnKTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_learn_list);
		// Must run before initView, which dereferences the injected refresh view.
		ViewUtils.inject(this);
		titleBack();
		initView();
		// The video page and the grade tree are both requested here; each callback shows and
		// dismisses the progress dialog itself.
		getListData();
		gradePointsSubject();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, new IntentFilter(
				BroadcastConstants.BROADCAST_VIDEO_LIST));
	}

	/**
	 * 名称：initView<br>
	 * 描述：初始化控件<br>
	 */
	private void initView() {
		listView = mPullToRefresh.getRefreshableView();
		list = new ArrayList<VideoBean>();
		adapter = new VideoLearnListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(mItemClickListener);

		mPullToRefresh
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A header pull starts over: both directions are enabled again, the list
						// is emptied and page 1 is fetched. A footer pull asks for the next page,
						// whose rows are appended.
						if (mPullToRefresh.isHeaderShown()) {
							mPullToRefresh.setMode(Mode.BOTH);
							list.clear();
							page = 1;
							adapter.notifyDataSetChanged();
							getListData();
						} else if (mPullToRefresh.isFooterShown()) {
							page++;
							getListData();
						}
					}
				});
	}

	/**
	 * 学习课程列表条件
	 */
	private void getListData() {
		// Every current filter value and the paging pair (page, rows) go out as query parameters
		// on each call, so the server always sees the full filter state.
		RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
		params.addQueryStringParameter("greatid", greatid);
		params.addQueryStringParameter("course_id", course_id);
		params.addQueryStringParameter("knowledge_id", knowledge_id);
		params.addQueryStringParameter("key_word", key_word);
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("rows", Constants.rows);
		new InterfaceTool().videoList(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				ShowProgressDialog(R.string.pub_wait);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				// Stops the refresh indicator before parsing, so it also stops when parsing fails.
				mPullToRefresh.onRefreshComplete();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					// When success is false nothing changes: list, total and the refresh mode keep
					// their previous state.
					if (success) {
						total = jsonObj.getInt("total");
						JSONArray jsonArray = jsonObj.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = (JSONObject) jsonArray.opt(i);
							VideoBean bean = new VideoBean();
							// For a JSON null, getString returns the text "null", so each field
							// maps that text to an empty string. A missing key throws
							// JSONException, which ends parsing of the page and shows the error
							// toast.
							bean.setTea_name(json.getString("TEA_NAME")
									.equals("null") ? "" : json
									.getString("TEA_NAME"));
							bean.setKnowledge_id(json.getString("KNOWLEDGE_ID")
									.equals("null") ? "" : json
									.getString("KNOWLEDGE_ID"));
							bean.setRes_name(json.getString("RES_NAME").equals(
									"null") ? "" : json.getString("RES_NAME"));
							bean.setVideotime(json.getString("VIDEOTIME")
									.equals("null") ? "" : json
									.getString("VIDEOTIME"));
							bean.setRes_upload_time(json.getString(
									"RES_UPLOAD_TIME").equals("null") ? "" : json.getString("RES_UPLOAD_TIME"));
							bean.setRes_id(json.getString("RES_ID").equals(
									"null") ? "" : json.getString("RES_ID"));
							bean.setRes_path(json.getString("RES_PATH").equals(
									"null") ? "" : json.getString("RES_PATH"));
							bean.setRes_cover(json.getString("RES_COVER")
									.equals("null") ? "" : json
									.getString("RES_COVER"));
							bean.setRes_desc(json.getString("RES_DESC").equals(
									"null") ? "" : json.getString("RES_DESC"));
							bean.setAllcount(json.getString("ALLCOUNT").equals(
									"null") ? "" : json.getString("ALLCOUNT"));
							bean.setVideo_money(json.getString("VIDEO_MONEY")
									.equals("null") ? "" : json
									.getString("VIDEO_MONEY"));
							bean.setGreat(json.getString("GREAT").equals(
									"null") ? "" : json.getString("GREAT"));
							bean.setKname(json.getString("KNAME").equals("null") ? "" : json.getString("KNAME"));
							bean.setDic_name(json.getString("DIC_NAME").equals("null") ? "" : json.getString("DIC_NAME"));
							list.add(bean);
						}
						// Chooses the pull directions. With no rows, only pulling from the top is
						// allowed and the method returns, because list was already emptied and the
						// adapter notified at the reset. For example, with total 25 and 25 rows
						// loaded, the footer is turned off; with 20 rows loaded, both directions
						// stay on.
						if (list.size() == 0) {
							mPullToRefresh.setMode(Mode.PULL_FROM_START);
							return;
						} else if (list.size() == total) {
							mPullToRefresh.setMode(Mode.PULL_FROM_START);
						} else {
							mPullToRefresh.setMode(Mode.BOTH);
						}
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
				// After a failed request only a header pull is offered, which restarts from page
				// 1.
				mPullToRefresh.setMode(Mode.PULL_FROM_START);
				showFailure(msg);
			}
		});
	}

	private OnItemClickListener mItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				final int position, long id) {
			// On Wi-Fi the video opens at once; on any other network the user must confirm first.
			if (NetworkUtils.isWifi(VideoLearnListActivity.this)) {
				// The clicked position is reduced by one before it is used as an index into list.
				playVideo(position - 1);
			} else {
				new AlertDialog.Builder(VideoLearnListActivity.this)
						.setTitle(
								getResources()
										.getString(R.string.pub_hit))
						.setMessage(
								getResources()
										.getString(R.string.video_wifi_hint))
						.setPositiveButton(
								getResources()
										.getString(R.string.pub_confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Uses the final position captured from the click, since
										// the dialog answers later.
										playVideo(position - 1);
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.pub_cancel),
								null).show();
			}
		}
	};

	private void playVideo(int position) {
		Intent intent = new Intent();
		// All four extras come from the same list entry; the bean fields hold empty strings rather
		// than null when the server sent null.
		intent.putExtra("res_name", list.get(position).getRes_name());
		intent.putExtra("res_id", list.get(position).getRes_id());
		intent.putExtra("res_path", list.get(position).getRes_path());
		intent.putExtra("video_money", list.get(position).getVideo_money());
		// The detail screen always receives the string "0" under this key from this list.
		intent.putExtra("mLastPos", "0");
		intent.setClass(VideoLearnListActivity.this,
				VideoDetailsActivity.class);
		startActivity(intent);
	}

	@OnClick({ R.id.videoLearnGSLLayout, R.id.videoLearnKLLayout,
			R.id.videoLearnSearchImg })
	public void clickListener(View v) {
		switch (v.getId()) {
		case R.id.videoLearnGSLLayout: // 年级科目

			// The popup view, both adapters and their listeners are rebuilt on every tap of the
			// grade/subject bar.
			initPupw(v);

			break;
		case R.id.videoLearnKLLayout: // 知识点

			String gsStr = twZyTeacherListKmTv.getText().toString();
			// The grade/subject label is only filled when a subject is picked. That same click
			// empties strList and starts knowledgeList(), which fills strList and knowledgeList;
			// until it answers the dialog lists no points.
			if (TextUtils.isEmpty(gsStr)) {
				showToast(R.string.video_grade_subjects_hint);
			} else {
				// The item array is copied from strList when the dialog opens, so a knowledge
				// response that arrives while it is open is not shown. The chosen index "which" is
				// used on both strList and knowledgeList, which knowledgeList() builds in the same
				// order.
				new AlertDialog.Builder(this)
						.setTitle(
								getResources().getString(
										R.string.video_knowledge_hint))
						.setSingleChoiceItems(
								strList.toArray(new String[strList.size()]),
								-1, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// A new knowledge point replaces the old one and the list
										// is reloaded from page 1 with the other filters kept.
										videoLearnKTv.setText(strList
												.get(which));
										knowledge_id = knowledgeList
												.get(which).getKid();
										dialog.dismiss();
										page = 1;
										list.clear();
										adapter.notifyDataSetChanged();
										getListData();
									}
								})
						.setNeutralButton(
								getResources().getString(R.string.pub_cancel),
								null).show();
			}

			break;
		case R.id.videoLearnSearchImg:
			
			// The trimmed text becomes the keyword filter. An empty box gives an empty keyword, so
			// searching then removes the keyword filter.
			key_word = videoLearnSearchEdtTxt.getText().toString().trim();
			
			hideSoftInputView();
			
			list.clear();
			page = 1;
			adapter.notifyDataSetChanged();
			getListData();

			break;
		default:
			break;
		}
	}

	/**
	 * 名称：initPupw<br>
	 * 描述：年级科目弹出布局<br>
	 * 
	 * @param parent
	 */
	private void initPupw(View parent) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.pupw_grade_subjects_list, null);
		pupwListTv = (TextView) view.findViewById(R.id.pupwListTv);
		gradeListAllTv = (TextView) view.findViewById(R.id.gradeListAllTv);
		gradeListView = (ListView) view.findViewById(R.id.gradeListView);
		subjectsListView = (ListView) view.findViewById(R.id.subjectsListView);
		// Both adapters receive lastPosition so the popup reopens on the grade chosen before.
		gradeAdapter = new GradeAdapter(this, gradeList, lastPosition);
		gradeListView.setAdapter(gradeAdapter);
		subjectsAdapter = new SubjectsAdapter(this, subjectList, lastPosition);
		subjectsListView.setAdapter(subjectsAdapter);
		gradeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Swaps in the subjects of the tapped grade and records that grade in lastPosition
				// for the subject click.
				subjectList.clear();
				subjectList.addAll(gradeList.get(position).getSbeans());
				gradeAdapter.setNowPosition(position);
				gradeAdapter.notifyDataSetChanged();
				subjectsAdapter.notifyDataSetChanged();
				lastPosition = position;
			}
		});
		subjectsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The grade comes from lastPosition, not from the subject row, so it is the grade
				// tapped last, or grade 0 if none was tapped.
				greatid = gradeList.get(lastPosition).getGid();
				greatname = gradeList.get(lastPosition).getGname();
				course_id = subjectList.get(position).getSid();
				course_name = subjectList.get(position).getSname();
				twZyTeacherListKmTv.setText(greatname + "\t" + course_name);
				// The knowledge label, filter and points are cleared because points of the old
				// subject no longer apply; the new ones come with knowledgeList() below.
				videoLearnKTv.setText("");
				knowledge_id = "";
				strList.clear();
				// popupWindow is always set by then, because showPopw runs at the end of initPupw
				// before any row can be tapped.
				popupWindow.dismiss();
				list.clear();
				page = 1;
				adapter.notifyDataSetChanged();
				getListData();
				// Both requests read the greatid and course_id just assigned.
				knowledgeList();
			}
		});
		pupwListTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		gradeListAllTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "All" drops the grade, subject and knowledge filters but keeps the text now in
				// the search box as the keyword.
				greatid = "";
				knowledge_id = "";
				course_id = "";
				key_word = videoLearnSearchEdtTxt.getText().toString().trim();
				twZyTeacherListKmTv.setText("");
				videoLearnKTv.setText("");
				// knowledgeList stays null until the first knowledge response arrives, so it is
				// checked before clearing.
				if (knowledgeList != null) {
					knowledgeList.clear();
				}
				popupWindow.dismiss();
				list.clear();
				page = 1;
				adapter.notifyDataSetChanged();
				getListData();
			}
		});
		// The popup is shown only after every listener is attached.
		showPopw(view, parent);
	}

	private void showPopw(View v, View parent) {
		popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(0);
		// With a background drawable set and outside touches allowed, a touch outside the popup
		// dismisses it. The focusable change made after showing takes effect through the update()
		// call.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		popupWindow.showAsDropDown(parent, 0, 5);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * 获取阶段和科目层级联动
	 */
	private void gradePointsSubject() {
		// No parameters are sent: the whole grade tree, with the subjects of each grade, comes
		// back in one response.
		new InterfaceTool().GradePointsSubject(null,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						ShowProgressDialog(R.string.pub_wait);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						try {
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							Log.d(jsonObj);
							Boolean success = jsonObj.getBoolean("success");
							if (success) {
								JSONArray jsonArray = jsonObj
										.getJSONArray("data");
								// Each grade row carries its subjects in the nested "DIC" array,
								// which becomes that grade's subject list. gradeList is only
								// appended to, and this request runs once, from onCreate.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = (JSONObject) jsonArray
											.opt(i);
									GradeBean bean = new GradeBean();
									bean.setGid(json.getString("DIC_VALUE")
											.equals("null") ? "" : json
											.getString("DIC_VALUE"));
									bean.setGname(json.getString("DIC_NAME")
											.equals("null") ? "" : json
											.getString("DIC_NAME"));
									JSONArray array = json
											.getJSONArray("DIC");
									List<SubjectBean> sList = new ArrayList<SubjectBean>();
									for (int j = 0; j < array.length(); j++) {
										JSONObject object = (JSONObject) array
												.get(j);
										SubjectBean subjectBean = new SubjectBean();
										subjectBean
												.setSid(object
														.getString("SUB_VALUE")
														.equals("null") ? "" : object.getString("SUB_VALUE"));
										subjectBean.setSname(object.getString(
												"SUB_NAME").equals("null") ? "" : object.getString("SUB_NAME"));
										sList.add(subjectBean);
									}
									bean.setSbeans(sList);
									gradeList.add(bean);
								}
								// Pre-fills the subject column with the first grade's subjects,
								// matching the default lastPosition of 0.
								subjectList.addAll(gradeList.get(0)
										.getSbeans());
							}
						} catch (JSONException e) {
							showToast(R.string.pub_http_data_loading_error_exception);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						showFailure(msg);
					}
				});
	}

	/**
	 * 知识点
	 */
	private void knowledgeList() {
		// 请求参数
		RequestParams params = new RequestParams();
		// 添加参数
		params.addQueryStringParameter("greatid", greatid);
		params.addQueryStringParameter("subid", course_id);

		// 开始请求
		new InterfaceTool().knowledgeList(params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						ShowProgressDialog(R.string.pub_wait);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						try {
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							Log.d(jsonObj);
							Boolean success = jsonObj.getBoolean("success");
							if (success) {
								// Each response builds new knowledgeList and strList objects
								// instead of filling the old ones, so a dialog already open keeps
								// its own copied items.
								knowledgeList = new ArrayList<KnowledgeBean>();
								JSONArray jsonArray = jsonObj
										.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = (JSONObject) jsonArray
											.opt(i);
									KnowledgeBean bean = new KnowledgeBean();
									bean.setKid(json.getString("KID").equals(
											"null") ? "" : json
											.getString("KID"));
									bean.setKname(json.getString("KNAME").equals(
											"null") ? "" : json
											.getString("KNAME"));
									knowledgeList.add(bean);
								}
								// 转换成String集合
								strList = new ArrayList<String>();
								// strList holds the names in the same order as knowledgeList, so
								// one index picks the matching id in the dialog.
								for (int i = 0; i < knowledgeList.size(); i++) {
									strList.add(knowledgeList.get(i).getKname());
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
						showFailure(msg);
					}
				});
	}

	// 收到广播时关闭页面
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// The screen closes when the list broadcast arrives; it is registered only for that
			// action, and the action is checked again here.
			if (intent
					.getAction()
					.equals(BroadcastConstants.BROADCAST_VIDEO_LIST)) {
				finish();
			}
		}
	};

	protected void onDestroy() {
		// Removes the receiver registered in onCreate before the activity goes away, and resets
		// the shared GlobalVar.isRelatedVideo flag to false.
		unregisterReceiver(receiver);
		GlobalVar.isRelatedVideo = false;
		super.onDestroy();
	}

}
