/*
 * Runs PagerFactory directly on a 30-paragraph book in a 320 by 395 page, so at the default size
 * 28 each page holds 9 lines, (395-40-20)/36. The tests cover moving forward and back onto
 * identical pages, the refused moves at both ends, re-layout after a font change, snapping
 * progress to line starts and a failed open.
 */
package com.velvirix.ssss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/** The page engine's rules, on a GBK book of Chinese and ASCII paragraphs. */
@RunWith(RobolectricTestRunner.class)
public class PagerFactoryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PagerFactory factory;
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

	@Before
	public void open() throws IOException {
		File book = ActBookTest.writeBook(folder.newFile("book.txt"), 30);
		factory = new PagerFactory(320, 395);
		// onRefresh draws this background without a check, so it must be set before the tests call
		// onRefresh.
		factory.setBgBitmap(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		factory.openbook(book.getPath(), 0, 0, "书");
	}

	@Test
	public void movesBackToTheSamePageAndFlagsOnlyRefusedMoves() throws IOException {
		// nextPage then prePage must give back exactly [0, nEnd), and a further nextPage the same
		// second page.
		int nEnd = factory.GetCurrentPosEnd();
		factory.nextPage();
		int nEnd2 = factory.GetCurrentPosEnd();
		assertEquals(nEnd, factory.GetCurrentPosBegin());
		factory.prePage();
		assertFalse(factory.isfirstPage());
		assertEquals(0, factory.GetCurrentPosBegin());
		assertEquals(nEnd, factory.GetCurrentPosEnd());
		factory.nextPage();
		assertEquals(nEnd2, factory.GetCurrentPosEnd());

		// islastPage stays false while pages remain; only the refused move past the end sets it,
		// and the page does not move.
		while (factory.GetCurrentPosEnd() < factory.GetFileSize()) {
			factory.nextPage();
			assertFalse(factory.islastPage());
		}
		int nLastBegin = factory.GetCurrentPosBegin();
		factory.nextPage();
		assertTrue(factory.islastPage());
		assertEquals(nLastBegin, factory.GetCurrentPosBegin());
	}

	@Test
	public void firstPageRefusesBackAndThenTurnsOrRelaysOut() throws IOException {
		int nEnd = factory.GetCurrentPosEnd();
		// A back-touch, then a forward touch, moves to the second page.
		factory.onRefresh(canvas);
		// Refused at byte 0. The second onRefresh lays the first page out again, so nextPage lands
		// on its end.
		factory.prePage();
		assertTrue(factory.isfirstPage());
		factory.onRefresh(canvas);
		factory.nextPage();
		assertEquals(nEnd, factory.GetCurrentPosBegin());

		// A font change lays the page out again at the same begin, on the first page too.
		factory.setProgress(0);
		// At size 40 a page holds 6 lines instead of 9, so the re-laid first page ends sooner.
		factory.SetFontSize(40);
		factory.prePage();
		factory.nextPage();
		assertEquals(0, factory.GetCurrentPosBegin());
		int nEnd40 = factory.GetCurrentPosEnd();
		assertTrue(nEnd40 < nEnd);
		factory.nextPage();
		// prePage from nEnd40 is not refused and makes a page ending there. nextPage then lays out
		// from nEnd40 at size 20, 11 lines of smaller text, covering more than twice nEnd40 bytes.
		factory.SetFontSize(20);
		factory.prePage();
		factory.nextPage();
		assertEquals(nEnd40, factory.GetCurrentPosBegin());
		assertTrue(factory.GetCurrentPosEnd() > 2 * nEnd40);
	}

	@Test
	public void progressLandsOnTheStartOfALine() throws IOException {
		factory.nextPage();
		int nParagraph = factory.GetCurrentPosBegin();
		// Any offset inside a line snaps back to that line's start, and a later offset lands on a
		// later wrapped line no further than itself.
		factory.setProgress(nParagraph + 1);
		assertEquals(nParagraph, factory.GetCurrentPosBegin());
		factory.setProgress(nParagraph + 30);
		int nLine = factory.GetCurrentPosBegin();
		assertTrue(nLine > nParagraph && nLine <= nParagraph + 30);
		factory.setProgress(nLine + 1);
		assertEquals(nLine, factory.GetCurrentPosBegin());
	}

	@Test
	public void missingBookThrowsAndKeepsNoPath() {
		PagerFactory missing = new PagerFactory(320, 395);
		try {
			missing.openbook(folder.getRoot() + "/none.txt", 0, 0, "书");
			fail();
		} catch (IOException e) {
			// The factory was never opened, so the failed open leaves its path null.
			assertNull(missing.GetFilePath());
		}
	}
}
