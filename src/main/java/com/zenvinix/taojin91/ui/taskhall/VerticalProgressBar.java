/*
 * Draws a standard ProgressBar turned on its side so it fills from bottom to top, by swapping
 * width and height in measuring, sizing and drawing.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VerticalProgressBar extends ProgressBar {
	
	public VerticalProgressBar(Context context) {
		super(context);
	}

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
     }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
  
	@Override  
    protected synchronized void onDraw(Canvas c){
        // Rotating by -90 degrees and shifting by the height moves the horizontal drawing into the
        // view, with its start at the bottom edge.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        
        super.onDraw(c);
    }
  
    @Override  
    protected synchronized void onMeasure(int widtSpec, int heightSpec) {
        // Specs are passed swapped and the result swapped back, so the bar measures as a
        // horizontal one of the rotated size.
        super.onMeasure(heightSpec, widtSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
  
    /*
     * 实测竖向这么一设置之后，按照正常逻辑进行设置就可以了
     * 
     * 即 android:max="100" android:progress="10"
     * */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldw, oldh);
    }
}
