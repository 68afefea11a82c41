/*
 * Holds one chapter in memory and turns byte ranges of it into pages of lines sized to the screen,
 * font and margins. It then paints each page with its title, progress and bookmark ribbon.
 * openbook or setNullBook loads the text and a position setter picks the start. nextPage, prePage
 * or onDraw then call pageDown or pageUp; both rely on layoutParagraph and rewrite mLines, mBegin
 * and mEnd together. Style setters change only paints and fields, so the shown lines are rebuilt
 * on the next layout.
 */
package com.renroro.app.reader.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.renroro.app.reader.constants.Constant;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import brirozo.app.kdbook.R;

/**
 * Lays out and draws the pages of one chapter file (UTF-8 text, paragraphs end with '\n').
 * Positions are byte offsets into the file: the shown page runs from mBegin to mEnd.
 * nextPage lays out the page starting at mEnd, prePage the page ending at mBegin; after
 * clearLines (mEnd = mBegin) nextPage lays out the same page again.
 */
public class BookPageFactory {

	private Activity mActivity;
	private int mWidth, mHeight;
	private int mMarginWidth = 15, mMarginHeight = 15;

	private byte[] mBuf = new byte[0];
	private int mBegin, mEnd;
	private List<Line> mLines = new ArrayList<Line>();
	/**
	 * Bookmark positions as byte offsets. setMarkList stores the caller's list itself.
	 */
	private List<Long> mMarkList = new ArrayList<Long>();

	private int mFontSize = 24;
	private Paint mPaint, mInfoPaint;
	private int mBgStyle;
	private boolean mNightMode;
	private Bitmap mBgBitmap;

	private String mFileName = "";
	/**
	 * curChapterIndex counts from 1 in getCurProgress. While either value is 0, progress covers
	 * only the current chapter.
	 */
	private int curChapterIndex, maxChapterIndex;

	/** One laid-out line: its text and the byte range it covers. */
	private static class Line {
		String text;
		int start, end;

		Line(String text, int start, int end) {
			this.text = text;
			this.start = start;
			this.end = end;
		}
	}

	public BookPageFactory(Activity activity, int w, int h) {
		mActivity = activity;
		mWidth = w;
		mHeight = h;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(mFontSize);
		mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public void setWidthAndHeight(int w, int h) {
		mWidth = w;
		mHeight = h;
	}

	/** Reads the whole chapter; a UTF-8 byte order mark is dropped. */
	public void openbook(String chapterFilePath) {
		try {
			RandomAccessFile file = new RandomAccessFile(chapterFilePath, "r");
			byte[] buf = new byte[(int) file.length()];
			file.readFully(buf);
			file.close();
			// Removing the 3-byte BOM here keeps it out of the first line, so offset 0 is the
			// first character of text.
			if (buf.length >= 3 && buf[0] == (byte) 0xEF && buf[1] == (byte) 0xBB && buf[2] == (byte) 0xBF) {
				byte[] text = new byte[buf.length - 3];
				System.arraycopy(buf, 3, text, 0, text.length);
				buf = text;
			}
			mBuf = buf;
		} catch (IOException e) {
			e.printStackTrace();
			mBuf = new byte[0];
		}
		mBegin = mEnd = 0;
		mLines.clear();
	}

	/** Empties the engine for a chapter that is not on storage. */
	public void setNullBook() {
		mBuf = new byte[0];
		mBegin = mEnd = 0;
		mLines.clear();
	}

	public void setBeginPos(int pos) {
		// Clamped to the buffer: -5 becomes 0, and a value past the end becomes mBuf.length. No
		// lines are laid out until the next nextPage, prePage or onDraw.
		mBegin = mEnd = Math.max(0, Math.min(pos, mBuf.length));
	}

	public void setFirstPage() {
		mBegin = mEnd = 0;
	}

	public void setLastPage() {
		mBegin = mEnd = mBuf.length;
	}

	public void clearLines() {
		mLines.clear();
		mEnd = mBegin;
	}

	public void nextPage() throws IOException {
		// At the end, the page stays as it is unless nothing is laid out, as after setLastPage. In
		// that case the last page is built backwards from the end.
		if (mEnd >= mBuf.length) {
			if (mLines.isEmpty()) {
				pageUp(mBuf.length);
			}
			return;
		}
		mBegin = mEnd;
		pageDown(mBegin);
	}

	public void prePage() throws IOException {
		// Mirror of nextPage: at the start, only an empty layout is filled, here with the first
		// page.
		if (mBegin <= 0) {
			mBegin = 0;
			if (mLines.isEmpty()) {
				pageDown(0);
			}
			return;
		}
		pageUp(mBegin);
	}

	public boolean isfirstPage() {
		return mBegin <= 0;
	}

	public boolean islastPage() {
		return mEnd >= mBuf.length;
	}

	public int getCurPostionBeg() {
		return mBegin;
	}

	public int getCurPostion() {
		return mEnd;
	}

	public String getCurContent() {
		StringBuilder sb = new StringBuilder();
		for (Line line : mLines) {
			sb.append(line.text);
		}
		return sb.toString();
	}

	/** Book progress at the end of the shown page, e.g. "12.34%". */
	public String getCurProgress() {
		// Example: chapter 3 of 10 with mEnd at 500 of 1000 bytes gives (2 + 0.5) / 10 * 100 =
		// "25.00%". With either index at 0 it gives "50.00%", and an empty chapter gives 0.
		// DecimalFormat uses the default locale's symbols.
		float inChapter = mBuf.length == 0 ? 0 : (float) mEnd / mBuf.length;
		float p = inChapter * 100;
		if (curChapterIndex > 0 && maxChapterIndex > 0) {
			p = (curChapterIndex - 1 + inChapter) / maxChapterIndex * 100;
		}
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("0.00");
		return df.format(p) + "%";
	}

	public void setFileName(String chapterTitle) {
		mFileName = chapterTitle == null ? "" : chapterTitle;
	}

	public void setCurChapterIndex(int index) {
		curChapterIndex = index;
	}

	public int getCurChapterIndex() {
		return curChapterIndex;
	}

	public void setMaxChapterIndex(int index) {
		maxChapterIndex = index;
	}

	public void setMarkList(List<Long> markList) {
		mMarkList = markList;
	}

	public void setFontSize(int px) {
		mFontSize = px;
		// Only the paint changes here. Lines per page and line breaks follow on the next layout,
		// for example clearLines then nextPage.
		mPaint.setTextSize(px);
	}

	/** "-1" is the system font, anything else a font downloaded to FONT_ROOT. */
	public void setFontTypeId(String fontTypeId) {
		Typeface typeface = null;
		if (fontTypeId != null && !"-1".equals(fontTypeId)) {
			// The file name comes from getFileNameFromUrl(fontTypeId). A missing file falls back
			// to the default typeface, as do "-1" and null.
			File fontFile = new File(StorageUtils.FONT_ROOT + StorageUtils.getFileNameFromUrl(fontTypeId));
			if (fontFile.exists()) {
				typeface = Typeface.createFromFile(fontFile);
			}
		}
		mPaint.setTypeface(typeface);
		mInfoPaint.setTypeface(typeface);
	}

	/** 0 first_read_bg, 1 second_read_bg, 2 the reading_bg4 picture, 3 fourth_read_bg. */
	public void setBgStyle(int bgStyle) {
		mBgStyle = bgStyle;
		if (mBgBitmap != null) {
			mBgBitmap.recycle();
			mBgBitmap = null;
		}
		if (bgStyle == 2) {
			// Decoded at the current mWidth and mHeight. A later setWidthAndHeight does not
			// rescale it until setBgStyle is called again.
			mBgBitmap = decodeSampledBitmapFromResource(mActivity.getResources(), R.drawable.reading_bg4, mWidth, mHeight);
		}
	}

	public void setNightMode(boolean nightMode) {
		mNightMode = nightMode;
	}

	public void onDraw(Canvas canvas) {
		// Lays out lazily, so a page set by setBeginPos or clearLines is drawn without a separate
		// nextPage.
		if (mLines.isEmpty() && mBuf.length > 0) {
			pageDown(mBegin);
		}
		Resources res = mActivity.getResources();
		int textColor;
		// Night mode overrides every style. Style 2 without a bitmap, and any unknown style, use
		// the first colours.
		if (mNightMode) {
			canvas.drawColor(res.getColor(R.color.last_read_bg));
			textColor = res.getColor(R.color.title_color5);
		} else if (mBgStyle == 1) {
			canvas.drawColor(res.getColor(R.color.second_read_bg));
			textColor = res.getColor(R.color.title_color2);
		} else if (mBgStyle == 2 && mBgBitmap != null) {
			canvas.drawBitmap(mBgBitmap, null, new Rect(0, 0, mWidth, mHeight), null);
			textColor = res.getColor(R.color.title_color3);
		} else if (mBgStyle == 3) {
			canvas.drawColor(res.getColor(R.color.fourth_read_bg));
			textColor = res.getColor(R.color.title_color4);
		} else {
			canvas.drawColor(res.getColor(R.color.first_read_bg));
			textColor = res.getColor(R.color.title_color1);
		}
		mPaint.setColor(textColor);
		mInfoPaint.setColor(textColor);
		mInfoPaint.setTextSize(getInfoSize());

		int visibleWidth = mWidth - mMarginWidth * 2;
		int titleChars = mInfoPaint.breakText(mFileName, true, visibleWidth, null);
		// The title is cut to what fits inside the margins, with its baseline one info size below
		// the top margin.
		canvas.drawText(mFileName.substring(0, titleChars), mMarginWidth, mMarginHeight + getInfoSize(), mInfoPaint);

		int y = getTextTop();
		for (Line line : mLines) {
			// Baselines step by font size plus line space. With font 24 the text top is 15 + 2 *
			// 16 = 47, giving baselines 71, 107 and 143.
			y += mFontSize;
			canvas.drawText(line.text, mMarginWidth, y, mPaint);
			y += getLineSpace();
		}

		String progress = getCurProgress();
		canvas.drawText(progress, mWidth - mMarginWidth - mInfoPaint.measureText(progress), mHeight - mMarginHeight, mInfoPaint);

		for (Long mark : mMarkList) {
			// The ribbon is drawn once if any mark falls in [mBegin, mEnd), the bytes this page
			// shows.
			if (mark >= mBegin && mark < mEnd) {
				drawMark(canvas, res.getColor(R.color.color800d1a));
				break;
			}
		}
	}

	/** A bookmark ribbon in the top right corner. */
	private void drawMark(Canvas canvas, int color) {
		int size = getInfoSize();
		float right = mWidth - mMarginWidth;
		Path path = new Path();
		// The ribbon is one info size wide and two tall, with a notch rising to 1.5 sizes. With
		// font 24 that is 16 by 32, with the notch at 24.
		path.moveTo(right - size, 0);
		path.lineTo(right, 0);
		path.lineTo(right, size * 2);
		path.lineTo(right - size / 2f, size * 3 / 2f);
		path.lineTo(right - size, size * 2);
		path.close();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		canvas.drawPath(path, paint);
	}

	public void destory() {
		if (mBgBitmap != null) {
			mBgBitmap.recycle();
			mBgBitmap = null;
		}
		mBuf = new byte[0];
		mLines.clear();
		mActivity = null;
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int inSampleSize = 1;
		// Doubles the power-of-two sample size while the halved size still covers the request. A
		// 2160x3840 source for 1080x1920 gives 2, and createScaledBitmap then sets the exact size.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
		return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
	}

	private int getInfoSize() {
		return mFontSize * 2 / 3;
	}

	private int getLineSpace() {
		return mFontSize / 2;
	}

	/** Top of the text block, below the chapter title. */
	private int getTextTop() {
		return mMarginHeight + getInfoSize() * 2;
	}

	private int getLinesPerPage() {
		// The space between the text top and a bottom band of margin plus two info sizes. With
		// height 800 and font 24 it is 706, and (706 + 12) / 36 gives 19 lines.
		int textHeight = mHeight - getTextTop() - mMarginHeight - getInfoSize() * 2;
		return Math.max(1, (textHeight + getLineSpace()) / (mFontSize + getLineSpace()));
	}

	/** Lays out the page that starts at from. */
	private void pageDown(int from) {
		List<Line> lines = new ArrayList<Line>();
		int linesPerPage = getLinesPerPage();
		int pos = from;
		while (lines.size() < linesPerPage && pos < mBuf.length) {
			List<Line> para = layoutParagraph(pos);
			for (Line line : para) {
				if (lines.size() < linesPerPage) {
					lines.add(line);
				}
			}
			// Continues from the end of the last line taken, so a paragraph cut at the page bottom
			// resumes on the next page at the cut line.
			pos = lines.get(lines.size() - 1).end;
		}
		mLines = lines;
		mBegin = from;
		mEnd = pos;
	}

	/**
	 * Lays out the page that ends at to: whole paragraphs back from to, cut at the top; near the
	 * start of the chapter it is the first page.
	 */
	private void pageUp(int to) {
		List<Line> lines = new ArrayList<Line>();
		int linesPerPage = getLinesPerPage();
		int pos = to;
		while (lines.size() < linesPerPage && pos > 0) {
			// Starting one byte back makes the newline that ends the previous paragraph part of
			// that paragraph. The scan then stops just after the newline before it.
			int paraStart = pos - 1;
			while (paraStart > 0 && mBuf[paraStart - 1] != '\n') {
				paraStart--;
			}
			List<Line> para = new ArrayList<Line>();
			for (Line line : layoutParagraph(paraStart)) {
				// Only lines that begin before pos are kept, so a paragraph split by the following
				// page contributes just its upper lines.
				if (line.start < pos) {
					para.add(line);
				}
			}
			lines.addAll(0, para);
			pos = paraStart;
		}
		// Back at the start of the chapter with room left: the first page is laid out in full.
		if (lines.size() < linesPerPage) {
			pageDown(0);
			return;
		}
		// Overflow is removed from the top, so the page keeps its bottom lines and mBegin becomes
		// the first kept line's start.
		while (lines.size() > linesPerPage) {
			lines.remove(0);
		}
		mLines = lines;
		mBegin = lines.get(0).start;
		mEnd = lines.get(lines.size() - 1).end;
	}

	/** Breaks the paragraph starting at start (up to and with its '\n') into lines of the page width. */
	private List<Line> layoutParagraph(int start) {
		int paraEnd = start;
		while (paraEnd < mBuf.length && mBuf[paraEnd] != '\n') {
			paraEnd++;
		}
		// The newline is included in the byte range but stripped from the text, along with any CR.
		// The last line of a paragraph therefore ends on the next paragraph's first byte.
		if (paraEnd < mBuf.length) {
			paraEnd++;
		}
		List<Line> lines = new ArrayList<Line>();
		try {
			String charset = Constant.ONLINE_CHAPTER_CHARSET;
			String text = new String(mBuf, start, paraEnd - start, charset).replaceAll("[\r\n]+$", "");
			int visibleWidth = mWidth - mMarginWidth * 2;
			int lineStart = start;
			do {
				// At least one character goes on each line, so an over-wide glyph still advances.
				// An empty paragraph yields count 1 against length 0, giving one empty line that
				// spans its newline.
				int count = Math.max(1, mPaint.breakText(text, true, visibleWidth, null));
				if (count >= text.length()) {
					lines.add(new Line(text, lineStart, paraEnd));
					break;
				}
				String lineText = text.substring(0, count);
				// Byte ends come from re-encoding the line text. For example, 12 three-byte
				// characters advance lineStart by 36.
				int lineEnd = Math.min(paraEnd, lineStart + lineText.getBytes(charset).length);
				lines.add(new Line(lineText, lineStart, lineEnd));
				text = text.substring(count);
				lineStart = lineEnd;
			} while (true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return lines;
	}
}
