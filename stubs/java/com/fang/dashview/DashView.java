// Stand-in for DashView (com.fang.dashview, not served on Maven Central): only the members the app calls.
// Draws a grey dashed line along the view's longer side.
package com.fang.dashview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DashView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        paint.setColor(0xFFCCCCCC);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{4 * d, 3 * d}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        paint.setStrokeWidth(Math.max(1, Math.min(w, h)));
        if (w >= h) canvas.drawLine(0, h / 2f, w, h / 2f, paint);
        else canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
    }
}
