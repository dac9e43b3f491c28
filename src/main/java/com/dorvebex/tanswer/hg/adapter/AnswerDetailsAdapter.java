/*
 * Renders a question's conversation as chat rows, one QuestionBean per row, using
 * activity_answer_details_item. getView builds or reuses a row and decides whether to show its
 * send time by comparing it with the previous item's time. It then shows either the P or the T
 * half of the row based on the sender type, and fills that half's avatar and a single message
 * body: sound, text, picture or video link. Finally it rebinds every click listener to the current
 * item. Pictures open PhotoViewActivity, while sound and video taps go to the registered
 * OnQuestiondetailListener, and video taps off Wi-Fi ask for confirmation first.
 */
package com.dorvebex.tanswer.hg.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.bean.QuestionBean;
import com.dorvebex.tanswer.hg.tools.NetworkUtils;
import com.dorvebex.tanswer.hg.tools.PubTools;
import com.dorvebex.tanswer.hg.viewtools.photoview.PhotoViewActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 问题详情Adapter
 *
 */
public class AnswerDetailsAdapter extends BaseAdapter {

	private Context context ;
	
	/**
	 * Held by reference; getView also reads the previous item to place time headers, so the list's
	 * order decides which times appear.
	 */
	private List<QuestionBean> list ;
	
	public AnswerDetailsAdapter(Context context,List<QuestionBean> list) {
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
		// Views are looked up once per inflated row with findViewById and cached in the holder;
		// recycled rows skip the lookups.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_answer_details_item, parent , false);
			holder.quest_time_text = (TextView) convertView.findViewById(R.id.quest_time_text) ;
			holder.quest_p_layout = (RelativeLayout) convertView.findViewById(R.id.quest_p_layout) ;
			holder.quest_p_img = (ImageView) convertView.findViewById(R.id.quest_p_img) ;
			holder.quest_p_Content_text = (TextView) convertView.findViewById(R.id.quest_p_Content_text) ;
			holder.quest_p_Content_video_text = (TextView) convertView.findViewById(R.id.quest_p_Content_video_text) ;
			holder.quest_p_send_img = (ImageView) convertView.findViewById(R.id.quest_p_send_img) ;
			holder.quest_p_photo_img = (ImageView) convertView.findViewById(R.id.quest_p_photo_img) ;
			holder.quest_t_layout = (RelativeLayout) convertView.findViewById(R.id.quest_t_layout) ;
			holder.quest_t_img = (ImageView) convertView.findViewById(R.id.quest_t_img) ;
			holder.quest_t_Content_text = (TextView) convertView.findViewById(R.id.quest_t_Content_text) ;
			holder.quest_t_Content_video_text = (TextView) convertView.findViewById(R.id.quest_t_Content_video_text) ;
			holder.quest_t_send_img = (ImageView) convertView.findViewById(R.id.quest_t_send_img) ;
			holder.quest_t_photo_img = (ImageView) convertView.findViewById(R.id.quest_t_photo_img) ;
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Final copy so the click listeners below can capture this row's item.
		final QuestionBean bean = list.get(position);
		String strstime = bean.getSEND_TIME();
		// The first row always shows its time, since there is no earlier item to compare with.
		if(position==0)
		{
			holder.quest_time_text.setVisibility(View.VISIBLE);
			holder.quest_time_text.setText(strstime);
		}
		else
		{
			// Compares the previous item's send time with this one's; a result of "1" hides the
			// header and any other result shows it. Both branches set visibility, so a recycled
			// row never keeps the header state of its old item.
			String isLast5Minute =	PubTools.comparedLastTalkTime(list.get(position-1).getSEND_TIME(),strstime);
			if("1".equals(isLast5Minute))
			{
				holder.quest_time_text.setVisibility(View.GONE);
			}
			else
			{
				holder.quest_time_text.setVisibility(View.VISIBLE);
				holder.quest_time_text.setText(strstime);
			}
		}
		
		// Each half hides the other layout, so a row recycled from the other sender never shows
		// both. Sender types other than P and T leave both layouts as the recycled row had them.
		if(bean.getSender_type().equals("P")){
			holder.quest_t_layout.setVisibility(View.GONE);
			// The four body checks run in a fixed order: sound, text, picture, video. An empty
			// field hides only its own view, while a present one hides the other three and shows
			// itself, so the last present field wins. For example, with CONTENT and PIC_PATH both
			// set, the text block shows the text, then the picture block hides it and shows the
			// photo. With all four empty, no body view is shown.
			holder.quest_p_layout.setVisibility(View.VISIBLE);
			/* set image */
			if(!TextUtils.isEmpty(bean.getSTU_SA())){
				Picasso.with(context).load(bean.getSTU_SA())
				.placeholder(R.drawable.ic_no_image)
				.error(R.drawable.ic_no_image)
				.into(holder.quest_p_img);
			}else{
				Picasso.with(context).cancelRequest(holder.quest_p_img);
				holder.quest_p_img.setImageResource(R.drawable.ic_no_image);
			}
			/* 音频 */
			if(TextUtils.isEmpty(bean.getSOUND_PATH())){
				holder.quest_p_send_img.setVisibility(View.GONE);
			}else{
				holder.quest_p_send_img.setVisibility(View.VISIBLE);
				holder.quest_p_Content_text.setVisibility(View.GONE);
				holder.quest_p_Content_video_text.setVisibility(View.GONE);
				holder.quest_p_photo_img.setVisibility(View.GONE);
			}
			/* 文本内容 */
			if(TextUtils.isEmpty(bean.getCONTENT())){
				holder.quest_p_Content_text.setVisibility(View.GONE);
			}else{
				holder.quest_p_send_img.setVisibility(View.GONE);
				holder.quest_p_Content_text.setVisibility(View.VISIBLE);
				holder.quest_p_photo_img.setVisibility(View.GONE);
				holder.quest_p_Content_video_text.setVisibility(View.GONE);
				holder.quest_p_Content_text.setText(bean.getCONTENT());
			}
			/* 图片 */
			if(TextUtils.isEmpty(bean.getPIC_PATH())){
				holder.quest_p_photo_img.setVisibility(View.GONE);
			}else{
				holder.quest_p_send_img.setVisibility(View.GONE);
				holder.quest_p_Content_text.setVisibility(View.GONE);
				holder.quest_p_Content_video_text.setVisibility(View.GONE);
				holder.quest_p_photo_img.setVisibility(View.VISIBLE);
				// The photo is loaded only in the branch that makes its view visible; an empty
				// path just hides the view.
				Picasso.with(context).load(bean.getPIC_PATH())
				.placeholder(R.drawable.ic_no_image)
				.error(R.drawable.ic_no_image)
				.into(holder.quest_p_photo_img);
			}
			/* 视频 */
			if(TextUtils.isEmpty(bean.getRES_ID())){
				holder.quest_p_Content_video_text.setVisibility(View.GONE);
			}else{
				holder.quest_p_send_img.setVisibility(View.GONE);
				holder.quest_p_Content_text.setVisibility(View.GONE);
				holder.quest_p_Content_video_text.setVisibility(View.VISIBLE);
				holder.quest_p_photo_img.setVisibility(View.GONE);
				// The link text is the resource name; RES_ID only decides whether the link
				// appears.
				holder.quest_p_Content_video_text.setText(bean.getRES_NAME());
				// Underlines the resource name and keeps the paint's other flags.
				holder.quest_p_Content_video_text.getPaint().setUnderlineText(true);
			}
		}else if(bean.getSender_type().equals("T")){
			holder.quest_t_layout.setVisibility(View.VISIBLE);
			// The avatar here comes from TAVATAR rather than STU_SA; the body checks follow the
			// same order and last-present-wins rule as the P branch.
			holder.quest_p_layout.setVisibility(View.GONE);
			/* set image */
			if(!TextUtils.isEmpty(bean.getTAVATAR())){
				Picasso.with(context).load(bean.getTAVATAR())
				.placeholder(R.drawable.ic_no_image)
				.error(R.drawable.ic_no_image)
				.into(holder.quest_t_img);
			}else{
				Picasso.with(context).cancelRequest(holder.quest_t_img);
				holder.quest_t_img.setImageResource(R.drawable.ic_no_image);
			}
			/* 音频 */
			if(TextUtils.isEmpty(bean.getSOUND_PATH())){
				holder.quest_t_send_img.setVisibility(View.GONE);
			}else{
				holder.quest_t_send_img.setVisibility(View.VISIBLE);
				holder.quest_t_Content_text.setVisibility(View.GONE);
				holder.quest_t_Content_video_text.setVisibility(View.GONE);
				holder.quest_t_photo_img.setVisibility(View.GONE);
			}
			/* 文本内容 */
			if(TextUtils.isEmpty(bean.getCONTENT())){
				holder.quest_t_Content_text.setVisibility(View.GONE);
			}else{
				holder.quest_t_send_img.setVisibility(View.GONE);
				holder.quest_t_Content_text.setVisibility(View.VISIBLE);
				holder.quest_t_photo_img.setVisibility(View.GONE);
				holder.quest_t_Content_video_text.setVisibility(View.GONE);
				holder.quest_t_Content_text.setText(bean.getCONTENT());
			}
			/* 图片 */
			if(TextUtils.isEmpty(bean.getPIC_PATH())){
				holder.quest_t_photo_img.setVisibility(View.GONE);
			}else{
				holder.quest_t_send_img.setVisibility(View.GONE);
				holder.quest_t_Content_text.setVisibility(View.GONE);
				holder.quest_t_photo_img.setVisibility(View.VISIBLE);
				holder.quest_t_Content_video_text.setVisibility(View.GONE);
				Picasso.with(context).load(bean.getPIC_PATH())
				.placeholder(R.drawable.ic_no_image)
				.error(R.drawable.ic_no_image)
				.into(holder.quest_t_photo_img);
				
			}
			/* 视频 */
			if(TextUtils.isEmpty(bean.getRES_ID())){
				holder.quest_t_Content_video_text.setVisibility(View.GONE);
			}else{
				holder.quest_t_send_img.setVisibility(View.GONE);
				holder.quest_t_Content_text.setVisibility(View.GONE);
				holder.quest_t_Content_video_text.setVisibility(View.VISIBLE);
				holder.quest_t_photo_img.setVisibility(View.GONE);
				holder.quest_t_Content_video_text.setText(bean.getRES_NAME());
				holder.quest_t_Content_video_text.getPaint().setUnderlineText(true);
			}
		}
		
		/* 图片点击事件 */
		holder.quest_p_photo_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PhotoViewActivity.class);
				// PhotoViewActivity receives the picture URL under the "path" extra.
				intent.putExtra("path", bean.getPIC_PATH());
				context.startActivity(intent);
			}
		});
		holder.quest_t_photo_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PhotoViewActivity.class);
				intent.putExtra("path", bean.getPIC_PATH());
				context.startActivity(intent);
			}
		});
		
		// Final copy of the holder so the anonymous listeners below can pass its views.
		final ViewHolder holder1 = holder;
		holder.quest_p_send_img.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The listener field is read at click time, so it must be set before the user
				// taps; the tapped image view is passed along with the sound path.
				onQuestiondetailListener.playSend(bean.getSOUND_PATH(),holder1.quest_p_send_img);
			}
		});
	
		holder.quest_t_send_img.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				onQuestiondetailListener.playSend(bean.getSOUND_PATH(),holder1.quest_t_send_img);
			}
		});
		holder.quest_p_Content_video_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// On Wi-Fi the video plays at once. Otherwise a dialog asks first, and only its
				// confirm button calls playVideo, while the cancel button just closes the dialog.
				if(NetworkUtils.isWifi(context)){
					// Passes the item's resource id, name, path and video_money value through
					// unchanged.
					onQuestiondetailListener.playVideo(bean.getRES_ID(),bean.getRES_NAME(),bean.getRES_PATH(),bean.getVideo_money());
				}else{
					new android.app.AlertDialog.Builder(context)
					.setTitle(context.getResources().getString(R.string.pub_hit))
					.setMessage(context.getResources().getString(R.string.video_wifi_hint))
					.setPositiveButton(context.getResources().getString(R.string.pub_confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onQuestiondetailListener.playVideo(bean.getRES_ID(),bean.getRES_NAME(),bean.getRES_PATH(),bean.getVideo_money());
						}
					}).setNegativeButton(context.getResources().getString(R.string.pub_cancel), null)
					.show();
				}
			}
		});
		holder.quest_t_Content_video_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same Wi-Fi check and confirmation flow as the P link above.
				if(NetworkUtils.isWifi(context)){
					onQuestiondetailListener.playVideo(bean.getRES_ID(),bean.getRES_NAME(),bean.getRES_PATH(),bean.getVideo_money());
				}else{
					new android.app.AlertDialog.Builder(context)
					.setTitle(context.getResources().getString(R.string.pub_hit))
					.setMessage(context.getResources().getString(R.string.video_wifi_hint))
					.setPositiveButton(context.getResources().getString(R.string.pub_confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onQuestiondetailListener.playVideo(bean.getRES_ID(),bean.getRES_NAME(),bean.getRES_PATH(),bean.getVideo_money());
						}
					}).setNegativeButton(context.getResources().getString(R.string.pub_cancel), null)
					.show();
				}
			}
		});
		return convertView;
	}

	/**
	 * Plain holder filled by findViewById in getView rather than by annotations.
	 */
	public class ViewHolder{
	    private ImageView quest_p_send_img;
	    private ImageView quest_t_send_img;
	    private RelativeLayout quest_p_layout;
	    private ImageView quest_p_img;
	    private RelativeLayout quest_t_layout;
	    private ImageView quest_t_img;
	    private ImageView quest_p_photo_img;
	    private ImageView quest_t_photo_img;
	    private TextView quest_p_Content_text;
	    private TextView quest_p_Content_video_text;
	    private TextView quest_t_Content_text;
	    private TextView quest_t_Content_video_text;
	    private TextView quest_time_text;
	}
	
	public OnQuestiondetailListener getOnQuestiondetailListener() {
		return onQuestiondetailListener;
	}

	/**
	 * Must be called before any sound or video tap, since every such tap calls through this field.
	 */
	public void setOnQuestiondetailListener(OnQuestiondetailListener onQuestiondetailListener) {
		this.onQuestiondetailListener = onQuestiondetailListener;
	}
	
	/**
	 * Callbacks for media the adapter does not play itself. playSend gets the sound path and the
	 * tapped image view; playVideo gets the item's resource id, name, path and money value.
	 */
	public interface OnQuestiondetailListener{
		public void playSend(String path,ImageView imageView);
		public void playVideo(String RES_ID,String RES_NAME,String RES_PATH,String money);
	}
	private OnQuestiondetailListener onQuestiondetailListener;
}
