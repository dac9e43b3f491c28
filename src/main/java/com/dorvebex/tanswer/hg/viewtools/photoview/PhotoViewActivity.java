/*
 * Shows one picture full-screen from the "path" extra and closes when the picture is tapped.
 */
package com.dorvebex.tanswer.hg.viewtools.photoview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorvebex.tanswer.hg.R;
import com.dorvebex.tanswer.hg.pub.BaseActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * 查看大图：显示 extra "path" 的图片(网址或本地文件路径)，点击图片关闭
 */
public class PhotoViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview);
		String path = getIntent().getStringExtra("path");
		ImageView photo = (ImageView) findViewById(R.id.iv_photo);
		// A path that starts with "/" is loaded as a local File; anything else, a null path
		// included, goes to Picasso as a URL string.
		RequestCreator request = path != null && path.startsWith("/")
				? Picasso.with(this).load(new File(path)) : Picasso.with(this).load(path);
		// One drawable serves as both the loading and the error image, so a path that fails to
		// load leaves the placeholder on screen.
		request.placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(photo);
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
