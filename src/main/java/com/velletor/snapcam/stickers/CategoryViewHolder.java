/*
 * Keeps a row's image view on its tag so recycled rows skip findViewById.
 */
package com.velletor.snapcam.stickers;

import android.widget.ImageView;

class CategoryViewHolder {
	final StickerCategoryAdapter adapter;
	ImageView imageView;

	CategoryViewHolder(StickerCategoryAdapter adapter) {
		this.adapter = adapter;
	}
}
