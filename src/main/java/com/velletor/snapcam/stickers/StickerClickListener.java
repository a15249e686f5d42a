/*
 * Sends the tapped sticker's asset path, category/position.png, to the host CameraActivity. If the
 * adapter's context is any other type the tap does nothing, and an IOException is only printed.
 */
package com.velletor.snapcam.stickers;

import android.view.View;

import com.velletor.snapcam.Camera.CameraActivity;

import java.io.IOException;

class StickerClickListener implements View.OnClickListener {
	final StickerCategoryAdapter adapter;
	final int position;
	StickerClickListener(StickerCategoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if(adapter.context instanceof CameraActivity){
			try {
				((CameraActivity)adapter.context).addAssetSticker(adapter.category + "/" + position + ".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
