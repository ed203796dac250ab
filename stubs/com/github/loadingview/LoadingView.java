// Stand-in for the LoadingView widget library (not served here): a solid dot shown while it runs.
package com.github.loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x62, 0x00, 0xEE));
    }

    /** Shows the loading animation. */
    public void start() {
        setVisibility(VISIBLE);
    }

    /** Hides the loading animation. */
    public void stop() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
