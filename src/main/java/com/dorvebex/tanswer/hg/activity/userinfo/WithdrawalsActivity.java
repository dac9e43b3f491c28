/*
 * Lists the user's withdrawal records in two tabs. Each request sends the user id and type "0" or
 * "1" to the server, asking for pages of 30 rows. Tab clicks and pull-down refresh clear the
 * shared LinkedList, reset page to 1 and reload, while pull-up asks for the next page and appends
 * to the same list. After each answer the pull mode is set from the row count, so pull-up stays
 * enabled only while fewer rows than the server's total are held. The adapter is built once over
 * this list and learns the tab type through setType.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.adapter.WithdrawalsAdapter;
import com.dorvebex.tanswer.hg.bean.TeaBean;
import com.dorvebex.tanswer.hg.http.InterfaceConstants;
import com.dorvebex.tanswer.hg.http.InterfaceTool;
import com.dorvebex.tanswer.hg.pub.BaseActivity;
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
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class WithdrawalsActivity extends BaseActivity {
    @ViewInject(R.id.withdrawalsYImg)
    private ImageView withdrawalsYImg;
    @ViewInject(R.id.withdrawalsYTv)
    private TextView withdrawalsYTv;
    @ViewInject(R.id.withdrawalsWImg)
    private ImageView withdrawalsWImg;
    @ViewInject(R.id.withdrawalsWTv)
    private TextView withdrawalsWTv;
    @ViewInject(R.id.withdrawalsPullRefresh)
    private PullToRefreshListView mPullToRefresh;
    @ViewInject(R.id.withdrawalsYRLayout)
    private RelativeLayout withdrawalsYRLayout;
    @ViewInject(R.id.withdrawalsWRLayout)
    private RelativeLayout withdrawalsWRLayout;
    private ListView listView;
    /** 页数 */
    private int page = 1;
    /**
     * Page size sent as a string with every request.
     */
    private String rows = "30";
    /** 类型 */
    private String type = "0";
    /**
     * The one list the adapter wraps. It is cleared and appended in place and never replaced, so
     * notifyDataSetChanged reflects each change.
     */
    private LinkedList<TeaBean> list;
    private WithdrawalsAdapter adapter;
    /**
     * Row count reported for the current type by the last successful answer; it is compared with
     * list.size() to decide whether more pages remain.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        ViewUtils.inject(this);
        titleBack();
        initView();
        getListData();
    }

    /**
     * Starts with tab Y highlighted and tab W dimmed, matching the initial type "0".
     */
    private void initView() {
        withdrawalsYTv.setTextColor(getResources().getColor(R.color.blueLight));
        withdrawalsYImg.setVisibility(View.VISIBLE);
        withdrawalsWTv.setTextColor(getResources().getColor(R.color.grayLight));
        withdrawalsWImg.setVisibility(View.GONE);
        listView = mPullToRefresh.getRefreshableView();
        list = new LinkedList<TeaBean>();
        adapter = new WithdrawalsAdapter(this, list, type);
        listView.setAdapter(adapter);
        mPullToRefresh.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The header and footer states show which end was pulled. A pull-down restarts
                // from page 1 and turns pull-up back on; a pull-up only increments page, so the
                // next answer is appended.
                if (mPullToRefresh.isHeaderShown()) {
                    // 顶部刷新
                    mPullToRefresh.setMode(Mode.BOTH);
                    list.clear();
                    page = 1;
                    adapter.notifyDataSetChanged();
                    getListData();
                } else if (mPullToRefresh.isFooterShown()) {
                    // 底部更多
                    page = page + 1;
                    getListData();
                }
            }
        });
    }

    /**
     * Both tabs reset state in the same order. Type is set first so that setType and the request
     * use it; then the list is cleared and the adapter notified, so old rows vanish before the new
     * page arrives.
     */
    @OnClick({R.id.withdrawalsYRLayout, R.id.withdrawalsWRLayout})
    public void clickListenter(View view) {
        switch (view.getId()) {
            case R.id.withdrawalsYRLayout:
                withdrawalsYTv.setTextColor(getResources().getColor(R.color.blueLight));
                withdrawalsYImg.setVisibility(View.VISIBLE);
                withdrawalsWTv.setTextColor(getResources().getColor(R.color.grayLight));
                withdrawalsWImg.setVisibility(View.GONE);
                type = "0";
                mPullToRefresh.setMode(Mode.BOTH);
                list.clear();
                adapter.setType(type);
                adapter.notifyDataSetChanged();
                page = 1;
                getListData();
                break;
            case R.id.withdrawalsWRLayout:
                withdrawalsYTv.setTextColor(getResources().getColor(R.color.grayLight));
                withdrawalsYImg.setVisibility(View.GONE);
                withdrawalsWTv.setTextColor(getResources().getColor(R.color.blueLight));
                withdrawalsWImg.setVisibility(View.VISIBLE);
                type = "1";
                mPullToRefresh.setMode(Mode.BOTH);
                list.clear();
                adapter.setType(type);
                adapter.notifyDataSetChanged();
                page = 1;
                getListData();
                break;
            default:
                break;
        }
    }

    /**
     * 请求数据
     */
    private void getListData() {
        // The request fields are read when this method is called, so callers must update type and
        // page before calling it.
        RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
        params.addQueryStringParameter("userid", GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("page", String.valueOf(page));
        params.addQueryStringParameter("rows", rows);
        new InterfaceTool().getteapayList(params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                ShowProgressDialog(R.string.pub_wait);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // The refresh is completed before parsing, so the pull indicator stops even when
                // parsing fails.
                mPullToRefresh.onRefreshComplete();
                try {
                    // 获取返回的数据
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    // 获取顶部的success字段
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        // 解析total字段
                        total = jsonObj.getInt("total");
                        Type type = new TypeToken<List<TeaBean>>() {
                        }.getType();
                        List<TeaBean> beans = GlobalVar.gson.fromJson(jsonObj.getString("data"), type);
                        // Rows are appended so that pull-up pages build one list; the pull-down
                        // and tab paths clear it before page 1.
                        list.addAll(beans);
                        // With no rows at all, pull-up is turned off.
                        if (list.size() == 0) {
                            // 值等于0 隐藏底部更多
                            mPullToRefresh.setMode(Mode.PULL_FROM_START);
                        } else {
                            if (list.size() == total) {
                                // 数据加载完成 隐藏底部更多
                                mPullToRefresh.setMode(Mode.PULL_FROM_START);
                            } else {
                                // 未加载完成 显示顶部和底部更多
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
                // After a failure pull-up is turned off, leaving only pull-down, which restarts
                // from page 1.
                mPullToRefresh.setMode(Mode.PULL_FROM_START);
                showFailure(msg);
            }

        });
    }
}
