/*
 * Draws whole screens with native graphics. For each given word, exactly one view must carry it,
 * that view must be fully visible, and enough of its pixels must contrast with the top-left pixel
 * of its rectangle, which serves as the background.
 */
package com.velredor.app;

import static com.velredor.app.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.velredor.app.activity.BABackMusicActivity;
import com.velredor.app.activity.BACloudMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** The buttons that only have a placeholder shape show their word on the drawn screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconWordsTest {

	@Test
	public void playerAndCloudMusicButtonsShowTheirWords() throws Exception {
		Activity player = Robolectric.buildActivity(BABackMusicActivity.class,
				new Intent().putExtra("IP", DEVICE).putExtra("ROOMID", LIVING_ROOM).putExtra("STATE", "open")).setup().get();
		assertDrawn(player, "播放/暂停", "音效", "收藏", "播放列表", "播放模式", "音乐库", "音量");
		assertDrawn(Robolectric.setupActivity(BACloudMusicActivity.class), "搜索");
	}

	/** Draws the screen; each word must be whole on it, with strokes that stand out from the corner's colour. */
	private static void assertDrawn(Activity activity, String... words) {
		View decor = activity.getWindow().getDecorView();
		// The bitmap is the size of the decor view, so global rectangles index it directly.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		for (String word : words) {
			ArrayList<View> found = new ArrayList<View>();
			decor.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
			// Exactly one view must carry the word, so a word that appears in two places fails.
			assertEquals(word, 1, found.size());
			View view = found.get(0);
			Rect rect = new Rect();
			assertTrue(word, view.getGlobalVisibleRect(rect));
			// Equal areas mean that no part of the view is clipped.
			assertEquals(word, view.getWidth() * view.getHeight(), rect.width() * rect.height());
			int back = brightness(bitmap.getPixel(rect.left, rect.top));
			int strokes = 0;
			for (int x = rect.left; x < rect.right; x++) {
				for (int y = rect.top; y < rect.bottom; y++) {
					// A pixel counts as a stroke when its brightness differs from the corner's by
					// more than 120 on the 0 to 255 scale.
					strokes += Math.abs(brightness(bitmap.getPixel(x, y)) - back) > 120 ? 1 : 0;
				}
			}
			// At least one more than ten stroke pixels per character: a four-character word needs
			// 41.
			assertTrue(word + " has " + strokes + " strokes", strokes > 10 * word.length());
		}
	}

	private static int brightness(int color) {
		// Weights red, green and blue by 3, 6 and 1 tenths. For example, pure green at 255 gives
		// 153 and pure blue gives 25 after the integer division.
		return (Color.red(color) * 3 + Color.green(color) * 6 + Color.blue(color)) / 10;
	}
}
