/*
 * Fills a list with grade names and highlights one of them. nowPosition marks the selected row:
 * that row gets blue text and a visible colour bar, and every other row gets grey text and a
 * hidden bar. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.dorvebex.tanswer.hg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.bean.GradeBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 年级列表Adapter，nowPosition 为选中的年级
 */
public class GradeAdapter extends BaseAdapter {

	private Context context;
	private List<GradeBean> list;
	private int nowPosition;

	public GradeAdapter(Context context, List<GradeBean> list, int nowPosition) {
		this.context = context;
		this.list = list;
		this.nowPosition = nowPosition;
	}

	/**
	 * Only the field changes here. The caller must call notifyDataSetChanged for the highlight to
	 * move.
	 */
	public void setNowPosition(int nowPosition) {
		this.nowPosition = nowPosition;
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
		// The row position serves as its id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no view to reuse. A recycled view brings back
		// the holder that was stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.pupw_grade_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.gradeNameTv.setText(list.get(position).getGname());
		/* 选中的年级：蓝色文字和左侧色条 */
		boolean now = position == nowPosition;
		// Both the colour and the bar are set on every call, so a reused row never keeps the
		// highlight of the grade it showed before.
		holder.gradeNameTv.setTextColor(context.getResources().getColor(now ? R.color.blueLight : R.color.grayLight));
		holder.gradeColorView.setVisibility(now ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.gradeColorView)
		private View gradeColorView;
		@ViewInject(R.id.gradeNameTv)
		private TextView gradeNameTv;
	}
}
