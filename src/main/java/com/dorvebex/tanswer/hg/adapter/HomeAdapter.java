/*
 * Binds QuestionBean items to activity_home_item rows showing avatar, name, send time, title, and
 * optional text, sound and picture. getView reuses rows through a tagged ViewHolder whose fields
 * xUtils injects, and ViewHolder.refresh fills that holder from the item at the position. Each
 * optional part is shown only when its field is non-empty and hidden otherwise, so recycled rows
 * carry no leftover parts. Taps on the sound icon go to the registered OnHomeListener, and taps on
 * the picture open PhotoViewActivity.
 */
package com.dorvebex.tanswer.hg.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.bean.QuestionBean;
import com.dorvebex.tanswer.hg.viewtools.photoview.PhotoViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 首页Adapter
 *
 */
public class HomeAdapter extends BaseAdapter {

	private Context context ;
	private List<QuestionBean> list ;
	
	public HomeAdapter(Context context,List<QuestionBean> list) {
		this.context = context ;
		this.list = list ;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_home_item, parent , false);
			// Injects the holder's @ViewInject fields from the new row before it is tagged.
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.refresh(position);
		return convertView;
	}

	public class ViewHolder{
		@ViewInject(R.id.homeItemStuSaImg)
		private ImageView homeItemStuSaImg ;
		@ViewInject(R.id.homeItemSNameTv)
		private TextView homeItemSNameTv ;
		@ViewInject(R.id.homeItemTimeTv)
		private TextView homeItemTimeTv ;
		@ViewInject(R.id.homeItemRecAqTitleTv)
		private TextView homeItemRecAqTitleTv ;
		@ViewInject(R.id.homeItemRecContentTv)
		private TextView homeItemRecContentTv ;
		@ViewInject(R.id.homeItemRecLLayout)
		private LinearLayout homeItemRecLLayout ;
		@ViewInject(R.id.homeItemRecTv)
		private TextView homeItemRecTv ;
		@ViewInject(R.id.homeItemRecImg)
		private ImageView homeItemRecImg ;
		@ViewInject(R.id.homeItemPicImg)
		private ImageView homeItemPicImg ;
		
		public void refresh(int position){
			
			// Final so the click listeners created below capture this row's item; they are rebuilt
			// on every refresh, replacing the recycled row's listeners.
			final QuestionBean bean = list.get(position);
			
			/* 头像 */
			if(!TextUtils.isEmpty(bean.getSTU_SA())){
				Picasso.with(context)
				.load(bean.getSTU_SA())
				.placeholder(R.drawable.ic_no_image)
				.error(R.drawable.ic_no_image)
				.into(homeItemStuSaImg);
			}else{
				Picasso.with(context).cancelRequest(homeItemStuSaImg);
				homeItemStuSaImg.setImageResource(R.drawable.ic_no_image);
			}
			/* 昵称 */
			homeItemSNameTv.setText(bean.getSNAME());
			/* 发送时间 */
			homeItemTimeTv.setText(bean.getSEND_TIME());
			/* 主题 */
			homeItemRecAqTitleTv.setText(bean.getAQTITLE());
			/* 内容 */
			if(!TextUtils.isEmpty(bean.getCONTENT())){
				homeItemRecContentTv.setVisibility(View.VISIBLE);
				homeItemRecContentTv.setText(bean.getCONTENT());
			}else{
				homeItemRecContentTv.setVisibility(View.GONE);
			}
			/* 音频 */
			if(!TextUtils.isEmpty(bean.getSOUND_PATH())){
				homeItemRecLLayout.setVisibility(View.VISIBLE);
			}else{
				homeItemRecLLayout.setVisibility(View.GONE);
			}
			// The duration text is set even when the sound layout is hidden.
			homeItemRecTv.setText(bean.getSOUND_TIMECOUNT());
			homeItemRecImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// onHomeListener is read at click time, so setOnHomeListener must run before
					// the first tap on a sound icon.
					onHomeListener.playSend(bean.getSOUND_PATH(),homeItemRecImg);
				}
			});
			/* 图片 */
			if(!TextUtils.isEmpty(bean.getPIC_PATH())){
				homeItemPicImg.setVisibility(View.VISIBLE);
				Picasso.with(context)
				.load(bean.getPIC_PATH())
				.placeholder(R.drawable.ic_no_image)
				.error(R.drawable.ic_no_image)
				.into(homeItemPicImg);
			}else{
				// No load is started for an empty path; the view is only hidden.
				homeItemPicImg.setVisibility(View.GONE);
			}
			homeItemPicImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, PhotoViewActivity.class);
					// The picture URL reaches PhotoViewActivity under the "path" extra.
					intent.putExtra("path", bean.getPIC_PATH());
					context.startActivity(intent);
				}
			});
			
		}
		
	}
	
	public OnHomeListener getOnHomeListener() {
		return onHomeListener;
	}

	public void setOnHomeListener(OnHomeListener onHomeListener) {
		this.onHomeListener = onHomeListener;
	}

	public interface OnHomeListener{
		public void playSend(String path,ImageView imageView);
	}
	private OnHomeListener onHomeListener;
	
}
