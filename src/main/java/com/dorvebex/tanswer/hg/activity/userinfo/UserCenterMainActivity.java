/*
 * Shows the signed-in user's account page and lets the user ask to withdraw from the balance. On
 * create it shows a progress view, sizes the zoom header and requests the account records for the
 * user id, then fills the avatar, name and balance from the first record. The same reload runs
 * when a BROADCAST_USERINFO broadcast arrives and after a withdrawal succeeds. The list field is
 * the only state linking loading and withdrawal: withdrawals() does nothing while it is empty, and
 * it reads the bank card and balance from element 0. The receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.dorvebex.tanswer.hg.activity.userinfo;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.bean.TeaBean;
import com.dorvebex.tanswer.hg.http.InterfaceConstants;
import com.dorvebex.tanswer.hg.http.InterfaceTool;
import com.dorvebex.tanswer.hg.pub.BaseActivity;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.receiver.BroadcastConstants;
import com.dorvebex.tanswer.hg.tools.Log;
import com.dorvebex.tanswer.hg.viewtools.ProgressLayout;
import com.dorvebex.tanswer.hg.viewtools.pulltozoomview.PullToZoomScrollViewEx;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterMainActivity extends BaseActivity {

    @ViewInject(R.id.scroll_view)
    private PullToZoomScrollViewEx scrollView;
    @ViewInject(R.id.progressLayout)
    private ProgressLayout progressLayout;
    @ViewInject(R.id.usercenterAvatarImg)
    private ImageView usercenterAvatarImg;
    @ViewInject(R.id.usercenterNameTv)
    private TextView usercenterNameTv;
    @ViewInject(R.id.usercenterShoolTv)
    private TextView usercenterShoolTv;
    @ViewInject(R.id.usercenterOverageTv)
    private TextView usercenterOverageTv;

    /**
     * Account records from the last successful load; only element 0 is ever read. It is empty
     * before the first answer arrives, after a withdrawal succeeds and when the server returns no
     * data, and withdrawals() treats empty as not ready.
     */
    private List<TeaBean> list = new ArrayList<TeaBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter_main);
        ViewUtils.inject(this);
        // The progress view stays until the callback in getData switches it to content or to error
        // text.
        progressLayout.showProgress();
        titleBack();
        initView();
        getData();
        // Registered after the first request is sent, so each matching broadcast reloads the
        // account data. It is paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, new IntentFilter(
                BroadcastConstants.BROADCAST_USERINFO));
    }

    /**
     * Gives the zoom header a 16:9 box as wide as the screen. For example, 1080 px wide gives 1080
     * / 16 = 67.5, times 9 = 607.5, cast down to 607 px high.
     */
    private void initView() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(screenWidth,
                (int)(9.0F * (screenWidth / 16.0F)));
        scrollView.setHeaderLayoutParams(headerParams);
    }

    /**
     * Four of these views open other screens; only the buy button stays on this screen and starts
     * the withdrawal dialog.
     */
    @OnClick({R.id.usercenterEditRLayout, R.id.usercenterUpdatePwdRLayout,
            R.id.usercenterBindingRLayout, R.id.usercenterQuitRLayout,
            R.id.usercenterBuyBtn})
    public void clickListener(View view) {
        switch (view.getId()) {
            case R.id.usercenterEditRLayout:
                startActivity(new Intent(this, EditorUserInfoActivity.class));
                break;
            case R.id.usercenterUpdatePwdRLayout:
                startActivity(new Intent(this, UpdatePasswordActivity.class));
                break;
            case R.id.usercenterBindingRLayout:
                startActivity(new Intent(this, BankCardActivity.class));
                break;
            case R.id.usercenterQuitRLayout:
                startActivity(new Intent(this, WithdrawalsActivity.class));
                break;
            case R.id.usercenterBuyBtn:
                withdrawals();
                break;
        }
    }

    /**
     * 提现
     */
    private void withdrawals() {
        // 数据尚未加载完成
        if (list.isEmpty()) {
            return;
        }
        // A record whose bank card string is null or empty gets only a hint toast, so the dialog
        // opens only when a card value is present.
        if (TextUtils.isEmpty(list.get(0).getBANK_CARD())) {
            showToast(getString(R.string.usercenter_withdrawals_no_crad_hint));
        } else {
            View view = getLayoutInflater().inflate(R.layout.dialog_withdrawals_view, null);
            TextView dialogWithTv = (TextView)view.findViewById(R.id.dialogWithTv);
            // The dialog shows the balance string from the record loaded last, not a fresh value.
            dialogWithTv.setText(list.get(0).getDOUBI());
            final EditText dialogWithEdit = (EditText)view.findViewById(R.id.dialogWithEdit);
            dialogWithEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Keeps at most one digit after the decimal point. When the third character
                    // from the end is '.', two digits follow it and the last one is removed, so
                    // typing 12.34 leaves 12.3. The delete fires this watcher again, but '.' is
                    // then second from the end, so nothing more changes.
                    if (s.length() >= 3) {
                        if ('.' == s.charAt(s.length() - 3)) {
                            Toast.makeText(UserCenterMainActivity.this, "提现金额只能精确到角！", Toast.LENGTH_SHORT).show();
                            s.delete(s.length() - 1, s.length());
                        }
                    }
                }
            });
            new AlertDialog.Builder(this).setTitle("我要提现")
                    .setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // mShowing is taken from the superclass of the dialog's class.
                                // Setting it to false before validating makes the dismiss that the
                                // platform runs after this button click do nothing, so the dialog
                                // stays open with its input when the amount is empty or too large.
                                Field field = dialogInterface.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // 设置mShowing值，欺骗android系统
                                field.set(dialogInterface, false);
                                // The trimmed text is used only for the empty test; the comparison
                                // and the request below read the untrimmed text again.
                                String edStr = dialogWithEdit.getText().toString().trim();
                                if (TextUtils.isEmpty(edStr)) {
                                    showToast(getString(R.string.usercenter_withdrawals_hint));
                                } else {
                                    // Both strings are parsed as float. A non-numeric entry throws
                                    // NumberFormatException, which the outer catch prints;
                                    // mShowing then stays false and the dialog stays open.
                                    if (Float.parseFloat(dialogWithEdit.getText()
                                            .toString()) > Float.parseFloat(list.get(0)
                                            .getDOUBI())) {
                                        showToast(getString(R.string.usercenter_withdrawals_lacking_hint));
                                    } else {
                                        hideSoftInputView();
                                        // mShowing is set back to true before the request and the
                                        // dismiss below, so the dialog really closes once a valid
                                        // amount has been sent.
                                        field.set(dialogInterface, true);
                                        // The request sends the user id, the entered amount and
                                        // the balance that was loaded last.
                                        RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
                                        params.addQueryStringParameter("jsh",
                                                GlobalVar.USER_INFO_USER_ID);
                                        params.addQueryStringParameter("gold", dialogWithEdit
                                                .getText().toString());
                                        params.addQueryStringParameter("allmoney",
                                                list.get(0).getDOUBI());
                                        new InterfaceTool().CashWithdrawal(params,
                                                new RequestCallBack<String>() {

                                                    @Override
                                                    public void onStart() {
                                                        ShowProgressDialog(R.string.pub_wait);
                                                    }

                                                    @Override
                                                    public void onSuccess(
                                                            ResponseInfo<String> responseInfo) {
                                                        dismissProgressDialog();
                                                        try {
                                                            // 获取返回的数据
                                                            JSONObject jsonObj = new JSONObject(
                                                                    responseInfo.result);
                                                            Log.d(jsonObj);
                                                            // 获取顶部的success字段
                                                            Boolean success = jsonObj
                                                                    .getBoolean("success");
                                                            // The list is cleared first, so a second withdrawal
                                                            // is blocked until getData refills it with the new
                                                            // balance.
                                                            if (success) {
                                                                list.clear();
                                                                getData();
                                                                showToast("提现成功！");
                                                            } else {
                                                                showToast("提现失败！");
                                                            }

                                                        } catch (JSONException e) {
                                                            showToast(R.string.pub_http_data_loading_error_exception);
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(HttpException error,
                                                                          String msg) {
                                                        dismissProgressDialog();
                                                        showFailure(msg);
                                                    }

                                                });
                                        dialogInterface.dismiss();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Restores mShowing in case an earlier OK click left it false;
                                // this lets the dismiss below close the dialog.
                                Field field = dialogInterface.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                // 恢复mShowing为ture,欺骗android系统
                                field.set(dialogInterface, true);
                                // 关闭对话框
                                dialogInterface.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
        }
    }

    /**
     * 刷新数据的广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onCreate carries only this action, so this check passes for
            // every intent delivered here.
            if (intent.getAction().equals(
                    BroadcastConstants.BROADCAST_USERINFO)) {
                getData();
            }
        }
    };

    /**
     * Loads the account records for the current user id and replaces list with the result.
     * onCreate, the receiver and a successful withdrawal all call it to refresh the header and the
     * balance. It has no onStart, so no progress dialog appears; progressLayout shows the outcome
     * as content or error text.
     */
    private void getData() {
        RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
        params.addQueryStringParameter("jsh", GlobalVar.USER_INFO_USER_ID);
        new InterfaceTool().haccountList(params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // 获取返回的数据
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    // 获取顶部的success字段
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        // The TypeToken captures List<TeaBean> so Gson can build the generic list
                        // from the data array string.
                        Type type = new TypeToken<List<TeaBean>>() {
                        }.getType();
                        list = GlobalVar.gson.fromJson(jsonObj.getString("data"), type);
                        // No account in the answer (empty or null data): the error view shows.
                        if (list == null || list.isEmpty()) {
                            list = new ArrayList<TeaBean>();
                            progressLayout.showErrorText();
                            return;
                        }

                        // The avatar loads only for a non-empty URL, and Picasso shows the
                        // placeholder while loading and on error. With no URL, the image view
                        // keeps whatever it already shows.
                        String url = list.get(0).getSavatar();
                        if (!TextUtils.isEmpty(url)) {
                            Picasso.with(UserCenterMainActivity.this).load(url)
                                    .placeholder(R.drawable.ic_no_image)
                                    .error(R.drawable.ic_no_image).into(usercenterAvatarImg);
                        }
                        usercenterNameTv.setText(list.get(0).getXM());
                        usercenterOverageTv.setText(list.get(0).getDOUBI());
                        // Content is shown only after the name and balance are set, so the page
                        // never appears half filled.
                        progressLayout.showContent();
                    } else {
                        progressLayout.showErrorText();
                    }

                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks success or data, ends here with the
                    // error view and a toast.
                    progressLayout.showErrorText();
                    showToast(R.string.pub_http_data_loading_error_exception);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressLayout.showErrorText();
                showFailure(msg);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate; leaving it registered would keep delivering
        // broadcasts to a destroyed activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
