/*
 * Shows the signed-in user's avatar and name and lets the avatar be replaced. Tapping the avatar
 * opens a photo menu from PopMenuActivity; setPhotoType starts the camera or gallery, and
 * onActivityResult puts the returned image into the avatar view and maxPhoto. The enlarge button
 * opens a second menu, and instance gives outside code access to maxPhoto.
 */
package com.example.elecarsandroid;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.ralrabex.common.base.BaseActivity;
import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.widgets.AsyncImageView;

import java.io.InputStream;

/**
 * 社区微店：头像，点击换头像（拍照或相册），可查看大图
 */
public class PersonalActivity extends BaseActivity {

	public static PersonalActivity instance = null;

	// 刚选的照片，查看大图时显示一次
	public Bitmap maxPhoto = null;

	private AsyncImageView personal_head_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal);
		personal_head_iv = (AsyncImageView) findViewById(R.id.personal_head_iv);
		personal_head_iv.picId = R.drawable.user;
		personal_head_iv.setUrl(RalrabexApplication.gAppContext.imgUrl);
		((TextView) findViewById(R.id.personal_name_tv)).setText(RalrabexApplication.gAppContext.username);
		personal_head_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PopMenuActivity().popPhotoMenu(PersonalActivity.this, v);
			}
		});
		findViewById(R.id.personal_max_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PopMenuActivity().popMaxPhotoMenu(PersonalActivity.this, v);
			}
		});
		instance = this;
	}

	// 1 拍照，0 相册
	public void setPhotoType(int type) {
		Intent intent;
		if (type == 1) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}
		// The type doubles as the request code, so onActivityResult tells camera (1) from gallery
		// (0) by requestCode.
		startActivityForResult(intent, type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without an Intent, leaves the avatar and maxPhoto
		// unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap photo = null;
		if (requestCode == 1) {
			// Without an output Uri the camera returns only a small bitmap in the "data" extra.
			photo = (Bitmap) data.getParcelableExtra("data");
		} else if (data.getData() != null) {
			try {
				// Any failure to open or decode the gallery Uri is logged and leaves photo null;
				// decodeStream also returns null for data it cannot decode.
				InputStream in = getContentResolver().openInputStream(data.getData());
				photo = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only a decoded image replaces the avatar, and it is shown locally without being uploaded
		// here.
		if (photo != null) {
			maxPhoto = photo;
			personal_head_iv.setImageBitmap(photo);
		}
	}
}
