/*
 * Plays one video whose name, address and start position come from the launching intent. It starts
 * at that saved position straight away. When GlobalVar.isRelatedVideo is set, the screen also
 * shows a button that broadcasts this video's res_id to the question details screen, tells the
 * video list to close, clears the flag and finishes.
 */
package com.dorvebex.tanswer.hg.activity.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorvebex.tanswer.hg.Manifest;
import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.pub.BaseActivity;
import com.dorvebex.tanswer.hg.pub.GlobalVar;
import com.dorvebex.tanswer.hg.receiver.BroadcastConstants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 视频详情：播放视频；关联视频模式下可把视频发送到问答详情
 */
public class VideoDetailsActivity extends BaseActivity {

	@ViewInject(R.id.video_det_title)
	private TextView video_det_title;
	@ViewInject(R.id.video_view)
	private VideoView video_view;
	@ViewInject(R.id.video_related_btn)
	private View video_related_btn;

	private String res_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_details);
		ViewUtils.inject(this);
		titleBack();
		Intent intent = getIntent();
		// res_id is kept only so that the relate button can send it later.
		res_id = intent.getStringExtra("res_id");
		video_det_title.setText(intent.getStringExtra("res_name"));
		// The relate button is shown only while the global flag is set.
		video_related_btn.setVisibility(GlobalVar.isRelatedVideo ? View.VISIBLE : View.GONE);
		// mLastPos 以字符串传入，单位毫秒
		video_view.setMediaController(new MediaController(this));
		video_view.setVideoURI(Uri.parse(intent.getStringExtra("res_path")));
		// mLastPos must be present and numeric, because Integer.parseInt throws
		// NumberFormatException on null or non-digit text.
		video_view.seekTo(Integer.parseInt(intent.getStringExtra("mLastPos")));
		video_view.start();
	}

	@OnClick(R.id.video_related_btn)
	public void clickListener(View v) {
		// 问答详情收到后提交该视频，视频列表收到后关闭
		Intent intent = new Intent(BroadcastConstants.BROADCAST_ANSWER_DETAILS);
		intent.putExtra("res_id", res_id);
		// Sending with this permission limits delivery to receivers that hold it.
		sendBroadcast(intent, Manifest.permission.BROADCAST);
		sendBroadcast(new Intent(BroadcastConstants.BROADCAST_VIDEO_LIST));
		// The flag is cleared so that videos opened later hide the relate button until it is set
		// again.
		GlobalVar.isRelatedVideo = false;
		finish();
	}
}
