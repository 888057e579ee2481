/*
 * Robolectric tests that start ActBook with an intent carrying a book path and title, then act as
 * a reader would. They touch the pager view, which is child 0 of mLayout, open menu items whose
 * popups live in mSubMenu, and press buttons, seek bars and keys. Results are checked through the
 * activity's pagerFactory, its window brightness and the read_pos preferences. There the position
 * is stored under the path plus "_B", the font under "font" and the brightness under "brightness".
 * A TemporaryFolder gives each test a fresh book file.
 */
package com.velvirix.ssss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.AdView;
import com.nr.ssss_reader.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** What a reader does on the reading screen, each through ActBook as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class ActBookTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes a GBK book of Chinese and ASCII paragraphs, with a blank one every fifth. */
	static File writeBook(File file, int nParagraphs) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nParagraphs; i++)
			sb.append(i % 5 == 4 ? "\r\n" : "第" + i + "段：天地玄黄，宇宙洪荒。日月盈昃，辰宿列张。The quick brown fox.\r\n");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(sb.toString().getBytes("GBK"));
		}
		return file;
	}

	private SharedPreferences prefs() {
		// Mode 0 is private mode; the tests read and preset the same file the activity uses.
		return RuntimeEnvironment.getApplication().getSharedPreferences("read_pos", 0);
	}

	private ActivityController<ActBook> start(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActBook.class)
				.putExtra("path", path).putExtra("name", "测试书");
		// setup() runs the activity through create, start, resume and visible, so it is laid out
		// and takes input.
		return Robolectric.buildActivity(ActBook.class, intent).setup();
	}

	private String book() throws IOException {
		return writeBook(folder.newFile("book.txt"), 200).getPath();
	}

	/**
	 * Sends a down at (x, 100), and a move and up at x/2+80 only if the down is consumed: 300 ends
	 * at 230, 20 at 90. The return value, whether the down was taken, tells the tests whether a
	 * turn started.
	 */
	private static boolean touch(View view, float x) {
		long t = SystemClock.uptimeMillis();
		boolean ret = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		if (ret) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x / 2 + 80, 110, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x / 2 + 80, 110, 0));
		}
		return ret;
	}

	private static Bitmap render(View view) {
		// Draws the view into a bitmap of its own size, so frames can be compared pixel by pixel.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static boolean pressKey(ActBook activity, int keyCode) {
		return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/** A view of the popup that is open. */
	private static <T extends View> T find(ActBook activity, int nId) {
		// Only valid after a menu item has opened a popup.
		return activity.mSubMenu.getContentView().findViewById(nId);
	}

	private static void click(ActBook activity, int nId) {
		find(activity, nId).performClick();
	}

	@Test
	public void opensAtSavedPositionWithSavedBrightness() throws IOException {
		String path = book();
		// 185 is a saved start offset, and brightness 40 is a percentage expected to show up as
		// 0.4 on the window.
		prefs().edit().putInt(path + "_B", 185).putInt("brightness", 40).commit();
		ActBook activity = start(path).get();
		assertEquals(185, activity.pagerFactory.GetCurrentPosBegin());
		assertTrue(activity.pagerFactory.GetCurrentPosEnd() > 185);
		assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void missingBookShowsToastAndKeepsRunning() {
		ActBook activity = start(folder.getRoot() + "/none.txt").get();
		assertEquals("电子书不存在！请把电子书放到SDCard根目录下...", ShadowToast.getTextOfLatestToast());
		// With no book open, every control is used once; the test needs only that none throws or
		// saves a position.
		touch(activity.mLayout.getChildAt(0), 300);
		shadowOf(activity).clickMenuItem(R.id.item_font_size);
		click(activity, R.id.btn_font_big);
		shadowOf(activity).clickMenuItem(R.id.item_progress);
		click(activity, R.id.btn_resume_progress);
		pressKey(activity, KeyEvent.KEYCODE_BACK);
		pressKey(activity, KeyEvent.KEYCODE_BACK);
		// No key for any book position was written.
		assertTrue(prefs().getAll().keySet().stream().noneMatch(k -> k.endsWith("_B")));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void touchTurnsPagesAndSavesPosition() throws IOException {
		String path = book();
		ActBook activity = start(path).get();
		View pager = activity.mLayout.getChildAt(0);
		// A back touch on the first page is refused and the page stays at byte 0.
		assertFalse("back at the first page", touch(pager, 20));
		assertEquals(0, activity.pagerFactory.GetCurrentPosBegin());

		int nEnd = activity.pagerFactory.GetCurrentPosEnd();
		assertTrue(touch(pager, 300));
		// A forward turn starts the new page at the old end and saves that start at once.
		assertEquals(nEnd, activity.pagerFactory.GetCurrentPosBegin());
		assertEquals(nEnd, prefs().getInt(path + "_B", -1));
		// The page the factory would draw now. While the turn still animates, the view shows more
		// than this.
		Bitmap page = Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888);
		activity.pagerFactory.onRefresh(new Canvas(page));
		assertFalse("mid-turn", render(pager).sameAs(page));
		// Moving the main looper clock one second passes the 400 ms turn. computeScroll then finds
		// the Scroller done, and only the page is drawn.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		pager.computeScroll();
		assertTrue(render(pager).sameAs(page));

		assertTrue(touch(pager, 20));
		assertEquals(0, activity.pagerFactory.GetCurrentPosBegin());
		assertEquals(0, prefs().getInt(path + "_B", -1));
	}

	@Test
	public void fontButtonsLayThePageOutAgainAndSaveTheSize() throws IOException {
		String path = book();
		ActBook activity = start(path).get();
		int nEnd = activity.pagerFactory.GetCurrentPosEnd();
		shadowOf(activity).clickMenuItem(R.id.item_font_size);
		for (int i = 0; i < 3; i++)
			click(activity, R.id.btn_font_big);
		assertEquals(0, activity.pagerFactory.GetCurrentPosBegin());
		assertTrue(activity.pagerFactory.GetCurrentPosEnd() < nEnd);
		assertEquals(31, prefs().getInt("font", -1));
		TextView label = find(activity, R.id.txt_font_size);
		assertEquals("字体大小：31", label.getText().toString());

		// With 64 saved, one more press changes neither size nor page, so the test expects 64 to
		// be the most the button allows.
		prefs().edit().putInt("font", 64).commit();
		activity = start(path).get();
		nEnd = activity.pagerFactory.GetCurrentPosEnd();
		shadowOf(activity).clickMenuItem(R.id.item_font_size);
		click(activity, R.id.btn_font_big);
		assertEquals(64, activity.pagerFactory.GetFontSize());
		assertEquals(nEnd, activity.pagerFactory.GetCurrentPosEnd());
	}

	@Test
	public void brightnessControlsSetTheWindowAndSave() throws IOException {
		ActBook activity = start(book()).get();
		shadowOf(activity).clickMenuItem(R.id.item_bright);
		click(activity, R.id.btn_big);
		assertEquals(0.51f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(51, prefs().getInt("brightness", -1));

		SeekBar bar = find(activity, R.id.sbar_bright);
		// Setting the bar applies nothing by itself. Only onStopTrackingTouch does, called
		// directly because no finger lifts in a test.
		bar.setProgress(4);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(0.1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(10, prefs().getInt("brightness", -1));

		click(activity, R.id.cbox_system);
		assertTrue(ActBookTest.<CheckBox>find(activity, R.id.cbox_system).isChecked());
		// -1 is the window value for following the system brightness, and 0xFFFF is what the
		// activity saves for that choice.
		assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(0xFFFF, prefs().getInt("brightness", -1));
	}

	@Test
	public void progressBarJumpsThereAndResetReturns() throws IOException {
		String path = book();
		ActBook activity = start(path).get();
		int nSize = activity.pagerFactory.GetFileSize();
		shadowOf(activity).clickMenuItem(R.id.item_progress);
		SeekBar bar = find(activity, R.id.sbar_progress);
		// The bar's range is the file size, so its value is a byte offset.
		assertEquals(nSize, bar.getMax());
		bar.setProgress(nSize / 2);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		int nBegin = activity.pagerFactory.GetCurrentPosBegin();
		// The page snaps back to a line start at or just before the middle, less than 60 bytes
		// before it.
		assertTrue(nBegin <= nSize / 2 && nBegin > nSize / 2 - 60);
		assertEquals(nBegin, prefs().getInt(path + "_B", -1));
		assertEquals("当前：50.00%", ActBookTest.<TextView>find(activity, R.id.txt_progress).getText().toString());

		click(activity, R.id.btn_resume_progress);
		assertEquals(0, activity.pagerFactory.GetCurrentPosBegin());
		assertEquals(0, prefs().getInt(path + "_B", -1));

		// A range that starts above 0: the bar runs from the minimum.
		MenuProgress part = new MenuProgress(activity.mLayout);
		int[] nReported = {-1};
		part.setOnProgress(n -> nReported[0] = n);
		part.Show(100, 200, 150);
		SeekBar partBar = part.getContentView().findViewById(R.id.sbar_progress);
		assertEquals(50, partBar.getProgress());
		partBar.setProgress(25);
		shadowOf(partBar).getOnSeekBarChangeListener().onStopTrackingTouch(partBar);
		assertEquals(125, nReported[0]);
		assertEquals("当前：25.00%", ((TextView) part.getContentView().findViewById(R.id.txt_progress)).getText().toString());
	}

	@Test
	public void backShowsTheQuitScreen() throws IOException {
		ActBook activity = start(book()).get();
		View pager = activity.mLayout.getChildAt(0);
		// Back swaps the pager for a quit screen, which refuses the menu key; cancel puts the
		// pager back and removes that screen's buttons.
		pressKey(activity, KeyEvent.KEYCODE_BACK);
		assertNull(pager.getParent());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		activity.findViewById(R.id.btn_ad_cancel).performClick();
		assertSame(activity.mLayout, pager.getParent());
		assertNull(activity.findViewById(R.id.btn_ad_ok));

		// The second back press is expected to leave the quit screen again and restore the pager.
		pressKey(activity, KeyEvent.KEYCODE_BACK);
		pressKey(activity, KeyEvent.KEYCODE_BACK);
		assertSame(activity.mLayout, pager.getParent());

		pressKey(activity, KeyEvent.KEYCODE_BACK);
		// The like button starts an activity on the app's market page, and ok finishes the
		// activity.
		activity.findViewById(R.id.btn_ad_like).performClick();
		assertEquals("market://details?id=com.nr.ssss_reader",
				shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(R.id.btn_ad_ok).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adsAndAnalyticsFollowTheScreen() throws IOException {
		ActivityController<ActBook> controller = start(book());
		ActBook activity = controller.get();
		// Child 1 of mLayout is the banner, aligned to the layout's bottom with a non-zero height
		// taken from its ad size.
		View banner = activity.mLayout.getChildAt(1);
		assertTrue(banner instanceof AdView);
		assertEquals(activity.mLayout.getHeight(), banner.getBottom());
		assertTrue(banner.getHeight() > 0);
		pressKey(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.findViewById(R.id.ad_rect) instanceof AdView);
		// Taking the activity to destroyed makes it stop the tracker. The stub tracker's log lines
		// then show the start, an ad-view event and the stop.
		controller.pause().stop().destroy();
		String log = ShadowLog.getLogsForTag("EasyTracker").toString();
		assertTrue(log.contains("activityStart"));
		assertTrue(log.contains("view_ad"));
		assertTrue(log.contains("activityStop"));
	}
}
