/*
 * Fills the rows of a withdrawal record list with the amount, a status word and the time. One type
 * value covers the whole list: "0" marks every row as completed, and any other value marks every
 * row as processing. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.dorvebex.tanswer.hg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.bean.TeaBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 提现记录Adapter，type "0" 已完成，"1" 处理中
 */
public class WithdrawalsAdapter extends BaseAdapter {

	private Context context;
	private List<TeaBean> list;
	private String type;

	public WithdrawalsAdapter(Context context, List<TeaBean> list, String type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	/**
	 * Changing the type affects every row, and it shows only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setType(String type) {
		this.type = type;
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
		ViewHolder holder = null;
		// Inflation happens only when there is no view to reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_withdrawals_item, parent, false);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TeaBean bean = list.get(position);
		// For example, a KILLMONEY of "50" with type "0" gives "提现 50 元（已完成）". Any type other than
		// "0", including null, gives "处理中".
		holder.withdrawalsItemRechargeTv.setText("提现 " + bean.getKILLMONEY() + " 元（" + ("0".equals(type) ? "已完成" : "处理中") + "）");
		holder.withdrawalsItemTimeTv.setText(bean.getSTIME());
		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.withdrawalsItemRechargeTv)
		private TextView withdrawalsItemRechargeTv;
		@ViewInject(R.id.withdrawalsItemTimeTv)
		private TextView withdrawalsItemTimeTv;
	}
}
