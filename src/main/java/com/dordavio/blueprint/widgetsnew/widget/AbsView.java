/*
 * Base for custom views that caches size, center and padding, and keeps a padded drawing rectangle
 * in step with them. The constructor loads three typefaces through init and reads the optional
 * max_width and max_height attributes. When a new size exceeds a maximum, onSizeChanged shrinks
 * the view's layout params. The layout pass runs onSizeChanged before onLayout, so the visible
 * rect is first built from the cached padding and then rebuilt in onLayout with the current
 * padding, ready for subclasses to use in onDraw.
 */
package com.dordavio.blueprint.widgetsnew.widget;

import com.dordavio.blueprint.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dordavio.blueprint.prettyprint.TypefaceAdapter;

abstract public class AbsView extends View {

    /**
     * Drawing area inside the padding, in view coordinates, rebuilt on every size change and every
     * layout.
     */
    protected final Rect mVisibleRect = new Rect();

    /**
     * -1 when the attribute is absent, which disables the cap because only positive values are
     * checked.
     */
    protected float mMaxWidth, mMaxHeight;
    protected int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
    protected float mWidth;
    protected float mHeight;

    protected float mCenterX;
    protected float mCenterY;

    protected Typeface mGraphikLightTypeface;
    protected Typeface mGraphikRegularTypeface;
    protected Typeface mGraphikMediumTypeface;

    public AbsView(Context context) {
        this(context, null);
    }

    public AbsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs inside this constructor, so an override in a subclass runs before that subclass's
     * own field initializers.
     */
    public AbsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbsView);
        mMaxWidth = a.getDimension(R.styleable.AbsView_max_width, -1);
        mMaxHeight = a.getDimension(R.styleable.AbsView_max_height, -1);
        a.recycle();
    }

    /**
     * Does nothing while the view has no layout params.
     */
    public void setHeight(int height) {
        if (getLayoutParams() != null) {
            getLayoutParams().height = height;
            requestLayout();
            invalidate();
        }
    }

    public void setWidth(int width) {
        if (getLayoutParams() != null) {
            getLayoutParams().width = width;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Assumes the params are MarginLayoutParams: other types throw ClassCastException and null
     * params throw NullPointerException.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.setMargins(left, top, right, bottom);
        requestLayout();
    }

    protected void init() {
        mGraphikRegularTypeface = TypefaceAdapter.getTypeface(getContext(), "graphik_regular.ttf");
        mGraphikLightTypeface = TypefaceAdapter.getTypeface(getContext(), "graphik_light.ttf");
        mGraphikMediumTypeface = TypefaceAdapter.getTypeface(getContext(), "graphik_medium.ttf");
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mCenterX = mWidth / 2f;
        mCenterY = mHeight / 2f;
        // Example: with max_width 300px, a new width of 450 calls setWidth(300), and the relayout
        // that follows brings a second onSizeChanged with width 300.
        if (mMaxWidth > 0 && mWidth > mMaxWidth) setWidth(Math.round(mMaxWidth));
        if (mMaxHeight > 0 && mHeight > mMaxHeight) setHeight(Math.round(mMaxHeight));

        mVisibleRect.set(mPaddingLeft, mPaddingTop, Math.round(mWidth - mPaddingRight), Math.round(mHeight - mPaddingBottom));
    }

    @Override protected void onLayout(boolean changed,
                                      int left,
                                      int top,
                                      int right,
                                      int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Padding is cached here, so a padding change reaches mVisibleRect only after the next
        // layout.
        mPaddingLeft = getPaddingLeft();
        mPaddingTop = getPaddingTop();
        mPaddingRight = getPaddingRight();
        mPaddingBottom = getPaddingBottom();

        mVisibleRect.set(mPaddingLeft, mPaddingTop, Math.round(mWidth - mPaddingRight), Math.round(mHeight - mPaddingBottom));
    }

    @Override protected void onDraw(Canvas canvas) {
    }
}
