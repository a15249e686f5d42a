/*
 * Click handler that logs an "Add Emoji" analytics event, shows the activity's emoji grid and
 * fills it with a new sticker category adapter whose size argument depends on the premium flag
 * given at construction.
 */
package com.velletor.snapcam.Camera;

import android.view.View;

import com.velletor.snapcam.stickers.StickerCategoryAdapter;
import com.google.android.gms.analytics.HitBuilders;

class AddEmojiClickListener implements View.OnClickListener
{
    final CameraActivity activity;
    /**
     * Set once in the constructor, so a later premium upgrade does not change what this instance
     * passes to the adapter.
     */
    final boolean premium;

    AddEmojiClickListener(CameraActivity activity, boolean premium)
    {
        this.activity = activity;
        this.premium = premium;
    }
    
    @Override
    public void onClick(View v)
    {
        activity.tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Add Emoji").build());
        activity.emojiGridView.setVisibility(View.VISIBLE);
        StickerCategoryAdapter adapter;
        // premium chooses 170 instead of 50 as the adapter's second argument. A new adapter
        // replaces the old one on every click.
        if(premium)
            adapter = new StickerCategoryAdapter(activity, 170, 1);
        else
            adapter = new StickerCategoryAdapter(activity, 50, 1);
        activity.emojiGridView.setAdapter(adapter);
    }
}
