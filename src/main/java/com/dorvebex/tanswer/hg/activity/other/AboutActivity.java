/*
 * Shows the app's version name, read from the package manager, under the title bar.
 */
package com.dorvebex.tanswer.hg.activity.other;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.pub.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.aboutVerTv)
	private TextView aboutVerTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ViewUtils.inject(this);
		titleBack();
		try {
			// getPackageInfo is called for this app's own package name. If it throws
			// NameNotFoundException, the version text is left unset.
			aboutVerTv.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
