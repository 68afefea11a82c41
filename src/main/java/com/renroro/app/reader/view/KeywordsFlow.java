package com.renroro.app.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The floating hot-keyword cloud of the search page. feedKeyword collects up to MAX words,
 * go2Show lays them out as clickable TextViews scattered over the view and animates them in,
 * rubKeywords clears them. animType 1 flies the words out from the centre; any other value
 * lets them fall in from outside the view.
 */
public class KeywordsFlow extends FrameLayout implements
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Shared by all instances. A change affects only later feeds; words already held stay.
	 */
	public static int MAX = 10;

	private static final int TEXT_SIZE_MIN = 14;
	private static final int TEXT_SIZE_MAX = 22;
	private static final int[] COLORS = { 0xff800d1a, 0xff46b455,
			0xff4e4e4e, 0xffb22636, 0xff2f7bc0, 0xffd9822b };

	private List<String> vecKeywords = new ArrayList<String>();
	private long animDuration = 800;
	private OnClickListener itemClickListener;
	private Random random = new Random();
	private int pendingAnimType;
	private boolean isPending;

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// onGlobalLayout fires on every layout pass but acts only while a show is pending.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void setDuration(long duration) {
		animDuration = duration;
	}

	public void setOnItemClickListener(OnClickListener listener) {
		itemClickListener = listener;
	}

	public void feedKeyword(String keyword) {
		// Words beyond MAX are dropped without notice; duplicates are kept.
		if (vecKeywords.size() < MAX) {
			vecKeywords.add(keyword);
		}
	}

	public void rubKeywords() {
		// Clears the list only; the words on screen stay until the next go2Show.
		vecKeywords.clear();
	}

	public void go2Show(int animType) {
		// Before the first layout the size is unknown; the words are shown once it is.
		if (getWidth() == 0 || getHeight() == 0) {
			pendingAnimType = animType;
			isPending = true;
			return;
		}
		isPending = false;
		// The old words are removed even when the list is empty, so go2Show with no words clears
		// the view.
		removeAllViews();
		int width = getWidth();
		int height = getHeight();
		int count = vecKeywords.size();
		if (count == 0) {
			return;
		}
		// Each word gets its own row, the rows in shuffled order, and a random place in its row.
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < count; i++) {
			rows.add(i);
		}
		Collections.shuffle(rows, random);
		// Rounded down: a height of 500 with 3 words gives rows at 0, 166 and 332.
		int rowHeight = height / count;
		for (int i = 0; i < count; i++) {
			TextView txt = new TextView(getContext());
			txt.setText(vecKeywords.get(i));
			txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_MIN
					+ random.nextInt(TEXT_SIZE_MAX - TEXT_SIZE_MIN + 1));
			txt.setTextColor(COLORS[random.nextInt(COLORS.length)]);
			txt.setSingleLine(true);
			txt.setGravity(Gravity.CENTER);
			txt.setOnClickListener(itemClickListener);
			txt.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			// A word wider than the view is cut to the view's width.
			int txtWidth = Math.min(txt.getMeasuredWidth(), width);
			int txtHeight = txt.getMeasuredHeight();
			// The word always lies fully inside the view horizontally.
			int x = random.nextInt(width - txtWidth + 1);
			// Centred in its row. A word taller than its row starts at the row's top and overlaps
			// the next row.
			int y = rows.get(i) * rowHeight
					+ Math.max(0, (rowHeight - txtHeight) / 2);
			LayoutParams params = new LayoutParams(txtWidth,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.leftMargin = x;
			params.topMargin = y;
			addView(txt, params);

			AnimationSet animSet = new AnimationSet(true);
			// Words grow from nothing in type 1 and shrink from double size otherwise.
			float fromScale = animType == 1 ? 0f : 2f;
			animSet.addAnimation(new ScaleAnimation(fromScale, 1f, fromScale,
					1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
			animSet.addAnimation(new AlphaAnimation(0f, 1f));
			// Type 1 starts each word at the view's centre. Otherwise a word starts twice as far
			// from the centre on the same side: a word centred 200 px right of centre starts 400
			// px right of it.
			float dx = animType == 1 ? width / 2 - (x + txtWidth / 2)
					: (x + txtWidth / 2 - width / 2);
			float dy = animType == 1 ? height / 2 - (y + txtHeight / 2)
					: (y + txtHeight / 2 - height / 2);
			animSet.addAnimation(new TranslateAnimation(dx, 0, dy, 0));
			animSet.setDuration(animDuration);
			txt.startAnimation(animSet);
		}
	}

	@Override
	public void onGlobalLayout() {
		// Shows the words from a go2Show call that came before the view had a size.
		if (isPending && getWidth() > 0 && getHeight() > 0) {
			go2Show(pendingAnimType);
		}
	}
}
