/*
 * Shows one student question, passed in as a QuestionBean, with its text, voice clip, picture and
 * linked video, and pages in the replies to it from the server. The teacher can reply with text, a
 * voice recording, a camera or gallery picture, or a video id received by broadcast. Each reply
 * path writes into the shared pending fields contentStr, recorderFile/recorderName/recorderTime,
 * pictureFile/pictureName and res_id, then calls submit(). submit() sends whatever is set and, on
 * success, resets paging and reloads the replies through getListData(). getListData() also sets
 * isAnswer, which gates the share button; that button's toggle state isShare is first fetched by
 * shareStatus() and then flipped by the share and cancel-share requests.
 */
package com.dorvebex.tanswer.hg.activity.answer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvebex.tanswer.hg.Manifest;
import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.activity.video.VideoDetailsActivity;
import com.dorvebex.tanswer.hg.activity.video.VideoLearnListActivity;
import com.dorvebex.tanswer.hg.adapter.AnswerDetailsAdapter;
import com.dorvebex.tanswer.hg.bean.QuestionBean;
import com.dorvebex.tanswer.hg.http.InterfaceConstants;
import com.dorvebex.tanswer.hg.http.InterfaceTool;
import com.dorvebex.tanswer.hg.pub.BaseActivity;
import com.dorvebex.tanswer.hg.pub.Constants;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.receiver.BroadcastConstants;
import com.dorvebex.tanswer.hg.tools.Log;
import com.dorvebex.tanswer.hg.tools.NetworkUtils;
import com.dorvebex.tanswer.hg.tools.PubTools;
import com.dorvebex.tanswer.hg.tools.TimeSequence;
import com.dorvebex.tanswer.hg.tools.recorder.Recorder;
import com.dorvebex.tanswer.hg.tools.recorder.RecorderCallback;
import com.dorvebex.tanswer.hg.tools.recorder.RecorderTouchListener;
import com.dorvebex.tanswer.hg.viewtools.photoview.PhotoViewActivity;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshBase;
import com.dorvebex.tanswer.hg.viewtools.pullToRefresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply screen for one question: every request it sends is keyed by the question's ID, and replies
 * are posted with senderType "T". The broadcast receiver registered in onCreate is removed in
 * onDestroy.
 */
public class AnswerDetailsActivity extends BaseActivity {
    /**
     * The question being answered, read from the "bean" parcelable extra. Its ID and STU_ID feed
     * every request, and its fields fill the header views.
     */
    private QuestionBean bean;
    /**
     * Title text, set in initView to the student's name followed by the tw_record_md_hint string.
     */
    @ViewInject(R.id.twRecordDetailsTitleTv)
    private TextView twRecordDetailsTitleTv;
    /**
     * 学生头像图片
     */
    @ViewInject(R.id.twRecordDetailsSavatarImg)
    private ImageView twRecordDetailsSavatarImg;
    /**
     * 学生名字文本
     */
    @ViewInject(R.id.twRecordDetailsSnameTv)
    private TextView twRecordDetailsSnameTv;
    /**
     * 发表时间
     */
    @ViewInject(R.id.twRecordDetailsTimeTv)
    private TextView twRecordDetailsTimeTv;
    /**
     * 问题内容文本
     */
    @ViewInject(R.id.twRecordDetailsContentTv)
    private TextView twRecordDetailsContentTv;
    /**
     * 相片
     */
    @ViewInject(R.id.twRecordDetailsPictureImg)
    private ImageView twRecordDetailsPictureImg;
    /**
     * 语音布局
     */
    @ViewInject(R.id.twRecordDetailsRecordLLayout)
    private LinearLayout twRecordDetailsRecordLLayout;
    /**
     * 语音图片
     */
    @ViewInject(R.id.twRecordDetailsRecordImg)
    private ImageView twRecordDetailsRecordImg;
    /**
     * 语音时长
     */
    @ViewInject(R.id.twRecordDetailsRecordLongTv)
    private TextView twRecordDetailsRecordLongTv;
    /**
     * 列表
     */
    @ViewInject(R.id.twRecordDetailsListview)
    private PullToRefreshListView mPullToRefresh;
    /**
     * 无数据布局
     */
    @ViewInject(R.id.twRecordDetailsNodataLLayout)
    private LinearLayout twRecordDetailsNodataLLayout;
    /**
     * Reply-list container; only one of this layout and the no-data layout is visible at a time,
     * switched in initView and again after each load.
     */
    @ViewInject(R.id.twRecordDetailsYesdataLLayout)
    private LinearLayout twRecordDetailsYesdataLLayout;
    /**
     * Text reply row. Only one of it and the voice row is shown at a time, swapped by the two
     * toggle images in clickLisenter.
     */
    @ViewInject(R.id.twRecordDetailsEditLLayout)
    private LinearLayout twRecordDetailsEditLLayout;
    @ViewInject(R.id.twRecordDetailsEdtTxt)
    private EditText twRecordDetailsEdtTxt;
    @ViewInject(R.id.twRecordDetailsSumbitBtn)
    private Button twRecordDetailsSumbitBtn;
    /**
     * Voice reply row, holding the hold-to-record button.
     */
    @ViewInject(R.id.twRecordDetailsSendLLayout)
    private LinearLayout twRecordDetailsSendLLayout;
    /**
     * Record button, driven by the RecorderTouchListener set in initView. It is disabled while a
     * submit request is in flight so a second reply cannot start meanwhile.
     */
    @ViewInject(R.id.twRecordDetailsSpeakBtn)
    private Button twRecordDetailsSpeakBtn;
    /**
     * 关联视频布局
     */
    @ViewInject(R.id.twRecordDetailsResLLayout)
    private LinearLayout twRecordDetailsResLLayout;
    /**
     * 关联视频名称
     */
    @ViewInject(R.id.twRecordDetailsResNameTv)
    private TextView twRecordDetailsResNameTv;
    /**
     * Inner ListView of mPullToRefresh; the adapter is attached to it and setSelection scrolls it.
     */
    private ListView listView;
    /**
     * Replies gathered across all loaded pages; each page is appended and the whole list
     * re-sorted. It is cleared only after a successful submit.
     */
    private List<QuestionBean> list;
    private AnswerDetailsAdapter adapter;
    /**
     * page is the page number getListData requests: it starts at 1, rises by one per header pull
     * and goes back to 1 after a submit. total holds the "total" count from the latest successful
     * response.
     */
    private int page = 1, total = 0;
    /**
     * flag asks the next successful load to jump to the end of the list, then clears itself.
     * isAnswer turns true once any reply is loaded and is required for sharing. isShare true means
     * the button currently offers sharing; false means it offers cancelling.
     */
    private boolean flag = false, isAnswer = false, isShare = false;
    /**
     * Pending reply parts read by submit(); null or empty means that part is left out of the
     * request. res_id comes only from the broadcast receiver.
     */
    private String contentStr, recorderName, recorderTime, pictureName, res_id;
    /**
     * Files for a pending voice or picture reply. pictureFile also carries the camera output path
     * from cameraPhoto to onActivityResult.
     */
    private File recorderFile, pictureFile;
    /**
     * Share toggle button; its label follows isShare.
     */
    @ViewInject(R.id.shareto)
    private Button shareto;
    /**
     * Opens the video learning list.
     */
    @ViewInject(R.id.relative_video_bt)
    private Button relative_video_bt;

    /**
     * The bean must be read and the views injected before initView, because initView reads both
     * straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_details);
        // The launching intent must carry extras holding a "bean" parcelable; nothing below checks
        // for its absence.
        bean = getIntent().getExtras().getParcelable("bean");
        ViewUtils.inject(this);
        titleBack();
        // When the question already has answers, this also starts the first getListData request.
        initView();
        // Asks the server whether the question is already shared so the share button shows the
        // right label.
        shareStatus();
        // Reports that the teacher has looked at this question.
        stuUpDateLook();
        // Only senders holding the app's signature permission can hand in a video to submit.
        registerReceiver(receiver, new IntentFilter(BroadcastConstants.BROADCAST_ANSWER_DETAILS),
                Manifest.permission.BROADCAST, null);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Title is the student name joined to a fixed hint string, with no separator added here.
        twRecordDetailsTitleTv.setText(bean.getSNAME()
                + getResources().getString(R.string.tw_record_md_hint));
        // An answer count of exactly "0" shows the no-data layout and skips loading. Any other
        // value, e.g. "3", sets flag so the first load scrolls to the end, then fetches page 1.
        if (bean.getANSWERCOUNT().equals("0")) {
            twRecordDetailsNodataLLayout.setVisibility(View.VISIBLE);
            twRecordDetailsYesdataLLayout.setVisibility(View.GONE);
        } else {
            twRecordDetailsNodataLLayout.setVisibility(View.GONE);
            twRecordDetailsYesdataLLayout.setVisibility(View.VISIBLE);
            flag = true;
            getListData();
        }

        // 处理视频请求
        if (!TextUtils.isEmpty(bean.getRES_ID())) {
            // The linked-video row appears only when RES_ID is non-empty, underlined so it reads
            // as a link. Tapping it is handled in clickLisenter.
            twRecordDetailsResLLayout.setVisibility(View.VISIBLE);
            twRecordDetailsResNameTv.setText(bean.getRES_NAME());
            twRecordDetailsResNameTv.getPaint().setUnderlineText(true);
        } else {
            twRecordDetailsResLLayout.setVisibility(View.GONE);
        }
        // Avatar uses the same image as placeholder while loading and as fallback on error.
        Picasso.with(this).load(bean.getSTU_SA())
                .placeholder(R.drawable.ic_no_image)
                .error(R.drawable.ic_no_image)
                .into(twRecordDetailsSavatarImg);
        twRecordDetailsSnameTv.setText(bean.getSNAME());
        twRecordDetailsTimeTv.setText(bean.getSEND_TIME());
        // Each optional part of the question (text, voice, picture) hides its view when the bean
        // field is empty.
        if (!TextUtils.isEmpty(bean.getCONTENT())) {
            twRecordDetailsContentTv.setVisibility(View.VISIBLE);
            twRecordDetailsContentTv.setText(bean.getCONTENT());
        } else {
            twRecordDetailsContentTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getSOUND_PATH())) {
            // The duration label is filled, e.g. SOUND_TIMECOUNT "12" gives 12", but the label
            // itself is left hidden. Tapping the row plays the clip.
            twRecordDetailsRecordLLayout.setVisibility(View.VISIBLE);
            twRecordDetailsRecordLongTv.setVisibility(View.GONE);
            twRecordDetailsRecordLongTv.setText(bean.getSOUND_TIMECOUNT()
                    + "\"");
        } else {
            twRecordDetailsRecordLLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getPIC_PATH())) {
            twRecordDetailsPictureImg.setVisibility(View.VISIBLE);
            // Question picture, loaded with the same placeholder and error image as the avatar;
            // tapping it opens the photo viewer.
            Picasso.with(this).load(bean.getPIC_PATH())
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .into(twRecordDetailsPictureImg);
        } else {
            twRecordDetailsPictureImg.setVisibility(View.GONE);
        }
        // The adapter and list are built once here and reused for every page and every reload.
        listView = mPullToRefresh.getRefreshableView();
        list = new ArrayList<QuestionBean>();
        adapter = new AnswerDetailsAdapter(AnswerDetailsActivity.this, list);
        // Adapter callbacks for a reply row. playSend plays that reply's audio into the given
        // icon, and playVideo opens the video screen at position "0" with the reply's video
        // fields, including its video_money value.
        adapter.setOnQuestiondetailListener(new AnswerDetailsAdapter.OnQuestiondetailListener() {

            @Override
            public void playSend(String url, ImageView v) {
                playSound(AnswerDetailsActivity.this, url,
                        Constants.SD_CARD_SOUND_FILE, v);
            }

            @Override
            public void playVideo(String res_id, String res_name,
                    String res_path, String video_money) {
                Intent intent = new Intent();
                intent.putExtra("res_name", res_name);
                intent.putExtra("res_id", res_id);
                intent.putExtra("res_path", res_path);
                intent.putExtra("video_money", video_money);
                intent.putExtra("mLastPos", "0");
                intent.setClass(AnswerDetailsActivity.this,
                        VideoDetailsActivity.class);
                startActivity(intent);
            }

        });
        listView.setAdapter(adapter);
        // Only a pull revealing the header loads more. It advances page and appends that page to
        // list, which getListData then re-sorts.
        mPullToRefresh
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (mPullToRefresh.isHeaderShown()) {
                            page++;
                            getListData();
                        }
                    }
                });
        // Holding the speak button records into SD_CARD_SOUND_DIR. A finished recording becomes a
        // voice-only reply, and a failed one is ignored without a message.
        twRecordDetailsSpeakBtn.setOnTouchListener(new RecorderTouchListener(
                AnswerDetailsActivity.this, new Recorder(this,
                        Constants.SD_CARD_SOUND_DIR), new RecorderCallback() {
                    @Override
                    public void onCallbackFail(String msg) {
                    }

                    @Override
                    public void onCallback(String msg, File file,
                            String fileName, String filePath, float recodeTime) {
                        // The recorded length is turned into text by PubTools.floatToString and
                        // later sent as "timecount".
                        recorderTime = PubTools.floatToString(recodeTime);
                        recorderName = fileName;
                        recorderFile = file;
                        // Picture and text are cleared so this submit carries the recording and,
                        // if one was received, res_id.
                        pictureFile = null;
                        contentStr = null;
                        submit();
                    }
                }));
    }

    /**
     * Queries the share state of this question. Only a response with success true changes
     * anything: obj "0" means not yet shared, so isShare becomes true and the button reads "我要分享";
     * any other obj sets the cancel label.
     */
    private void shareStatus() {
        RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
        params.addQueryStringParameter("id", bean.getID());
        new InterfaceTool().shareStatus(params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        if (jsonObj.getString("obj").equals("0")) {
                            shareto.setText("我要分享");
                            isShare = true;
                        } else {
                            isShare = false;
                            shareto.setText("取消分享");
                        }
                    }
                } catch (JSONException e) {
                    showToast(R.string.pub_http_data_loading_error_exception);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showFailure(msg);
            }

        });

    }

    /**
     * Click handler bound by xUtils to the nine listed view ids; each case below handles one of
     * them.
     */
    @OnClick({R.id.twRecordDetailsEditLayoutImage,
            R.id.twRecordDetailsRecordLayoutImg,
            R.id.twRecordDetailsUploadImg, R.id.twRecordDetailsSumbitBtn,
            R.id.twRecordDetailsPictureImg, R.id.twRecordDetailsRecordLLayout,
            R.id.twRecordDetailsResLLayout, R.id.shareto,
            R.id.relative_video_bt})
    public void clickLisenter(View v) {
        switch (v.getId()) {
            // Linked question video. On Wi-Fi it opens the player directly; otherwise a confirm
            // dialog with video_wifi_hint appears first. Both launches pass video_money "0" and
            // start position "0".
            case R.id.twRecordDetailsResLLayout:
                // 处理视频播放
                if (NetworkUtils.isWifi(this)) {
                    Intent intent = new Intent();
                    intent.putExtra("res_id", bean.getRES_ID());
                    intent.putExtra("res_name", bean.getRES_NAME());
                    intent.putExtra("res_path", bean.getRES_PATH());
                    intent.putExtra("video_money", "0");
                    intent.putExtra("mLastPos", "0");
                    intent.setClass(this,
                            VideoDetailsActivity.class);
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(
                                    getResources().getString(
                                            R.string.pub_hit))
                            // 设置对话框显示的内容
                            .setMessage(
                                    getResources().getString(
                                            R.string.video_wifi_hint))
                            // 设置对话框的按钮
                            .setPositiveButton(
                                    getResources().getString(
                                            R.string.pub_confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            Intent intent = new Intent();
                                            intent.putExtra("res_id", bean.getRES_ID());
                                            intent.putExtra("res_name", bean.getRES_NAME());
                                            intent.putExtra("res_path", bean.getRES_PATH());
                                            intent.putExtra("video_money", "0");
                                            intent.putExtra("mLastPos", "0");
                                            intent.setClass(AnswerDetailsActivity.this,
                                                    VideoDetailsActivity.class);
                                            startActivity(intent);
                                        }
                                    })
                            .setNegativeButton(
                                    getResources().getString(
                                            R.string.pub_cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    }).show();
                }
                break;
            // Sets the shared GlobalVar.isRelatedVideo flag before opening the video list screen.
            case R.id.relative_video_bt:
                GlobalVar.isRelatedVideo = true;
                startActivity(new Intent(this, VideoLearnListActivity.class));
                break;
            case R.id.shareto:// 分享按钮
                // Sharing needs at least one loaded reply, since isAnswer is set only by
                // getListData. With isShare true the teacher picks an audience; otherwise the
                // share is cancelled.
                if (isAnswer) {
                    if (isShare) {
                        // The chosen index is sent as "type": 0 for everyone, 1 for followed
                        // users.
                        final String[] arrayStr = new String[]{"分享到所有人", "分享到加关注的人"};
                        new AlertDialog.Builder(this).setTitle(
                                getResources().getString(
                                        R.string.video_knowledge_hint))
                                .setSingleChoiceItems(arrayStr, -1,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog,
                                                                final int which) {
                                                // Picking an item sends the request at once, with no
                                                // extra confirm step.
                                                RequestParams params = new RequestParams(
                                                        InterfaceConstants.CHARSET);
                                                params.addQueryStringParameter(
                                                        "id", bean.getID());
                                                params.addQueryStringParameter(
                                                        "type",
                                                        String.valueOf(which));
                                                new InterfaceTool()
                                                        .updateShareStatus(
                                                                params,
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
                                                                            JSONObject jsonObj = new JSONObject(
                                                                                    responseInfo.result);
                                                                            Log.d(jsonObj);
                                                                            Boolean success = jsonObj
                                                                                    .getBoolean("success");
                                                                            // Success flips the button to its cancel label. The
                                                                            // choice dialog is dismissed only on success, so
                                                                            // after a failure another choice can be tried.
                                                                            if (success) {
                                                                                showToast("分享成功");
                                                                                isShare = false;
                                                                                shareto.setText("取消分享");
                                                                                dialog.dismiss();
                                                                            } else {
                                                                                showToast("分享失败");
                                                                            }
                                                                        } catch (JSONException e) {
                                                                            showToast(R.string.pub_http_data_loading_error_exception);
                                                                            e.printStackTrace();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFailure(
                                                                            HttpException error,
                                                                            String msg) {
                                                                        dismissProgressDialog();
                                                                        showFailure(msg);
                                                                    }

                                                                });
                                            }
                                        }).setNeutralButton(
                                        getResources().getString(
                                                R.string.pub_cancel), null).show();
                    } else {
                        // Cancel-share request for this question id; success turns the button back
                        // to "我要分享" with isShare true.
                        RequestParams params = new RequestParams(
                                InterfaceConstants.CHARSET);
                        params.addQueryStringParameter("id", bean.getID());
                        new InterfaceTool().canCelShare(params,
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
                                            Boolean success = jsonObj
                                                    .getBoolean("success");
                                            if (success) {
                                                shareto.setText("我要分享");
                                                isShare = true;
                                                showToast("取消分享成功");
                                            } else {
                                                showToast("取消分享失败");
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
                } else {
                    showToast("请先回答问题后再分享");
                }
                break;
            // Plays the question's own voice clip, animating the row's icon.
            case R.id.twRecordDetailsRecordLLayout:
                playSound(this, bean.getSOUND_PATH(),
                        Constants.SD_CARD_SOUND_FILE, twRecordDetailsRecordImg);
                break;
            // Opens the question picture full screen, passing its network path as "path".
            case R.id.twRecordDetailsPictureImg:
                Intent intent = new Intent();
                intent.setClass(this, PhotoViewActivity.class);
                intent.putExtra("path", bean.getPIC_PATH());
                startActivity(intent);
                break;
            // Picture reply. Index 0 of the R.array.uploadPicture list starts the camera and index
            // 1 the gallery; any other index does nothing.
            case R.id.twRecordDetailsUploadImg:
                hideSoftInputView();
                // 选择图片来源(拍照、相册)
                new AlertDialog.Builder(this)
                        .setTitle(
                                getResources().getString(
                                        R.string.tw_question_picture_hint))
                        // 设置对话框显示的内容
                        .setItems(getResources().getStringArray(R.array.uploadPicture),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        switch (which) {
                                            case 0:
                                                cameraPhoto();
                                                break;
                                            case 1:
                                                doPickPhotoFromGallery();
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                })
                        .setNegativeButton(
                                getResources().getString(R.string.pub_cancel),
                                null).show();
                break;
            // Switches to the voice row, hiding the keyboard first.
            case R.id.twRecordDetailsRecordLayoutImg:
                hideSoftInputView();
                twRecordDetailsEditLLayout.setVisibility(View.GONE);
                twRecordDetailsSendLLayout.setVisibility(View.VISIBLE);
                break;
            // Text reply. Input is trimmed, so e.g. "   " counts as empty and only shows a hint.
            // Files are cleared so only the text and any pending res_id are sent.
            case R.id.twRecordDetailsSumbitBtn:
                contentStr = twRecordDetailsEdtTxt.getText().toString().trim();
                if (TextUtils.isEmpty(contentStr)) {
                    showToast(R.string.tw_record_content_hint);
                    return;
                }
                recorderFile = null;
                pictureFile = null;
                submit();
                break;
            // Switches back to the text row.
            case R.id.twRecordDetailsEditLayoutImage:
                hideSoftInputView();
                twRecordDetailsEditLLayout.setVisibility(View.VISIBLE);
                twRecordDetailsSendLLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 获取列表数据
     */
    private void getListData() {
        // Requests one page of replies: question id, student id, the current page number and
        // Constants.rows per page.
        RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
        params.addQueryStringParameter("id", bean.getID());
        params.addQueryStringParameter("stu_id", bean.getSTU_ID());
        params.addQueryStringParameter("page", String.valueOf(page));
        params.addQueryStringParameter("rows", Constants.rows);

        new InterfaceTool().lookDetail(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                ShowProgressDialog(R.string.pub_wait);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                // Both callbacks end the pull animation so the list can be pulled again.
                mPullToRefresh.onRefreshComplete();
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        // total feeds the paging check below.
                        total = jsonObj.getInt("total");
                        JSONArray jsonArray = jsonObj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A row whose P_ID is "-1" ends parsing of this page; it and any rows
                            // after it are skipped.
                            JSONObject json = (JSONObject) jsonArray.opt(i);
                            if (json.getString("P_ID").equals("-1")) {
                                break;
                            }
                            QuestionBean bean = new QuestionBean();
                            // org.json's getString returns the text "null" for a JSON null, so
                            // each field maps that to "". A missing key throws, which ends the
                            // loop and shows the error toast, keeping the rows added so far.
                            bean.setSOUND_PATH(json.getString("NETWORKPATH1").equals("null") ? "" : json.getString("NETWORKPATH1"));
                            bean.setPIC_PATH(json.getString("NETWORKPATH").equals("null") ? "" : json.getString("NETWORKPATH"));
                            bean.setCONTENT(json.getString("CONTENT").equals("null") ? "" : json.getString("CONTENT"));
                            bean.setSNAME(json.getString("STU_NAME").equals("null") ? "" : json.getString("STU_NAME"));
                            bean.setSEND_TIME(json.getString("SEND_TIME").equals("null") ? "" : json.getString("SEND_TIME"));
                            bean.setTNAME(json.getString("XM").equals("null") ? "" : json.getString("XM"));
                            bean.setTAVATAR(json.getString("AVATAR").equals("null") ? "" : json.getString("AVATAR"));
                            bean.setSTU_SA(json.getString("STU_AVATAR").equals("null") ? "" : json.getString("STU_AVATAR"));
                            bean.setSender_type(json.getString("SENDER_TYPE").equals("null") ? "" : json.getString("SENDER_TYPE"));
                            bean.setRES_ID(json.getString("RES_ID").equals("null") ? "" : json.getString("RES_ID"));
                            bean.setRES_NAME(json.getString("RES_NAME").equals("null") ? "" : json.getString("RES_NAME"));
                            bean.setRES_PATH(json.getString("RES_PATH").equals("null") ? "" : json.getString("RES_PATH"));
                            bean.setVideo_money(json.getString("VIDEO_MONEY").equals("null") ? "" : json.getString("VIDEO_MONEY"));
                            list.add(bean);
                        }
                        // An empty result shows the no-data layout and turns sharing off.
                        if (list.size() == 0) {
                            twRecordDetailsNodataLLayout
                                    .setVisibility(View.VISIBLE);
                            twRecordDetailsYesdataLLayout.setVisibility(View.GONE);
                            isAnswer = false;
                        } else {
                            twRecordDetailsNodataLLayout.setVisibility(View.GONE);
                            twRecordDetailsYesdataLLayout
                                    .setVisibility(View.VISIBLE);
                            isAnswer = true;
                            // Pulling is turned off once the list holds exactly total - 1 rows,
                            // e.g. 20 rows with total 21; any other count keeps header pulls
                            // enabled.
                            if (list.size() == (total - 1)) {
                                mPullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {
                                mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // The whole accumulated list is re-sorted with TimeSequence, so a
                            // newly appended page takes its place among the earlier rows.
                            Collections.sort(list, new TimeSequence());
                            adapter.notifyDataSetChanged();
                            // After the first load or a submit, this jumps to position
                            // list.size(), the end of the list. Clearing flag keeps later page
                            // loads from jumping.
                            if (flag) {
                                listView.setSelection(list.size());
                                flag = false;
                            }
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
                showFailure(msg);
            }

        });
    }

    /**
     * Sends a reply only if at least one of text, voice file, picture file or res_id is set;
     * otherwise it shows a hint and sends nothing.
     */
    private void submit() {
        if (TextUtils.isEmpty(contentStr) && recorderFile == null
                && pictureFile == null && TextUtils.isEmpty(res_id)) {
            showToast(R.string.tw_question_no_all_data_hint);
        } else {
            hideSoftInputView();
            RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
            // The question id is sent as both "ids" and "t_p_id", and the student id as "parents".
            // senderType "T" and type "0" are fixed.
            params.addQueryStringParameter("ids", bean.getID());
            params.addQueryStringParameter("parents", bean.getSTU_ID());
            params.addQueryStringParameter("senderType", "T");
            params.addQueryStringParameter("t_p_id", bean.getID());
            params.addQueryStringParameter("type", "0");
            // A video id from the broadcast goes in as "t_aq_id".
            if (!TextUtils.isEmpty(res_id)) {
                params.addQueryStringParameter("t_aq_id", res_id);
            }
            if (!TextUtils.isEmpty(contentStr)) {
                params.addQueryStringParameter("content", contentStr);
            }
            // File contents travel in the body, while their names and the voice length go in the
            // query string.
            if (pictureFile != null) {
                params.addQueryStringParameter("filename", pictureName);
                params.addBodyParameter("file", pictureFile);
            }
            if (recorderFile != null) {
                params.addQueryStringParameter("filename1", recorderName);
                params.addBodyParameter("file1", recorderFile);
                params.addQueryStringParameter("timecount", recorderTime);
            }
            new InterfaceTool().senda(params, new RequestCallBack<String>() {
                // Both send buttons stay disabled until a response arrives, which blocks duplicate
                // sends.
                @Override
                public void onStart() {
                    twRecordDetailsSumbitBtn.setEnabled(false);
                    twRecordDetailsSpeakBtn.setEnabled(false);
                    ShowProgressDialog(R.string.pub_wait);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dismissProgressDialog();
                    try {
                        JSONObject jsonObj = new JSONObject(responseInfo.result);
                        Log.d(jsonObj);
                        Boolean success = jsonObj.getBoolean("success");
                        // Buttons are re-enabled once the success flag parses, whatever its value.
                        twRecordDetailsSumbitBtn.setEnabled(true);
                        twRecordDetailsSpeakBtn.setEnabled(true);
                        // Success clears every pending part, including res_id, then reloads from
                        // page 1 into an empty list with flag set, so the new reply shows at the
                        // end. BROADCAST_HOME is sent afterwards.
                        if (success) {
                            showToast(getResources().getString(
                                    R.string.tw_record_ok));
                            twRecordDetailsEdtTxt.setText("");
                            contentStr = null;
                            recorderFile = null;
                            pictureFile = null;
                            res_id = null;
                            flag = true;
                            page = 1;
                            list.clear();
                            adapter.notifyDataSetChanged();
                            getListData();
                            sendBroadcast(new Intent()
                                    .setAction(BroadcastConstants.BROADCAST_HOME));
                        } else {
                            // A rejected send clears the text and files but keeps res_id.
                            twRecordDetailsEdtTxt.setText("");
                            contentStr = null;
                            recorderFile = null;
                            pictureFile = null;
                            twRecordDetailsSumbitBtn.setEnabled(true);
                            twRecordDetailsSpeakBtn.setEnabled(true);
                            showToast(getResources().getString(
                                    R.string.tw_record_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(R.string.pub_http_data_loading_error_exception);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Network failure only re-enables the buttons; the pending fields stay as they
                    // were.
                    dismissProgressDialog();
                    twRecordDetailsSumbitBtn.setEnabled(true);
                    twRecordDetailsSpeakBtn.setEnabled(true);
                    showFailure(msg);
                }

            });
        }
    }

    /**
     * 从相册获取
     */
    private void doPickPhotoFromGallery() {
        // Opens a picker for openable images; the result returns to onActivityResult under
        // PHOTO_PICKED_DATA. If no app can handle it, a toast is shown.
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, Constants.PHOTO_PICKED_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.pub_photo_Picker_no_hint,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 从相机获取
     */
    private void cameraPhoto() {
        // Needs external storage. pictureFile is set to the fixed SD_CARD_PIC_NAME path before the
        // camera starts so onActivityResult can read the photo back. The gallery path writes the
        // same file, so each new picture replaces the last.
        if (!PubTools.hasSdcard()) {
            showToast(getResources().getString(R.string.pub_no_sdcard));
        } else {
            File dir = new File(Constants.SD_CARD_PIC_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            pictureFile = new File(dir, Constants.SD_CARD_PIC_NAME);
            Uri uri = Uri.fromFile(pictureFile);
            Intent pIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 指定存储路径，这样就可以保存原图了
            pIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(pIntent, Constants.CAMERA_WITH_DATA);
        }
    }

    /**
     * Only RESULT_OK is handled. A cancelled capture sends nothing, but pictureFile keeps the path
     * set by cameraPhoto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.PHOTO_PICKED_DATA) {
                try {
                    // Gallery result: the content URI is queried for its DATA column to get a file
                    // path, the image is shrunk with getSmallBitmap and written as JPEG at quality
                    // 70 into the fixed picture file, then sent as a picture-only reply.
                    Uri originalUri = data.getData();
                    if (!PubTools.hasSdcard()) {
                        showToast(getResources().getString(
                                R.string.pub_no_sdcard));
                    } else {
                        File dir = new File(Constants.SD_CARD_PIC_DIR);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The scaled copy is written to the shared picture path, not back to the
                        // source file.
                        File pFile = new File(dir,
                                Constants.SD_CARD_PIC_NAME);
                        final String[] proj = {MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.SIZE};
                        Cursor cursor = getContentResolver().query(originalUri,
                                proj, null, null, null);
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        /**
                         * 获取图片的路径.
                         */
                        cursor.moveToFirst();
                        String pPath = cursor.getString(column_index);
                        cursor.close();
                        Bitmap bm = getSmallBitmap(pPath);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(pFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                        fos.close();
                        pictureFile = pFile;
                        pictureName = pictureFile.getName();
                        recorderFile = null;
                        contentStr = null;
                        submit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == Constants.CAMERA_WITH_DATA) {
                // Camera result: the captured file is shrunk and re-encoded as JPEG at quality 70
                // over the same path, then sent as a picture-only reply.
                String pPath = pictureFile.getPath();
                Bitmap bm = getSmallBitmap(pPath);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(pPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bm.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A fresh File for the same path; its name becomes the "filename" parameter.
                pictureFile = new File(pPath);
                pictureName = pictureFile.getName();
                recorderFile = null;
                contentStr = null;
                submit();
            }
        }
    }

    /**
     * Tells the server this teacher has looked at the question, using the question id as "tid" and
     * the logged-in user id as "teacher". Once the response parses as JSON, BROADCAST_HOME_NUM is
     * sent whatever its success value.
     */
    private void stuUpDateLook() {
        hideSoftInputView();
        RequestParams params = new RequestParams(InterfaceConstants.CHARSET);
        params.addQueryStringParameter("tid", bean.getID());
        params.addQueryStringParameter("teacher", GlobalVar.USER_INFO_USER_ID);
        new InterfaceTool().updateTeaLookStatus(params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObj = new JSONObject(
                                    responseInfo.result);
                            Log.d(jsonObj);
                            sendBroadcast(new Intent()
                                    .setAction(BroadcastConstants.BROADCAST_HOME_NUM));
                        } catch (JSONException e) {
                            showToast(R.string.pub_http_data_loading_error_exception);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showFailure(msg);
                    }

                });
    }

    /**
     * Listens for BROADCAST_ANSWER_DETAILS and submits the video id it carries as "res_id". It
     * does not clear the other pending fields, so any leftover text or file is sent along with it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    BroadcastConstants.BROADCAST_ANSWER_DETAILS)) {
                res_id = intent.getExtras().getString("res_id");
                submit();
            }
        }
    };

    /**
     * Removes the receiver registered in onCreate before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
