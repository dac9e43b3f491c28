/*
 * Fills video rows with a cover image, name, teacher, subject details, upload time and price.
 * getView recycles row views through a ViewHolder kept in each view's tag, and ViewHolder.refresh
 * rebinds every field from one VideoBean. Covers are loaded asynchronously through Picasso, with a
 * fallback image when a video has no cover.
 */
package com.dorvebex.tanswer.hg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.bean.VideoBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 视频学习列表Adapter
 */
public class VideoLearnListAdapter extends BaseAdapter {

	private Context context;
	private List<VideoBean> list;

	public VideoLearnListAdapter(Context context, List<VideoBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and injected only once. Later calls reuse the holder from the
		// view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_video_learn_list_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each bind, so a recycled row shows nothing left over from
		// its previous video.
		holder.refresh(list.get(position));
		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.videoLearnItemImg)
		private ImageView videoLearnItemImg;
		@ViewInject(R.id.videoLearnItemNameTv)
		private TextView videoLearnItemNameTv;
		@ViewInject(R.id.videoLearnItemTeaNameTv)
		private TextView videoLearnItemTeaNameTv;
		@ViewInject(R.id.videoLearnItemKmTv)
		private TextView videoLearnItemKmTv;
		@ViewInject(R.id.videoLearnItemUploadTimeTv)
		private TextView videoLearnItemUploadTimeTv;
		@ViewInject(R.id.videoLearnItemMoneyTv)
		private TextView videoLearnItemMoneyTv;

		public void refresh(VideoBean bean) {
			/* 封面 */
			if (!TextUtils.isEmpty(bean.getRes_cover())) {
				Picasso.with(context).load(bean.getRes_cover()).placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(videoLearnItemImg);
			} else {
				// Any load still pending for this reused image view is cancelled first, so an
				// earlier row's cover cannot arrive later and replace the fallback image.
				Picasso.with(context).cancelRequest(videoLearnItemImg);
				videoLearnItemImg.setImageResource(R.drawable.ic_no_image);
			}
			videoLearnItemNameTv.setText(bean.getRes_name());
			videoLearnItemTeaNameTv.setText("教师：" + bean.getTea_name());
			// The subject line joins dic_name and kname with two spaces.
			videoLearnItemKmTv.setText(bean.getDic_name() + "  " + bean.getKname());
			videoLearnItemUploadTimeTv.setText(bean.getRes_upload_time());
			videoLearnItemMoneyTv.setText("￥" + bean.getVideo_money());
		}
	}
}
