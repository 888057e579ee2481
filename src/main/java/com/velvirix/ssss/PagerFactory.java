/*
 * Reads a GBK text file through a read-only memory map and keeps one page as a byte window
 * [mBegin, mEnd) plus its wrapped lines. layout is the single wrapping routine: it decodes one
 * paragraph at a time and breaks it at the text Paint's width. It counts each line back in GBK
 * bytes, so every position stays a file offset. nextPage continues from mEnd, prePage wraps whole
 * paragraphs backwards until a page's worth of lines ends at mBegin, and setProgress snaps an
 * offset to a line start; each leaves mLines ready for onRefresh. openbook must run first, and
 * mLineCount from SetFontSize bounds every page.
 */
package com.velvirix.ssss;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Page engine: lays a GBK .txt book out into pages of lines that fit the page area and draws the
 * current page. Positions are byte offsets into the file; a page covers [begin, end).
 */
public class PagerFactory {
	private static final Charset GBK = Charset.forName("GBK");
	/**
	 * Pixels. NAME_SIZE also takes one text row off the page height in SetFontSize, because the
	 * book name is drawn in the bottom margin.
	 */
	private static final int MARGIN_WIDTH = 15, MARGIN_HEIGHT = 20, LINE_SPACING = 8, NAME_SIZE = 20;

	private final int mWidth, mHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mBgBitmap = null;
	private int mFontSize = 28;
	/**
	 * Page line limit used by layoutPage and prePage; recomputed on every font change.
	 */
	private int mLineCount;

	private RandomAccessFile mFile = null;
	private MappedByteBuffer mBuf = null;
	private String mFilePath = null;
	private String mBookName = null;
	private int mFileSize = 0;
	/**
	 * The current page covers bytes [mBegin, mEnd) of the file; mEnd is where nextPage continues.
	 */
	private int mBegin = 0, mEnd = 0;
	private List<String> mLines = new ArrayList<String>();
	/**
	 * Set only by a refused move, and recomputed on the next call of the same method.
	 */
	private boolean mIsFirstPage = false, mIsLastPage = false;

	public PagerFactory(int width, int height) {
		mWidth = width;
		mHeight = height;
		mPaint.setColor(Color.BLACK);
		mNamePaint.setColor(Color.DKGRAY);
		mNamePaint.setTextSize(NAME_SIZE);
		SetFontSize(mFontSize);
	}

	public void setBgBitmap(Bitmap bitmap) {
		mBgBitmap = bitmap;
	}

	/** Sets the text size in px, and so how many lines a page holds. */
	public void SetFontSize(int nSize) {
		mFontSize = nSize;
		mPaint.setTextSize(nSize);
		// Height 395 at size 28 gives (395-40-20)/36 = 9 lines, and size 40 gives 335/48 = 6. The
		// floor of 1 keeps a huge font showing one line.
		mLineCount = Math.max(1, (mHeight - 2 * MARGIN_HEIGHT - NAME_SIZE) / (nSize + LINE_SPACING));
	}

	public int GetFontSize() {
		return mFontSize;
	}

	/** Opens the book and lays out the page that starts at byte nBegin. */
	public void openbook(String strPath, int nBegin, int nEnd, String strName) throws IOException {
		// If the file cannot be opened this constructor throws before any field is set, so the
		// previous book, its path and its page stay in place.
		RandomAccessFile file = new RandomAccessFile(new File(strPath), "r");
		mFile = file;
		mFileSize = (int) file.length();
		mBuf = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, mFileSize);
		mFilePath = strPath;
		mBookName = strName;
		mBegin = nBegin;
		layoutPage();
	}

	public void closeBook() throws IOException {
		if (mFile != null) {
			mFile.close();
			mFile = null;
		}
	}

	/** Draws the background, the current page's lines and the book's name. */
	public void onRefresh(Canvas c) {
		// Empty lines with a map present means prePage cleared them at byte 0. The first page is
		// laid out anew here at the current font size.
		if (mLines.isEmpty() && mBuf != null)
			layoutPage();
		// setBgBitmap must have been called; the bitmap is drawn without a null check.
		c.drawBitmap(mBgBitmap, 0, 0, null);
		int y = MARGIN_HEIGHT;
		for (String strLine : mLines) {
			// y is each line's baseline: the first at 20+28+8 = 56 for size 28, then 36 px lower
			// per line.
			y += mFontSize + LINE_SPACING;
			c.drawText(strLine, MARGIN_WIDTH, y, mPaint);
		}
		if (mBookName != null)
			c.drawText(mBookName, MARGIN_WIDTH, mHeight - MARGIN_HEIGHT / 2, mNamePaint);
	}

	/**
	 * Moves to the page after the current one; at the end of the file it stays and islastPage is
	 * true. After a refused prePage it lays the current page out again instead.
	 */
	public void nextPage() throws IOException {
		mIsLastPage = mEnd >= mFileSize;
		if (mIsLastPage)
			return;
		// Lines are empty only after a refused prePage. mBegin then stays at 0, so the first page
		// is re-laid out at the current font size instead of being skipped.
		if (!mLines.isEmpty())
			mBegin = mEnd;
		layoutPage();
	}

	/**
	 * Moves to the page that ends where the current one begins. At byte 0 it stays, isfirstPage is
	 * true and the next onRefresh or nextPage lays the first page out anew, at the font size then set.
	 */
	public void prePage() throws IOException {
		mIsFirstPage = mBegin <= 0;
		if (mIsFirstPage) {
			// The empty list is the marker that nextPage and onRefresh look for.
			mLines.clear();
			return;
		}
		List<Integer> starts = new ArrayList<Integer>();
		List<String> lines = new ArrayList<String>();
		int pos = mBegin;
		// Goes back one paragraph at a time and wraps each from its own start, so the breaks match
		// those a forward layout would make. It stops once a page of lines precedes mBegin or byte
		// 0 is reached.
		while (lines.size() < mLineCount && pos > 0) {
			// pos-1 is the byte before the current start. When mBegin is a wrapped line inside a
			// paragraph, this finds that same paragraph's start and collects only its earlier
			// lines.
			int paraBegin = paragraphBegin(pos - 1);
			List<Integer> paraStarts = new ArrayList<Integer>();
			List<String> paraLines = new ArrayList<String>();
			// No line limit here; stopping at pos keeps just the lines that begin before it.
			layout(paraBegin, pos, Integer.MAX_VALUE, paraStarts, paraLines);
			// Prepending keeps both lists in file order as earlier paragraphs are added.
			starts.addAll(0, paraStarts);
			lines.addAll(0, paraLines);
			pos = paraBegin;
		}
		// Keeps the last mLineCount lines: 14 lines gathered at 9 per page gives nFrom 5. Near the
		// file start fewer lines exist, and nFrom is 0.
		int nFrom = Math.max(0, lines.size() - mLineCount);
		// The new page ends exactly where the old one began, so a following nextPage returns to
		// the same page.
		mEnd = mBegin;
		mBegin = starts.get(nFrom);
		mLines = new ArrayList<String>(lines.subList(nFrom, lines.size()));
	}

	public boolean isfirstPage() {
		return mIsFirstPage;
	}

	public boolean islastPage() {
		return mIsLastPage;
	}

	/** Shows the page that starts at the line holding byte nOffset. */
	public void setProgress(int nOffset) {
		if (mBuf == null)
			return;
		int pos = Math.max(0, Math.min(nOffset, mFileSize));
		// Wraps from the paragraph start to the byte after pos, so the last line start found is
		// the line holding pos. For pos one byte into a paragraph, the only start is the paragraph
		// itself.
		int paraBegin = paragraphBegin(pos);
		List<Integer> starts = new ArrayList<Integer>();
		layout(paraBegin, Math.min(pos + 1, mFileSize), Integer.MAX_VALUE, starts, new ArrayList<String>());
		// starts is empty when pos is the file size right after a final '\n'. The page then begins
		// at the end and holds no lines.
		mBegin = starts.isEmpty() ? paraBegin : starts.get(starts.size() - 1);
		layoutPage();
	}

	public int GetCurrentPosBegin() {
		return mBegin;
	}

	public int GetCurrentPosEnd() {
		return mEnd;
	}

	public int GetFileSize() {
		return mFileSize;
	}

	public String GetFilePath() {
		return mFilePath;
	}

	private void layoutPage() {
		mLines = new ArrayList<String>();
		mEnd = layout(mBegin, mFileSize, mLineCount, new ArrayList<Integer>(), mLines);
	}

	/** Byte offset where the paragraph that holds byte nPos begins. */
	private int paragraphBegin(int nPos) {
		// Stops at byte 0 or just after a '\n'.
		while (nPos > 0 && mBuf.get(nPos - 1) != '\n')
			nPos--;
		return nPos;
	}

	/**
	 * Lays out lines from byte nStart, which begins a line, until nMaxLines lines are made or byte
	 * nStop is reached. Each line's first byte goes to starts, its text to lines. A paragraph ends at
	 * '\n' (a '\r' before it is dropped) and a blank paragraph is a blank line. Returns the byte after
	 * the last line.
	 */
	private int layout(int nStart, int nStop, int nMaxLines, List<Integer> starts, List<String> lines) {
		int pos = nStart;
		int nWidth = mWidth - 2 * MARGIN_WIDTH;
		while (lines.size() < nMaxLines && pos < nStop) {
			int paraEnd = pos;
			// paraEnd ends one past the '\n', or at the file size for a final paragraph without
			// one.
			while (paraEnd < mFileSize && mBuf.get(paraEnd++) != '\n')
				;
			byte[] bytes = new byte[paraEnd - pos];
			for (int i = 0; i < bytes.length; i++)
				bytes[i] = mBuf.get(pos + i);
			// Drops the line ending, so a blank paragraph decodes to an empty string.
			String strPara = new String(bytes, GBK).replaceAll("\r?\n$", "");
			if (strPara.isEmpty()) {
				starts.add(pos);
				lines.add("");
			}
			while (!strPara.isEmpty() && lines.size() < nMaxLines && pos < nStop) {
				// breakText gives the count of chars that fit the text width. The minimum of 1
				// makes a char wider than the page still advance rather than loop forever.
				int nChars = Math.max(1, mPaint.breakText(strPara, true, nWidth, null));
				String strLine = strPara.substring(0, nChars);
				starts.add(pos);
				lines.add(strLine);
				// Advances by the line's GBK length, 2 bytes per Chinese char and 1 per ASCII
				// char, so pos stays a byte offset into the map.
				pos += strLine.getBytes(GBK).length;
				strPara = strPara.substring(nChars);
			}
			// Only a fully used paragraph jumps past its line ending. When the page fills or nStop
			// is reached mid-paragraph, pos stays at the next line's start.
			if (strPara.isEmpty())
				pos = paraEnd;
		}
		return pos;
	}
}
