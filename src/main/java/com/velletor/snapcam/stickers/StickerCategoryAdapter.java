/*
 * Supplies count sticker thumbnails for one category to an AdapterView. Each is loaded by Picasso
 * from an app asset named by the category number and the item index. Rows are recycled through a
 * CategoryViewHolder kept in the view's tag, and each bind attaches a fresh StickerClickListener
 * carrying the index.
 */
package com.velletor.snapcam.stickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;
import com.velletor.snapcam.R;

public class StickerCategoryAdapter extends BaseAdapter {
	int category;
	int count;
	Context context;
	LayoutInflater inflater;
	
	
	public StickerCategoryAdapter(Context context, int count, int category) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.count = count;
		this.category = category;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return count;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup group) {
		CategoryViewHolder categoryViewHolder;
		if(view == null){
			view = inflater.inflate(R.layout.sticker_category_item_view, group, false);
			categoryViewHolder = new CategoryViewHolder(this);
			
			categoryViewHolder.imageView = view.findViewById(R.id.imgSticker);
			view.setTag(categoryViewHolder);
		} else {
			categoryViewHolder = (CategoryViewHolder) view.getTag();
		}
		
		// Asset names are zero-based: index 0 of category 3 loads 3/0.png, so the files must run
		// from 0 to count-1.
		Picasso.with(context)
				.load("file:///android_asset/" + category + "/" + index + ".png")
                .into(categoryViewHolder.imageView);

		view.setOnClickListener(new StickerClickListener(this, index));
		
		return view;
	}

}
