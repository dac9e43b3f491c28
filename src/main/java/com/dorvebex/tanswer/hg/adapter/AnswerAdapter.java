/*
 * Binds a list of QuestionBean items to rows of activity_answer_item. getView inflates a row only
 * when no recycled view is given. It lets xUtils fill the ViewHolder's annotated fields and stores
 * the holder as the view's tag so later calls can reuse it. ViewHolder.refresh then copies the
 * item at that position into the row: title, name, answer-status text, avatar, an unread marker,
 * send time and answer count.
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
import com.dorvebex.tanswer.hg.bean.QuestionBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 问题列表Adapter
 *
 */
public class AnswerAdapter extends BaseAdapter {

	private Context context ;
	
	/**
	 * Held by reference, so changes to the caller's list show up on the next getCount or bind.
	 */
	private List<QuestionBean> list ;
	
	public AnswerAdapter(Context context,List<QuestionBean> list) {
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_answer_item, parent , false);
			// Fills the @ViewInject fields from the new row; this must happen before the holder is
			// tagged and refreshed.
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.refresh(position);
		return convertView;
	}

	/**
	 * Non-static so refresh can read the adapter's list and context.
	 */
	public class ViewHolder{
		@ViewInject(R.id.answerItemAqtitleTv)
		private TextView answerItemAqtitleTv ;
		@ViewInject(R.id.answerItemSNameTv)
		private TextView answerItemSNameTv ;
		@ViewInject(R.id.answerItemAnswersTv)
		private TextView answerItemAnswersTv ;
		@ViewInject(R.id.answerItemImg)
		private ImageView answerItemImg ;
		@ViewInject(R.id.answerItemCountImg)
		private ImageView answerItemCountImg ;
		@ViewInject(R.id.answerItemTimeTv)
		private TextView answerItemTimeTv ;
		@ViewInject(R.id.answerItemSumTv)
		private TextView answerItemSumTv ;
		
		public void refresh(int position){
			answerItemAqtitleTv.setText(list.get(position).getAQTITLE());
			answerItemSNameTv.setText(list.get(position).getSNAME());
			/* 回答状态 */
			if(list.get(position).getANSWERSTATUS().equals("0")){
				// Only "0" and "1" set the status text; any other value leaves whatever text the
				// recycled row already had.
				answerItemAnswersTv.setText(context.getResources().getString(R.string.answer_w_hint));
			}else if(list.get(position).getANSWERSTATUS().equals("1")){
				answerItemAnswersTv.setText(context.getResources().getString(R.string.answer_y_hint));
			}
			/* Image */
			String url = list.get(position).getSTU_SA();
			// A null or empty URL shows the placeholder and cancels the recycled row's pending load.
			// Placeholder and error use the same drawable.
			if(!TextUtils.isEmpty(url)){
				Picasso.with(context).load(url).placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(answerItemImg);
			}else{
				Picasso.with(context).cancelRequest(answerItemImg);
				answerItemImg.setImageResource(R.drawable.ic_no_image);
			}
			/* 是否显示 NEW */
			if(list.get(position).getTEALOOKSTATUS().equals("0")){ // 未读
				// "0" shows the marker and "1" hides it; other values leave the recycled row's
				// visibility unchanged.
				answerItemCountImg.setVisibility(View.VISIBLE);
			}else if(list.get(position).getTEALOOKSTATUS().equals("1")){ // 已读
				answerItemCountImg.setVisibility(View.GONE);
			}
			answerItemTimeTv.setText(list.get(position).getSEND_TIME());
			answerItemSumTv.setText(list.get(position).getANSWERCOUNT());
		}
	}
	
}
