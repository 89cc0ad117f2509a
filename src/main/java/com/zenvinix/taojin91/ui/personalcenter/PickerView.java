/*
 * Draws a vertical wheel of strings with the selected entry at the vertical centre and every other
 * entry stacked above and below at itemSpacing, each shrinking and fading with distance from the
 * centre. Scrolling never changes selectedIndex: drags and scrollBy add to a pixel offset and,
 * once it passes half a spacing, rotate the list by one entry and pull the offset back, so the
 * list wraps around. On release, startSnap schedules a PickerTimerTask every 10 ms on a Timer,
 * while animateTo runs a PickerScrollThread; both get the shared handler. notifySelected passes
 * the centre entry to the listener. Sizes come from onMeasure, and nothing is drawn before it has
 * run.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.util2.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class PickerView  extends View{
    List<String> items;
    int selectedIndex;
    private Context context;
    private Paint textPaint;
    /**
     * Starting sizes only; onMeasure replaces both with 20 dp and 13 dp.
     */
    private float maxTextSize = Utils.dipToPx(AppConfig.appContext, 15);
    private float minTextSize = Utils.dipToPx(AppConfig.appContext, 12);
    private float maxAlpha = 255;
    private float minAlpha = 120;
    private int textColor = 0x2D2D2D;// 文本颜色
    ValueCallback2 selectListener;
    PickerTimerTask scrollTask ;
    private Timer timer;
    private int viewWidth;
    private int viewHeight;
    private boolean measured = false;
    private GestureDetector gestureDetector;
    private PickerScrollThread flingThread;
    
    private float lastTouchY;
    float offset = 0;
    /**
     * Static, so every PickerView shares one spacing and the most recently measured view sets it.
     */
    public static float itemSpacing;

    Handler handler = new PickerHandler(this);
    
    public PickerView(Context context){
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attr){
        super(context, attr);
        init();
    }
    
    /**
     * Gives 1 at the centre and falls to 0 one spacing away: with acos 100 and offset 50, 1 - 0.25
     * = 0.75; offsets of 100 or more clamp to 0.
     */
    private static float calcAlpha(float acos, float offset){
    	float r = (float)(1 - Math.pow(offset / acos, 2));
    	return r < 0 ? 0 : r;
    }
    
    /**
     * Moving the first entry to the end lowers every index by one, so the entry below the centre
     * slot becomes the selection while selectedIndex stays put.
     */
    private void rotateUp(){
    	String lastItem = items.get(0);
    	items.remove(0);
    	items.add(lastItem);
    }
    
    /**
     * Moving the last entry to the front slides the entry above the centre slot into
     * selectedIndex.
     */
    private void rotateDown(){
    	String lastItem = items.get(items.size() - 1);
    	items.remove(items.size() - 1);
    	items.add(0, lastItem);
    }
    
    private void init(){
        timer = new Timer();
        items= new ArrayList<String>();
        
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        
        PickerGestureListener listener = new PickerGestureListener(this);
        
        gestureDetector = new GestureDetector(this.context, listener);
    }

    static void clearScrollTask(PickerView view){
    	view.scrollTask = null;
    }

    final void startSnap(){
		// An offset this close to zero counts as settled, so no timer task is started.
		if(Math.abs(offset) < 0.0001){
			offset = 0;
		}else{
			// Only one snap task runs at a time; a new snap cancels the previous one.
			if(scrollTask != null){
				scrollTask.cancel();
				scrollTask = null;
			}

			scrollTask = new PickerTimerTask(this, handler);
			// onDetachedFromWindow cancels and drops the timer, so it is recreated here when
			// needed.
			if(timer == null){
				timer = new Timer();
			}
			// Runs immediately and then every 10 ms until cancelled.
			timer.schedule(scrollTask, 0, 10);
		}
    }

    static void notifySelected(PickerView view){
    	if(view.selectListener != null){
    		// Reports the entry in the centre slot, which after rotations is the visible selection
    		// even though selectedIndex itself has not moved.
    		view.selectListener.onSelected(view.items.get(view.selectedIndex));
    	}
    }
    
    public final void scrollBy(float y){
    	offset += y;
    	// At most one rotation per call: with spacing 100 and offset 40, scrollBy(20) gives 60,
    	// rotates down and leaves -40, so the entry stays where it was drawn while the centre
    	// entry changes.
    	if(offset > itemSpacing / 2){
			this.rotateDown();
			offset -= itemSpacing;
		}else if(offset < -itemSpacing / 2){
			this.rotateUp();
			offset += itemSpacing;
		}
    	invalidate();
    }
    
    public final void animateTo(int value){
    	// Only one fling thread runs; the old one is told to stop before a new one starts.
    	if(flingThread != null){
    		flingThread.setRunning(false);
    		flingThread = null;
    	}
    	
    	flingThread = new PickerScrollThread(this, value, handler);
    	flingThread.setRunning(true);
    	flingThread.start();
    }
    
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if(measured){
            // The centre entry uses the raw offset, so it is largest and most opaque at offset 0
            // and shrinks as it is dragged away.
            float va = calcAlpha(viewHeight / 7f, offset);
        	float textSize = (maxTextSize - minTextSize) * va + minTextSize;
        	textPaint.setTextSize(textSize);
            textPaint.setAlpha((int)(minAlpha + (maxAlpha - minAlpha) * va));
            float x = (float) (viewWidth / 2.0);
            float y = (float) (viewHeight / 2.0 + offset);
            Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
            // Subtracting the midpoint of the font's top and bottom centres the glyphs vertically
            // on y instead of resting them on it.
            float baseline = (float)(y - (fmi.bottom / 2.0 + fmi.top / 2.0));

            // Requires a non-empty list; with an empty one, items.get throws here.
            canvas.drawText(items.get(selectedIndex), x, baseline, textPaint);

        	// Draws every entry above the centre, visible or not; the next loop does the same
        	// below.
        	for(int i = 1; ; i++){
        		if(selectedIndex - i >= 0){
        			drawItem(canvas, i, -1);
        		}else{
        			break;
        		}
        	}
        	

        	for(int i = 1; ; i++){
        		if(selectedIndex + i < items.size()){
        			drawItem(canvas, i, 1);
        		}else{
        			break;
        		}
        	}
        }
    }
    
    // 绘制选中项上方(direction为-1)或下方(direction为1)的第level个item
    private void drawItem(Canvas canvas, int level, int direction){
    	// Distance from the centre, shifted by the offset in the drawing direction; the entry
    	// lands at the centre plus direction times this, so all entries move together. Example:
    	// spacing 100, offset 30, level 1 above gives 70, drawn 70 px above centre.
    	float offsetItem = itemSpacing * level + direction * offset;
        float va = calcAlpha(viewHeight / 7f, offsetItem);
    	float textSize = (maxTextSize - minTextSize) * va + minTextSize;
    	textPaint.setTextSize(textSize);
        // At rest every neighbour gets the minimum alpha; only while offset is nonzero does alpha
        // follow va.
        if(offset == 0){
        	textPaint.setAlpha((int)minAlpha);
        }else{
        	textPaint.setAlpha((int)(minAlpha + (maxAlpha - minAlpha) * va));
        }
        float halfViewItemHeight = (float) (offsetItem * direction + viewHeight / 2.0);
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        float baseline = (float)(halfViewItemHeight - (fmi.bottom / 2.0 + fmi.top / 2.0));

        canvas.drawText(items.get(selectedIndex + direction * level), (float) (viewWidth / 2.0), baseline, textPaint);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //计算控件的高度和宽度
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // 每个item的间距
        itemSpacing = viewHeight / 7;
        // itemSpacing above uses integer division, so a height of 705 gives 100 and seven rows of
        // spacing fit in the view.
        maxTextSize = Utils.dipToPx(AppConfig.appContext, 20);
        minTextSize = Utils.dipToPx(AppConfig.appContext, 13);
        measured = true;
        invalidate();
    }
    
    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Dropping the task and cancelling the timer stops scheduled snap steps once the view
        // leaves the window.
        scrollTask = null;
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getActionMasked()){
		case MotionEvent.ACTION_DOWN:
			Log.e("tag", "ACTION_DOWN");
			// A new touch stops any fling or snap in progress so the finger takes over the offset.
			if(flingThread != null){
				flingThread.setRunning(false);
				flingThread = null;
			}if(scrollTask != null){
				scrollTask.cancel();
				scrollTask = null;
			}
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			Log.e("tag", "ACTION_MOVE");
			float currentY = event.getY();
			// Same wrap logic as scrollBy, applied to the finger's movement since the previous
			// event.
			offset += currentY - lastTouchY;
			if(offset > itemSpacing / 2){
				this.rotateDown();
				offset -= itemSpacing;
			}else if(offset < -itemSpacing / 2){
				this.rotateUp();
				offset += itemSpacing;
			}
			lastTouchY = currentY;
	        invalidate();
			break;
		case MotionEvent.ACTION_UP:
			Log.e("tag", "ACTION_UP");
			this.startSnap();
			break;
		}
    	
        // Every event also goes to the gesture detector, whose return value becomes the result.
        return gestureDetector.onTouchEvent(event);
	}

    /**
     * 设置数据
     * @param datas 
     */
    public void setData(List<String> datas){
        items = datas;
        // The caller's list is kept, not copied, and rotations reorder it in place; the middle
        // index is the centre slot, e.g. 2 for 5 entries.
        selectedIndex = datas.size() / 2;
        invalidate();     
    }

    /**
     * 选中回调
     * @param onSelectListener
     */
    public void setOnSelectListener(ValueCallback2 onSelectListener){
        selectListener = onSelectListener;
    }
    
    public void setSelected(int selected){
        selectedIndex = selected;
        // Rotates the chosen entry to the middle index: with 5 entries and selected 4, distance is
        // -2, so two rotateUp calls bring it to index 2; selected 0 gives +2 and two rotateDown
        // calls.
        int distance = items.size() / 2 - selectedIndex;
        if(distance < 0){
        	for(int i = 0; i < -distance; i++){
        		this.rotateUp();
        		selectedIndex--;
        	}
        }else if(distance > 0){
        	for(int i = 0; i < distance; i++){
        		this.rotateDown();
        		selectedIndex++;
        	}
        }
        invalidate();
    }
    
    public void setSelected(String selected){
        // Only the first equal entry is used; a value not in the list changes nothing.
        for (int i = 0; i < items.size(); i++){
            if(items.get(i).equals(selected)){
                setSelected(i);
                break;
            }
        }
    }
    
}
