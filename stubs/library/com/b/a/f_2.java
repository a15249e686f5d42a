package com.b.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * STAND-IN for the obfuscated image loader that StickerCategoryAdapter calls, which no registry
 * serves under this name: a thin class that hands on to Picasso 2.5.2.
 * b(Context) is Picasso.with, a(String) is load, a(ImageView) is into.
 */
public final class f_2 {
	private final Picasso picasso;
	private RequestCreator request;

	private f_2(Picasso picasso) {
		this.picasso = picasso;
	}

	public static f_2 b(Context context) {
		return new f_2(Picasso.with(context));
	}

	public f_2 a(String path) {
		request = picasso.load(path);
		return this;
	}

	public void a(ImageView target) {
		request.into(target);
	}
}
