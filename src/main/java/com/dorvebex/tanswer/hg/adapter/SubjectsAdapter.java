/*
 * Fills a list with subject names, one text view per row. It reuses row views through a ViewHolder
 * kept in each view's tag. The rows come from the list passed to the constructor, and the adapter
 * changes nothing else.
 */
package com.dorvebex.tanswer.hg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.bean.SubjectBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 科目列表Adapter（gradePosition 为所属年级的位置，列表本身已是该年级的科目）
 */
public class SubjectsAdapter extends BaseAdapter {

	private Context context;
	private List<SubjectBean> list;

	public SubjectsAdapter(Context context, List<SubjectBean> list, int gradePosition) {
		this.context = context;
		// The caller's list is held by reference, so its changes appear after
		// notifyDataSetChanged.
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
		// Inflation and view injection run only for a new row. A recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.pupw_subjects_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the name is rebound, which is enough because each row shows nothing else.
		holder.subjectsNameTv.setText(list.get(position).getSname());
		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.subjectsNameTv)
		private TextView subjectsNameTv;
	}
}
