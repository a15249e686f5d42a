/*
 * Tests the sticker grid and the touch editing of StickerView on a captured photo. Gestures go
 * through touch, which sends one MotionEvent through finger and then draws a frame, because
 * stickers map their corners only when drawn. centre maps the sticker's own centre (corner entries
 * 8 and 9) through its matrix, which gives view coordinates to aim at. Corners are x,y pairs: 0
 * and 1 are the top-left corner, 4 and 5 the bottom-right, and 8 and 9 the centre.
 */
package com.velletor.snapcam.Camera;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velletor.snapcam.Views.StickerItem;
import com.velletor.snapcam.Views.StickerView;

import org.junit.Test;

/** The sticker grid, and editing stickers by touch. */
public class StickerTest extends AppTest
{
    @Test
    public void theGridListsFiftyStickersAndATapPutsThatStickerOnThePhoto() throws Exception
    {
        start(true);
        capture();
        addSticker(7);
        // An unpaid user sees 50 stickers; PremiumTest expects 170 with premium.
        assertEquals(50, activity.emojiGridView.getAdapter().getCount());
        assertNotNull(((ImageView) activity.emojiGridView.getChildAt(7)).getDrawable());
        assertEquals(View.GONE, activity.emojiGridView.getVisibility());
        assertEquals(1, activity.stickerView.getTotalSize());
        // Grid index 7 is asset 1/7.png, so the placed bitmap must equal that file.
        Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open("1/7.png"));
        assertTrue(asset.sameAs(activity.stickerView.getStickers().get(0).getBitmap()));
    }

    @Test
    public void touchesSelectDragTurnScaleAndDeleteStickers() throws Exception
    {
        start(true);
        capture();
        addSticker(0);
        addSticker(1);
        StickerView view = activity.stickerView;
        StickerItem a = view.getStickers().get(0), b = view.getStickers().get(1);
        // Both stickers are added at the same centre, so c is also a's centre, as the check after
        // the drag confirms.
        float[] c = centre(b);
        // A first frame maps the corners before any touch is hit-tested.
        frame();

        // the topmost sticker under the finger is dragged; a move of 2 px or less is not
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        // A move of 1 px stays within the 2 px threshold, so b does not move.
        touch(MotionEvent.ACTION_MOVE, c[0] + 1, c[1]);
        assertArrayEquals(c, centre(b), 0.01f);
        touch(MotionEvent.ACTION_MOVE, c[0] + 100, c[1]);
        touch(MotionEvent.ACTION_UP, c[0] + 100, c[1]);
        assertEquals(c[0] + 100, centre(b)[0], 0.01f);
        assertArrayEquals(c, centre(a), 0.01f);

        // a touch beside a sticker, inside the circle through its corners, selects none
        touch(MotionEvent.ACTION_DOWN, c[0] - 60, c[1]);
        touch(MotionEvent.ACTION_UP, c[0] - 60, c[1]);
        assertFalse(a.isSelected() || b.isSelected());

        // a touch on the one below selects it and brings it on top
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        assertSame(a, view.getStickers().get(1));
        assertTrue(a.isSelected());
        assertFalse(b.isSelected());
        // a drag that takes its centre out of the view is refused
        touch(MotionEvent.ACTION_MOVE, c[0] - view.getWidth(), c[1]);
        touch(MotionEvent.ACTION_UP, c[0] - view.getWidth(), c[1]);
        assertArrayEquals(c, centre(a), 0.01f);

        // the bottom-right handle scales (0.5 to 5 times) and turns it about its centre
        float[] corner = a.getMappedCorners();
        // half is the distance along x from the centre to the bottom-right handle, which is half
        // the sticker's width at scale 1 and no turn.
        float half = corner[4] - c[0];
        touch(MotionEvent.ACTION_DOWN, corner[4], corner[5]);
        // Moving the handle to twice that distance gives a scale of 2.
        touch(MotionEvent.ACTION_MOVE, c[0] + 2 * half, c[1] + 2 * half);
        assertEquals(2, a.getScale(), 0.01f);
        // Scale 12 would pass the limit of 5, so the whole move is refused and the scale stays 2
        // rather than being clamped to 5.
        touch(MotionEvent.ACTION_MOVE, c[0] + 12 * half, c[1] + 12 * half);
        assertEquals(2, a.getScale(), 0.01f);
        // The handle goes from (c+h, c+h) to (c−2h, c+2h), the same distance, so the sticker turns
        // a quarter turn. The top-left corner moves from (c−2h, c−2h) to (c+2h, c−2h), as the next
        // checks show.
        touch(MotionEvent.ACTION_MOVE, c[0] - 2 * half, c[1] + 2 * half);
        touch(MotionEvent.ACTION_UP, c[0] - 2 * half, c[1] + 2 * half);
        assertEquals(2, a.getScale(), 0.01f);
        assertEquals(c[0] + 2 * half, a.getMappedCorners()[0], 0.5f);
        assertEquals(c[1] - 2 * half, a.getMappedCorners()[1], 0.5f);

        // the top-left handle deletes it when pressed and released on it
        float x = a.getMappedCorners()[0], y = a.getMappedCorners()[1];
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The press is released away from the handle, so nothing is deleted.
        touch(MotionEvent.ACTION_UP, c[0], c[1]);
        assertEquals(2, view.getTotalSize());
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        assertEquals(1, view.getTotalSize());
        assertSame(b, view.getStickers().get(0));
        // After a is removed, focusIndex follows b to its new index, 0.
        assertEquals(0, view.focusIndex);

        // with none selected, the top one's top-left handle is hidden: a press there selects it
        touch(MotionEvent.ACTION_DOWN, c[0] - 60, c[1]);
        touch(MotionEvent.ACTION_UP, c[0] - 60, c[1]);
        // The press is 2 px inside the corner: on the sticker, where the delete handle would be.
        x = b.getMappedCorners()[0] + 2;
        y = b.getMappedCorners()[1] + 2;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        assertEquals(1, view.getTotalSize());
        assertTrue(b.isSelected());
    }

    @Test
    public void aTouchSelectsAWideOrTallStickerWhereItIsDrawnAndNowhereElse() throws Exception
    {
        start(true);
        capture();
        // a cross: a wide sticker under a tall one
        StickerView view = activity.stickerView;
        // Both bitmaps are fully transparent, so a hit here comes from the sticker's rectangle and
        // not from its pixels.
        view.addSticker(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888), null);
        view.addSticker(Bitmap.createBitmap(60, 300, Bitmap.Config.ARGB_8888), null);
        StickerItem wide = view.getStickers().get(0), tall = view.getStickers().get(1);
        float[] c = centre(wide);
        frame();
        // 120 px right of the centre lies within the 300 px wide sticker but beyond the 60 px wide
        // tall one.
        touch(MotionEvent.ACTION_DOWN, c[0] + 120, c[1]);
        touch(MotionEvent.ACTION_UP, c[0] + 120, c[1]);
        assertTrue(wide.isSelected());
        // This point is in an empty quarter of the cross, outside both rectangles.
        touch(MotionEvent.ACTION_DOWN, c[0] + 120, c[1] + 120);
        touch(MotionEvent.ACTION_UP, c[0] + 120, c[1] + 120);
        assertFalse(wide.isSelected() || tall.isSelected());
    }

    static float[] centre(StickerItem sticker)
    {
        // Mapping the unmapped centre through the matrix gives its place in the view even after a
        // drag, a scale or a turn.
        float[] centre = {sticker.getCorners()[8], sticker.getCorners()[9]};
        sticker.getMatrix().mapPoints(centre);
        return centre;
    }

    /** A finger on the window at the view's x, y; then a frame. */
    void touch(int action, float x, float y)
    {
        finger(action, activity.stickerView, x, y);
        frame();
    }

    /** Stickers map their corners when drawn. */
    void frame()
    {
        StickerView view = activity.stickerView;
        // Drawing onto a throwaway bitmap of the view's size runs the sticker drawing that maps
        // the corners; the pixels are discarded.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
