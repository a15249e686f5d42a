/*
 * Sizes an ImageView to the full width it is offered, with a height that keeps the drawable's
 * proportions; with no drawable it measures normally.
 */
package com.velletor.snapcam.Views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProportionalImageView extends ImageView {

	public ProportionalImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProportionalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProportionalImageView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
				
		if(d != null){
			
			// keep the drawable's aspect ratio at the full available width
			int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
			// Integer math truncates the result, and heightMeasureSpec is ignored. A 400x300
			// drawable at width 800 gives 300*800/400 = 600.
			int scaledHeight = d.getIntrinsicHeight() * parentWidth / d.getIntrinsicWidth();
			setMeasuredDimension(parentWidth, scaledHeight);
			
		} else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
