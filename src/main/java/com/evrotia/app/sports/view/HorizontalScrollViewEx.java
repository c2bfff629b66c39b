/*
 * Shows or hides two edge indicator views as the content scrolls, scrolls to a computed position
 * for a selected tab, and adds a rubber-band drag at the ends. Both onMeasure and onScrollChanged
 * call setLeftRightView, so the indicators follow any layout or scroll change. At either end a
 * drag shifts the first child and saves its bounds in rect, and on release animation() returns the
 * child and clears rect. Every touch callback tells the ViewPager passed to setmPager not to
 * intercept.
 */
package com.evrotia.app.sports.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewEx extends HorizontalScrollView{
	public View mRightView;
	public View mLeftView;
	/**
	 * Holds the child's bounds from before an edge drag; when it is empty, no offset is pending,
	 * which is what isNeedAnimation checks.
	 */
	private Rect rect = new Rect();
	private float x;
	private View view;
	/**
	 * Stays true until the first move of a gesture, when x is re-anchored to raw screen
	 * coordinates; ACTION_UP sets it back to true.
	 */
	private boolean ACTIONDOWN = true;
	public static final String TAG ="HorizontalScrollViewEx";
	ViewPager mPager;
	
    public HorizontalScrollViewEx(Context context) {
        super(context);
    }

    public HorizontalScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollViewEx(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }
    
    
    
    public ViewPager getmPager() {
		return mPager;
	}

	public void setmPager(ViewPager mPager) {
		this.mPager = mPager;
	}

	/**
	 * Does nothing until initLeftRightView has given both views. At scroll 0 the left indicator
	 * hides; where offset plus extent equals range, the right one hides; anywhere else both show.
	 */
	private void setLeftRightView() {
    	if (mLeftView != null && mRightView != null) {
            final int scrollX = computeHorizontalScrollOffset();
            final int visible = computeHorizontalScrollExtent();
            final int count = computeHorizontalScrollRange();     
            
            int scrollRight = scrollX + visible;
            if (scrollX == 0) {
            	mLeftView.setVisibility(View.INVISIBLE);
            	mRightView.setVisibility(View.VISIBLE);
            	
            } else if (scrollRight == count) {
            	mLeftView.setVisibility(View.VISIBLE);
            	mRightView.setVisibility(View.INVISIBLE);
            } else {
            	mLeftView.setVisibility(View.VISIBLE);
            	mRightView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void initLeftRightView(View leftView, View rightView) {
    	mLeftView = leftView;
    	mRightView = rightView;
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	setLeftRightView();
	}
    
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		setLeftRightView();
	}

	public void setCurrentTab( int left, int right,  int width, int screenwidth){

		int midposition =  left + right;
		// fixed offsets per screen width bucket
		if (screenwidth >= 600){
			midposition = midposition - 520;	
		}else if (screenwidth >= 480){
			midposition = midposition - 393;
		}else if (screenwidth <= 320){
			midposition = midposition - 260;
		}
		// Screen widths from 321 to 479 get no reduction. For example, left 100, right 300, width
		// 80 and screen 480 give 400 - 393 = 7, then (7 - 80) / 2 = -36 after integer division.
		int tmp = (midposition - width) /2;
		smoothScrollTo(tmp, 0);
	}
	
    @Override  
    protected void onFinishInflate() {  
        // Keeps the content child for isNeedMove and the edge drag, so those need inflation to
        // have found a child.
        if (getChildCount() > 0) {  
            view = getChildAt(0);  
        }  
          
    }  
  
    @Override  
    public boolean onTouchEvent(MotionEvent ev) { 
    	if (mPager != null) {
    		mPager.requestDisallowInterceptTouchEvent(true);
    	}
  
        int action = ev.getAction();  
        switch (action) {  
            case MotionEvent.ACTION_DOWN: {  
                 x = ev.getX();  
                break;  
            }  
  
            case MotionEvent.ACTION_MOVE: {  
            	if(ACTIONDOWN){
            		x =  ev.getRawX();  
            		ACTIONDOWN = false;
            	}
                float nowX = ev.getRawX();  
                // Half the distance the finger moved since the last event, positive when it moves
                // left; the child shift below uses it.
                int deltaX =(int) (x - nowX);  
                deltaX = deltaX/2;
                scrollBy(0,deltaX); 
                x = (long) nowX; 
                // at either edge, drag the child itself and remember its original bounds
                if (isNeedMove()&& deltaX != 0) { 
                    if(rect.isEmpty()) {    
                        // Saved once per drag, so the release restores the position from before
                        // any shifting.
                        rect.set(view.getLeft(),view.getTop(),view.getRight(),view.getBottom());  
                    }  
      
                    view.layout(  
                    		view.getLeft() - deltaX,  
                    		view.getTop(),  
                    		view.getRight() - deltaX,  
                    		view.getBottom());  
                }  
                break;  
            }  
            case MotionEvent.ACTION_UP: {
            	ACTIONDOWN = true;
                if (isNeedAnimation()) {  
                    animation();  
                }  
            }  
            break;  
        }  
          
        return super.onTouchEvent(ev);  
    }  
      
    public boolean isNeedMove() {  
        // The largest scroll position is the content width minus the viewport width, so this is
        // true at either end.
        int offset = view.getMeasuredWidth() - getWidth();  
        int scrollX = getScrollX();  
        return scrollX == 0 || scrollX == offset;  
    }  
      
    public boolean isNeedAnimation() {  
        return !rect.isEmpty();  
    }  
      
    public void animation() {  
        // Animates for 500 ms with deceleration, using the current and saved left edges as the
        // start and end translation. It then lays the child back at its saved bounds at once and
        // empties rect, so the next drag saves new bounds.
        TranslateAnimation ta = new TranslateAnimation(  
        		view.getLeft(),  
                rect.left,  
                0,  
                0);  
          
        rect.isEmpty();  
        ta.setDuration(500); 
        ta.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(ta);  
          
        view.layout(  
                rect.left,  
                rect.top,  
                rect.right,  
                rect.bottom);
          
        rect.setEmpty();  
    } 
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {	
    	// This check is repeated in dispatch, intercept and touch handling, so the pager does not
    	// take over drags that start here.
    	if (mPager != null) {
    		mPager.requestDisallowInterceptTouchEvent(true);
    	}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {	
    	if (mPager != null) {
    		mPager.requestDisallowInterceptTouchEvent(true);
    	}
		return super.onInterceptTouchEvent(ev);
	}
	
}
