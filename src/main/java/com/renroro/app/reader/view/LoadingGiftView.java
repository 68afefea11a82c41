/*
 * Plays an animated GIF resource by decoding it into an android.graphics.Movie and redrawing the
 * view on every frame. The frame time comes from the uptime elapsed since the first draw, wrapped
 * by the movie's duration. The movie is centred in a 100 dp square. On API 11 and later the view
 * switches to a software layer.
 */
package com.renroro.app.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import brirozo.app.kdbook.R;

public class LoadingGiftView extends View {
	private Movie mMovie;
	Context context ;
	private long mMovieStart;
	float w;
	float h;
	public  LoadingGiftView(Context context, AttributeSet attributeSet) {

		super(context,attributeSet);
		this.context = context;
		if (Build.VERSION.SDK_INT >= 11/* Build.VERSION_CODES.HONEYCOMB */) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}

		mMovie = Movie.decodeStream(getResources().openRawResource(
				R.drawable.loading_gif));
		Drawable d = getResources().getDrawable(R.drawable.loading_gif);

        w = (100 - (float)(d.getIntrinsicWidth()*context.getResources().getDisplayMetrics().density))/2 ;
        h = (100 - (float)(d.getIntrinsicHeight()*context.getResources().getDisplayMetrics().density))/2 ;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		// Zero means the start time is not set yet, so the first draw fixes the start time.
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		if (mMovie != null) {
			int dur = mMovie.duration();
			// A movie can report zero duration, for example a single frame. 1000 ms is used then,
			// which also keeps the modulo below from dividing by zero.
			if (dur == 0) {
				dur = 1000;
			}
			// Example: 2500 ms after the start with a 1000 ms duration, the frame shown is the one
			// at 500 ms.
			int relTime = (int) ((now - mMovieStart) % dur);

			mMovie.setTime(relTime);
			// Centres the movie in a 100 dp square. At density 2 the square is 200 px, so a 120 px
			// wide movie is drawn at x = 40.
			mMovie.draw(canvas, (100*context.getResources().getDisplayMetrics().density-mMovie.width())/2 , (100*context.getResources().getDisplayMetrics().density-mMovie.height())/2 );
			// Asks for another draw at once, which keeps the animation running for as long as the
			// view is drawn.
			invalidate();
		}
	}
}
