/*
 * A toggle button that swaps its text, text color and background between a checked and an
 * unchecked look. init reads both looks from XML attributes and then calls setup, which applies
 * the starting state, padding and the click handler. A click runs onClick, then toggle, then
 * setChecked, then setCheckedInternal, which stores the state, applies the visuals and notifies
 * the listener. setCheckedNoEvent applies the same visuals without notifying. The background
 * setters replace one drawable and re-run setup with the current state.
 */
package com.dordavio.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.dordavio.commonbits.utils.BitmapUtils;
import com.dordavio.commonbits.utils.DisplayUtils;
import com.dordavio.widget.R;

public class CheckableAppCompatButton extends AppCompatButton
        implements View.OnClickListener, Checkable {


    /**
     * Receives the new state from setCheckedInternal, which setChecked and toggle both reach;
     * setCheckedNoEvent never calls it.
     */
    public interface OnCheckedChangeListener {
        void onCheckChanged( boolean checked );
    }

    /**
     * Chosen once in init and applied by setCheckedInternal and setCheckedNoEvent according to the
     * state.
     */
    private String mCheckedText, mUncheckedText;
    private int mCheckedTextColor, mUncheckedTextColor;
    /**
     * Filled only when the matching background drawable attribute is absent, and then only used to
     * tint createNormalDrawable.
     */
    private int mUncheckedBackgroundColor, mCheckedBackgroundColor;

    /**
     * Also set through setOnCheckedChangeListener; while null, state changes notify no one.
     */
    public OnCheckedChangeListener mCheckListener;
    private Drawable mCheckedBackgroundDrawable, mUncheckedBackgroundDrawable;
    /**
     * Read by isChecked, toggle and getBackground, so it must change together with the applied
     * visuals.
     */
    private boolean mChecked;

    public CheckableAppCompatButton( Context context ) {
        this( context, null );
    }

    public CheckableAppCompatButton( Context context, AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public CheckableAppCompatButton( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
        // Runs after the AppCompat constructor, so getText already holds any android:text from the
        // layout.
        init( context, attrs );
    }

    @SuppressWarnings("ConstantConditions")
    private void init( Context context, AttributeSet attrs ) {

        int mCheckedTextId, mUncheckedTextId;
        boolean setAsDefaultChecked = false;

        // The constructor's defStyleAttr is not passed here, so these custom attributes get no
        // default style.
        TypedArray typedArray
                = context.obtainStyledAttributes( attrs,
                R.styleable.CheckableAppCompatButton,
                0, 0 );
        try {
            setAsDefaultChecked
                    = typedArray.getBoolean( R.styleable.CheckableAppCompatButton_defaultCheckedState,
                    false );

            // Text set through android:text wins and is used for both states; checkedText and
            // uncheckedText are then ignored.
            if ( getText() != null && getText().length() > 0 ) {
                mCheckedText = getText().toString();
                mUncheckedText = getText().toString();
            } else {

                // A result of -1 means the attribute is not a resource reference, so its raw text
                // is read instead; that text is null when the attribute is absent.
                mCheckedTextId = typedArray.getResourceId( R.styleable.CheckableAppCompatButton_checkedText, -1 );
                if ( mCheckedTextId == -1 )
                    mCheckedText = ( String ) typedArray.getText( R.styleable.CheckableAppCompatButton_checkedText );
                else
                    mCheckedText = context.getString( mCheckedTextId );

                mUncheckedTextId = typedArray.getResourceId( R.styleable.CheckableAppCompatButton_uncheckedText, -1 );
                if ( mUncheckedTextId == -1 )
                    mUncheckedText = ( String ) typedArray.getText( R.styleable.CheckableAppCompatButton_uncheckedText );
                else
                    mUncheckedText = context.getString( mUncheckedTextId );
            }

            // Defaults: white text when checked, black when unchecked.
            mCheckedTextColor =
                    typedArray.getColor( R.styleable.CheckableAppCompatButton_checkedTextColor
                            , ContextCompat.getColor( getContext(), android.R.color.white ) );
            mUncheckedTextColor =
                    typedArray.getColor( R.styleable.CheckableAppCompatButton_uncheckedTextColor
                            , ContextCompat.getColor( getContext(), android.R.color.black ) );

            // A background drawable attribute takes precedence over the color attribute. Below API
            // 21 the drawable is loaded through ContextCompat from the attribute's resource id.
            if ( typedArray.hasValue(R.styleable.CheckableAppCompatButton_checkedBackgroundDrawable) ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    mCheckedBackgroundDrawable = typedArray.getDrawable( R.styleable.CheckableAppCompatButton_checkedBackgroundDrawable );
                else
                    mCheckedBackgroundDrawable = ContextCompat.getDrawable( getContext(), typedArray.getResourceId(R.styleable.CheckableAppCompatButton_checkedBackgroundDrawable, 0 ));
            } else {
                // Without a drawable, the checked background is the drop-shadow drawable tinted
                // with the color, which defaults to button_color.
                mCheckedBackgroundColor =
                        typedArray.getColor( R.styleable.CheckableAppCompatButton_checkedBackgroundColor,
                                ContextCompat.getColor(getContext(), R.color.button_color) );
                mCheckedBackgroundDrawable = createNormalDrawable( mCheckedBackgroundColor );
            }

            if ( typedArray.hasValue( R.styleable.CheckableAppCompatButton_uncheckedBackgroundDrawable) ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    mUncheckedBackgroundDrawable = typedArray.getDrawable( R.styleable.CheckableAppCompatButton_uncheckedBackgroundDrawable );
                else
                    mUncheckedBackgroundDrawable = ContextCompat.getDrawable( getContext(), typedArray.getResourceId(R.styleable.CheckableAppCompatButton_uncheckedBackgroundDrawable, 0) );
            } else {
                // The unchecked color defaults to white before tinting.
                mUncheckedBackgroundColor =
                        typedArray.getColor( R.styleable.CheckableAppCompatButton_uncheckedBackgroundColor,
                                ContextCompat.getColor( getContext(), android.R.color.white ) );
                mUncheckedBackgroundDrawable = createNormalDrawable( mUncheckedBackgroundColor );
            }
        } finally {
            // Done in finally so the TypedArray is recycled even if a read throws.
            typedArray.recycle();
        }

        // Runs last so every field is set before the first state is applied. The listener is still
        // null here, so construction fires no callback.
        setup( setAsDefaultChecked );

    }

    /**
     * Each drawable setter re-runs setup. That reapplies the current state, padding and click
     * handler, and also fires the listener if one is set.
     */
    public void setCheckedDrawable(Drawable drawable){
        mCheckedBackgroundDrawable = drawable;
        setup( mChecked );
    }

    public void setCheckedDrawable( int resource ) {
        mCheckedBackgroundDrawable = ContextCompat.getDrawable( getContext(), resource );
        setup( mChecked );
    }

    public void setUnCheckedDrawable( Drawable drawable ) {
        mUncheckedBackgroundDrawable = drawable;
        setup( mChecked );
    }

    public void setUncheckedDrawable( int resourceId ) {
        mUncheckedBackgroundDrawable = ContextCompat.getDrawable( getContext(), resourceId );
        setup( mChecked );
    }

    /**
     * Loads the drop-shadow drawable and tints it with the given color.
     */
    private Drawable createNormalDrawable( int color ) {
        Drawable normalDrawable = ContextCompat.getDrawable( getContext(), R.drawable.button_with_drop_shadow );
        BitmapUtils.tintDrawable( normalDrawable, color );

        return normalDrawable;
    }

    private void setup( boolean defaultChecked ) {
        // In the layout preview only a fixed placeholder look is shown; no state, padding or click
        // handler is set up.
        if ( isInEditMode() ) {
            setText( "ButtonText" );
            setTextColor( ContextCompat.getColor( getContext(), android.R.color.white) );
            setBackground( createNormalDrawable( ContextCompat.getColor( getContext(), R.color.button_color)) );
        } else {
            // 4 dp is converted to pixels for the current display density.
            int padding = DisplayUtils.dpToPx( 4, getContext() );

            setChecked( defaultChecked );
            // setBackground can replace the view's padding with the drawable's own padding, so
            // padding is applied after setChecked.
            setPadding( padding, padding, padding, padding );
            // The button is its own click listener; another setOnClickListener call replaces it
            // and clicks stop toggling.
            setOnClickListener( this );
        }
    }

    public void setOnCheckedChangeListener( OnCheckedChangeListener mCheckListener ) {
        this.mCheckListener = mCheckListener;
    }


    @Override
    public void onClick( View v ) {
        toggle();
    }

    @Override
    public void setChecked( boolean checked ) {
        setCheckedInternal( checked );
    }

    /**
     * The listener is called on every call, even when the state did not change.
     */
    private void setCheckedInternal( boolean isChecked ) {
        mChecked = isChecked;

        setText( isChecked ? mCheckedText : mUncheckedText );
        setTextColor( isChecked ? mCheckedTextColor : mUncheckedTextColor );
        setBackground( isChecked ? mCheckedBackgroundDrawable : mUncheckedBackgroundDrawable );

        if ( mCheckListener != null )
            mCheckListener.onCheckChanged( isChecked );
    }

    /**
     * Use this to sync the state from code without echoing a callback back to the listener.
     */
    public void setCheckedNoEvent( boolean isChecked ) {
        mChecked = isChecked;

        setText( isChecked ? mCheckedText : mUncheckedText );
        setTextColor( isChecked ? mCheckedTextColor : mUncheckedTextColor );
        setBackground( isChecked ? mCheckedBackgroundDrawable : mUncheckedBackgroundDrawable );

    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked( !mChecked );
    }

    /**
     * Returns the drawable for the current state rather than the view's stored background.
     */
    @Override
    public Drawable getBackground() {
        if (isChecked()) {
            return mCheckedBackgroundDrawable;
        } else {
            return mUncheckedBackgroundDrawable;
        }
    }

}
