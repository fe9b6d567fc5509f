/*
 * Shows the placeholder picId at once when it is non-zero, then downloads and decodes the URL on a
 * new thread. The bitmap is posted back to the view's UI thread. A null or empty URL leaves only
 * the placeholder. Any download or decode exception is only printed, and a null bitmap is ignored.
 */
package com.ralrabex.common.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 后台加载网络图片，加载前显示 picId
 */
public class AsyncImageView extends ImageView {

	public int picId = 0;

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUrl(final String url) {
		if (picId != 0) {
			setImageResource(picId);
		}
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						// View methods have to run on the UI thread, so the decoded bitmap is
						// handed over through post.
						post(new Runnable() {
							@Override
							public void run() {
								setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
