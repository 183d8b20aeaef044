/*
 * Positions a CoordinatorLayout child as a bottom sheet that rests at one of several tops:
 * expanded at mMinOffset, the anchor at anchorPoint, collapsed at mMaxOffset, or hidden at the
 * parent height. Direct drags reach mDragCallback through ViewDragHelper from
 * onInterceptTouchEvent and onTouchEvent. Drags over an inner scrolling view arrive as nested
 * scroll calls, which move the sheet by hand and measure speed with ScrollVelocityTracker. Both
 * paths choose a target state, slide the view there, and post SettleRunnable each frame until the
 * helper stops. The state is then committed through setStateInternal, which also notifies the
 * registered callbacks. onLayoutChild must run first, because it computes the offsets and creates
 * the helper and the weak view references that every other path reads.
 */
package com.dordavio.blueprint.widget.behavior

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.NestedScrollingChild
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.dordavio.blueprint.R
import java.lang.ref.WeakReference
import java.util.Vector
import kotlin.math.abs

/**
 * Each onLayoutChild replaces mViewRef, so an instance tracks the child it last laid out.
 */
class AnchorPointBottomSheetBehavior<V : View> : CoordinatorLayout.Behavior<V> {
    companion object {
        /**
         * Pixel top used for anchorPoint until an attribute, or an anchorPointPercent below 1,
         * replaces it.
         */
        private const val DEFAULT_ANCHOR_POINT = 700
        /**
         * shouldHide hides the sheet when its projected top lies more than this fraction of
         * peekHeight below the collapsed top.
         */
        private const val HIDE_THRESHOLD = 0.5f
        /**
         * Scales a release velocity into a projected travel distance in shouldHide; 2000 px/s adds
         * 200 px.
         */
        private const val HIDE_FRICTION = 0.1f

        /**
         * Only the behavior's class is checked, because V is erased at runtime. Throws
         * IllegalArgumentException when the view is not in a CoordinatorLayout or carries another
         * behavior.
         */
        fun <V : View> from(view: V): AnchorPointBottomSheetBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            val behavior = params.behavior
            return behavior as? AnchorPointBottomSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with AnchorPointBottomSheetBehavior")
        }
    }

    /**
     * Listeners added through addBottomSheetCallback. onStateChanged runs from setStateInternal,
     * and onSlide runs from dispatchOnSlide on every drag, settle frame or nested scroll move.
     */
    abstract class BottomSheetCallback {
        abstract fun onStateChanged(bottomSheet: View, newState: AnchorPointState)
        abstract fun onSlide(
            bottomSheet: View,
            slideOffset: Float,
            slideDirection: SlideDirection
        )
    }

    /**
     * Extreme points of the bottom sheet in normal (expanded) state.
     */
    private var mMaxOffset: Int = 0
    /**
     * Top of the sheet when expanded: the parent height minus the sheet height, never below 0.
     * mMaxOffset above is the collapsed top, the parent height minus peekHeight.
     */
    private var mMinOffset: Int = 0
    /**
     * Parent height from the last layout. It is the top of a hidden sheet and the lower end of the
     * drag range when hideable.
     */
    private var mParentHeight: Int = 0

    /**
     * Set on each onLayoutChild. Before the first layout, get() returns null, so state changes
     * skip the animation and the notifications.
     */
    private var mViewRef: WeakReference<V>? = null
    /**
     * First NestedScrollingChild found inside the sheet at layout; nested scroll calls from any
     * other target are ignored.
     */
    private var mNestedScrollingChildRef: WeakReference<View?>? = null
    /**
     * Created on the first addBottomSheetCallback. While it is null, notifications are skipped.
     */
    private var mCallback: Vector<BottomSheetCallback>? = null

    /**
     * Fed by onNestedPreScroll and cleared on each ACTION_DOWN in onInterceptTouchEvent;
     * onStopNestedScroll reads its last velocity.
     */
    private val mScrollVelocityTracker = ScrollVelocityTracker()
    /**
     * Created once in onLayoutChild. Until then, the ?. calls skip all drag handling.
     */
    private var mViewDragHelper: ViewDragHelper? = null
    /**
     * Set when the sheet is not shown, or on an ACTION_DOWN outside both the sheet and its
     * scrolling child; cleared on the next UP or CANCEL seen in onInterceptTouchEvent.
     */
    private var mIgnoreEvents: Boolean = false
    /**
     * Tells onStopNestedScroll whether onNestedPreScroll ran since the nested scroll started; it
     * only settles when it did.
     */
    private var mNestedScrolled: Boolean = false
    /**
     * Platform minimum fling velocity in px/s. Nested scroll velocities within plus or minus this
     * value count as no fling.
     */
    private var mMinimumVelocity: Float = 0.toFloat()
    /**
     * Position of the last ACTION_DOWN seen by onInterceptTouchEvent. Touch slop and the
     * downward-move check in onTouchEvent are measured from mInitialY.
     */
    private var mInitialX: Int = 0
    private var mInitialY: Int = 0
    /**
     * True while the current gesture started over the scrolling child. tryCaptureView then
     * refuses, which leaves the drag to nested scrolling.
     */
    private var mTouchingScrollingChild: Boolean = false
    /**
     * Id of the pointer that went down on the scrolling child, otherwise invalid; tryCaptureView
     * compares against it when the sheet is expanded.
     */
    private var mActivePointerId: Int = 0
    /**
     * Peek height as a fraction of the screen height (ie, 0 to 1)
     */
    var peekHeightPercent: Float = -1f

    /**
     * Gets/Sets the anchor point of the bottom sheet,
     */
    /**
     * Sets the anchor point of the bottom sheet,
     */
    var anchorPoint: Int = DEFAULT_ANCHOR_POINT
    /**
     * Share of the parent height that the sheet shows at the anchor; values above 1 are stored as
     * 1. onLayoutChild recomputes anchorPoint from it only when it is below 1. Example: 0.4 with a
     * 2000 px parent gives an anchor top of 1200.
     */
    var anchorPointPercent: Float = 1f
        set(value) {
            field = minOf(1f, value)
        }
    /**
     * When false, releases and flings that would collapse end at the anchor instead, and downward
     * nested scrolling stops at anchorPoint.
     */
    var collapsible: Boolean = true

    /**
     * Gets/Sets what state a sheet will end up in when user swipe up on it
     */
    /**
     * Define what state a sheet can end up in when user swipe up on it
     */
    var expandSwipeTo: AnchorPointState = AnchorPointState.Collapsed
    /**
     * Checked only by onStartNestedScroll and onNestedPreFling, so direct drags through
     * ViewDragHelper still move a locked sheet.
     */
    var locked: Boolean = false

    /**
     * Sheet state
     */
    private var mState: AnchorPointState = AnchorPointState.Anchor
    /**
     * Last state other than Dragging or Settling. onStopNestedScroll and the non-collapsible rule
     * in onTouchEvent decide from it, because mState reads Dragging mid-gesture.
     */
    private var mLastStableState: AnchorPointState = AnchorPointState.Anchor

    /**
     * Gets/Sets whether this bottom sheet can hide when it is swiped down
     */
    var hideable: Boolean = false

    /**
     * Gets/Sets the height of the bottom sheet when it is collapsed.
     */
    /**
     * Sets the height of the bottom sheet when it is collapsed.
     */
    var peekHeight: Int = 0
        set(value) {
            field = maxOf(0, value)
            // Keeps the collapsed top in step using the last known parent height; onLayoutChild
            // recomputes it with a floor of mMinOffset.
            mMaxOffset = mParentHeight - value
        }

    /**
     * Gets/Sets the state of the bottom sheet. The bottom sheet will change its layout to match
     * its new state.
     */
    var state: AnchorPointState
        get() = mState
        set(value) {
            // An equal value returns at once, so reassigning the current state neither animates
            // nor notifies.
            if (value == mState) {
                return
            }

            // Only these states, and Hidden on a hideable sheet, are stored. Any other value
            // leaves mState unchanged but still reaches startSettlingAnimation, which throws
            // IllegalArgumentException for it.
            if (value is AnchorPointState.Collapsed
                || value is AnchorPointState.Expanded
                || value is AnchorPointState.Anchor
                || value is AnchorPointState.ForceHidden
            ) {
                mLastStableState = value
                mState = value
            } else if (value is AnchorPointState.Hidden && hideable) {
                mLastStableState = value
                mState = value
            }

            // Without a laid-out view the state is only stored, and onLayoutChild places the sheet
            // at it later.
            val child = mViewRef?.get() ?: return
            child.parent?.let {
                // While a layout is pending, the animation is posted instead of started, so it
                // runs after that layout has refreshed the offsets.
                if (it.isLayoutRequested && ViewCompat.isAttachedToWindow(child)) {
                    child.post { startSettlingAnimation(child, value) }
                    return
                }
            }

            startSettlingAnimation(child, value)
        }

    /**
     * Receives ViewDragHelper events for direct drags. It decides capture, clamps the sheet to a
     * vertical range, and on release picks the resting top and state.
     */
    private val mDragCallback = object : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // A drag is already underway, so no second capture is allowed.
            if (mState is AnchorPointState.Dragging) {
                return false
            }

            if (mTouchingScrollingChild) {
                return false
            }

            // When expanded, a drag by the pointer that went down on the scrolling child is
            // refused while that content can still scroll toward its top.
            if (mState is AnchorPointState.Expanded && mActivePointerId == pointerId) {
                val scroll = mNestedScrollingChildRef?.get()
                if (scroll != null && scroll.canScrollVertically(-1)) {
                    // Let the content scroll up
                    return false
                }
            }

            // Only the sheet itself is captured, never the parent's other children.
            return mViewRef?.get() == child
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // Drag moves and settle frames both report slide progress; dy is negative when moving
            // up.
            dispatchOnSlide(top, dy)
        }

        override fun onViewDragStateChanged(state: Int) {
            // Only the start of a drag is mirrored here; onViewReleased and SettleRunnable set the
            // resting states.
            if (state == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(AnchorPointState.Dragging)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            var top: Int
            var state: AnchorPointState
            // Negative yvel is upward. A sheet released below the anchor stops at the anchor, and
            // one released at or above it goes to expanded. The first condition requires the
            // anchor to lie below the expanded top.
            if (yvel < 0) { // Moving up
                val currentTop = releasedChild.top
                if (mMinOffset + 1 <= anchorPoint && currentTop - 1 >= anchorPoint) {
                    top = anchorPoint
                    state = AnchorPointState.Anchor
                } else {
                    top = mMinOffset
                    state = AnchorPointState.Expanded
                }
            } else if (hideable && shouldHide(releasedChild, yvel)) {
                top = mParentHeight
                state = AnchorPointState.Hidden
            } else if (yvel == 0f) {
                val currentTop = releasedChild.top
                val fromMin = abs(currentTop - mMinOffset)
                val fromMax = abs(currentTop - mMaxOffset)
                val fromAnchor = abs(currentTop - anchorPoint)

                if (anchorPoint > mMinOffset && fromAnchor < fromMin && fromAnchor < fromMax) {
                    top = anchorPoint
                    state = AnchorPointState.Anchor
                } else if (fromMin < fromMax) {
                    top = mMinOffset
                    state = AnchorPointState.Expanded
                } else {
                    top = mMaxOffset
                    state = AnchorPointState.Collapsed
                }
            } else {
                // A downward release that does not hide stops at the anchor only when
                // expandSwipeTo is Anchor and the sheet is still above the anchor; otherwise it
                // collapses.
                val currentTop = releasedChild.top
                if (anchorPoint > mMinOffset
                    && expandSwipeTo == AnchorPointState.Anchor
                    && currentTop < anchorPoint
                ) {
                    top = anchorPoint
                    state = AnchorPointState.Anchor
                } else {
                    top = mMaxOffset
                    state = AnchorPointState.Collapsed
                }
            }
            // Applied after every branch, so no release path can collapse a non-collapsible sheet.
            if (!collapsible && state is AnchorPointState.Collapsed) {
                Log.d("AnchorPointBS", "restricting collapsed as requested to anchor")
                top = anchorPoint
                state = AnchorPointState.Anchor
            }

            // When there is nothing to animate, the state is set at once. Otherwise Settling holds
            // until SettleRunnable sees the helper finish.
            if (mViewDragHelper?.settleCapturedViewAt(releasedChild.left, top) == true) {
                setStateInternal(AnchorPointState.Settling)
                ViewCompat.postOnAnimation(releasedChild, SettleRunnable(releasedChild, state))
            } else {
                setStateInternal(state)
            }
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // The expanded top is always the upper limit. Hideable sheets may be dragged down to
            // the parent height, and the rest stop at the collapsed top.
            return constrain(top, mMinOffset, if (hideable) mParentHeight else mMaxOffset)
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // Keeps the current left, so drags are vertical only.
            return child.left
        }

        override fun getViewVerticalDragRange(child: View): Int {
            // A positive range lets ViewDragHelper treat the sheet as vertically draggable. It
            // spans the same distance that clampViewPositionVertical allows.
            return if (hideable) {
                mParentHeight - mMinOffset
            } else {
                mMaxOffset - mMinOffset
            }
        }

        fun constrain(amount: Int, low: Int, high: Int): Int {
            return if (amount < low) low else if (amount > high) high else amount
        }
    }

    /**
     * Reads behavior attributes from layout XML. An anchor percent takes precedence over an
     * absolute anchor, and a peek percent suppresses the pixel peek height read from the
     * BottomSheetBehavior_Layout attributes.
     */
    internal constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        var a = context.obtainStyledAttributes(attrs, R.styleable.AnchorPointBottomSheetBehavior)
        // The anchor attributes are only read when an attribute set was given.
        if (attrs != null) {
            if (a.hasValue(R.styleable.AnchorPointBottomSheetBehavior_bs_anchor_point_percent)) {
                val anchorPointPct =
                    a.getFraction(R.styleable.AnchorPointBottomSheetBehavior_bs_anchor_point_percent,
                        1, 1, -1f)
                // -1 is the default passed to getFraction, so it means no usable fraction was
                // found.
                if (anchorPointPct != -1f) {
                    val displayMetrics = context.resources.displayMetrics
                    val screenHeight = displayMetrics.heightPixels
                    anchorPointPercent = anchorPointPct
                    // Uses the screen height until the first layout, where onLayoutChild
                    // recomputes it from the parent height. Example: 0.3 on a 2000 px screen gives
                    // a top of 1400.
                    anchorPoint = ((screenHeight.toDouble()) * (1 - anchorPointPercent)).toInt()
                }
            } else if (a.hasValue(R.styleable.AnchorPointBottomSheetBehavior_bs_anchor_point)) {
                anchorPoint = a.getDimension(R.styleable.AnchorPointBottomSheetBehavior_bs_anchor_point,
                    0f).toInt()
            }
        }
        // An unknown integer maps to Collapsed through toAnchorPointState.
        mState = a.getInt(R.styleable.AnchorPointBottomSheetBehavior_bs_state,
            AnchorPointState.Collapsed.identifier).toAnchorPointState()
        expandSwipeTo =
            a.getInt(R.styleable.AnchorPointBottomSheetBehavior_bs_expand_swipe_to,
                AnchorPointState.Collapsed.identifier).toAnchorPointState()

        if (a.hasValue(R.styleable.AnchorPointBottomSheetBehavior_bs_peek_height_percent)) {
            val peekHeightPct =
                a.getFraction(R.styleable.AnchorPointBottomSheetBehavior_bs_peek_height_percent,
                    1, 1, -1f)
            if (peekHeightPct != -1f) {
                val displayMetrics = context.resources.displayMetrics
                val screenHeight = displayMetrics.heightPixels
                peekHeightPercent = peekHeightPct
                // Example: 0.15 on a 2000 px screen gives a 300 px peek height.
                peekHeight =
                    ((screenHeight.toDouble()) * (peekHeightPct.toDouble())).toInt()
            }
        }
        if (a.hasValue(R.styleable.AnchorPointBottomSheetBehavior_bs_locked)) {
            locked = a.getBoolean(R.styleable.AnchorPointBottomSheetBehavior_bs_locked, false)
        }
        a.recycle()

        a = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetBehavior_Layout)
        // The pixel peek height applies only when no peek percent was set.
        if (peekHeightPercent == -1f) peekHeight =
            a.getDimensionPixelSize(R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight,
                0)
        hideable =
            a.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_hideable, false)
        a.recycle()

        val configuration = ViewConfiguration.get(context)
        // Lower bound for a nested scroll to count as a fling in onStopNestedScroll.
        mMinimumVelocity =
            configuration.scaledMinimumFlingVelocity.toFloat()
    }

    /**
     * Only the state identifier is persisted; the offsets are recomputed at the next layout.
     */
    override fun onSaveInstanceState(parent: CoordinatorLayout, child: V): Parcelable? {
        return AnchorPointBottomSheetBehavior.SavedState(super.onSaveInstanceState(parent,
            child), mState.identifier)
    }

    override fun onRestoreInstanceState(parent: CoordinatorLayout, child: V, state: Parcelable) {
        // The parcel must come from onSaveInstanceState above; any other type throws
        // ClassCastException.
        val ss = state as SavedState
        super.onRestoreInstanceState(parent, child, ss.superState)
        // Intermediate states are restored as collapsed state
        mLastStableState = if (ss.state is AnchorPointState.Dragging
            || ss.state is AnchorPointState.Settling
        )
            AnchorPointState.Collapsed
        else
            ss.state
        // Both fields match, so the next onLayoutChild places the sheet at the restored state.
        mState = mLastStableState
    }

    /**
     * Computes the resting offsets from the parent and sheet sizes, moves the sheet to the one for
     * mState, and refreshes the helper and the weak references.
     */
    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        // Skipped during a drag or settle, so the parent does not reposition a sheet that is in
        // motion.
        if (mState !is AnchorPointState.Dragging && mState !is AnchorPointState.Settling) {
            if (parent.fitsSystemWindows && !child.fitsSystemWindows) {
                child.fitsSystemWindows = true
            }
            // First let the parent lay it out
            parent.onLayoutChild(child, layoutDirection)
        }
        // Offset the bottom sheet
        mParentHeight = parent.height
        val displayHeight = mParentHeight
        val anchorPointPct = anchorPointPercent
        // A percent below 1 re-derives the anchor from the parent height on every layout; a
        // percent of 1 keeps the pixel anchorPoint.
        if (anchorPointPct < 1) {
            anchorPoint = (displayHeight * (1 - anchorPointPct)).toInt()
        }
        // Example: a 2000 px parent and a 1500 px sheet give 500; a sheet taller than the parent
        // gives 0.
        mMinOffset = maxOf(0, mParentHeight - child.height)
        // The collapsed top never sits above the expanded top. Example: a 300 px peek on a 2000 px
        // parent gives 1700.
        mMaxOffset = maxOf(mParentHeight - peekHeight, mMinOffset)
        // offsetTopAndBottom shifts the child relative to where it already is, so these values
        // become the top only from a top of 0. Dragging and Settling get no shift.
        if (mState is AnchorPointState.Anchor) {
            ViewCompat.offsetTopAndBottom(child, anchorPoint)
        } else if (mState is AnchorPointState.Expanded) {
            ViewCompat.offsetTopAndBottom(child, mMinOffset)
        } else if (hideable && mState is AnchorPointState.Hidden) {
            ViewCompat.offsetTopAndBottom(child, mParentHeight)
        } else if (mState is AnchorPointState.ForceHidden) {
            ViewCompat.offsetTopAndBottom(child, mParentHeight)
        } else if (mState is AnchorPointState.Collapsed) {
            ViewCompat.offsetTopAndBottom(child, mMaxOffset)
        }
        if (mViewDragHelper == null) {
            // Created only once and reused on later layouts.
            mViewDragHelper = ViewDragHelper.create(parent, mDragCallback)
        }
        mViewRef = WeakReference(child)
        // The scrolling child is searched again on each layout, so new sheet content is picked up.
        mNestedScrollingChildRef = WeakReference(findScrollingChild(child))
        return true
    }

    /**
     * Handles the gesture once onInterceptTouchEvent has claimed it, forwarding events to
     * ViewDragHelper.
     */
    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (!child.isShown) {
            return false
        }
        val action = event.actionMasked

        when {
            // A new down during a drag is swallowed without reaching the helper.
            mState is AnchorPointState.Dragging && action == MotionEvent.ACTION_DOWN ->
                return true
            // A non-collapsible sheet resting at the anchor gives up any move below the first
            // touch, so it cannot be dragged down.
            mLastStableState is AnchorPointState.Anchor
                    && action == MotionEvent.ACTION_MOVE
                    && event.y > mInitialY
                    && !collapsible -> {
                reset()
                return false
            }
            // Falls through, so the helper still sees the up or cancel.
            action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ->
                mTouchingScrollingChild = false
        }
        mViewDragHelper?.processTouchEvent(event)
        if (action == MotionEvent.ACTION_DOWN) {
            reset()
        }
        // The ViewDragHelper tries to capture only the top-most View. We have to explicitly tell it
        // to capture the bottom sheet in case it is not captured and the touch slop is passed.
        if (action == MotionEvent.ACTION_MOVE && !mIgnoreEvents) {
            // Forces capture once the finger passes touch slop, unless the gesture belongs to the
            // scrolling child.
            if (abs(mInitialY - event.y) > mViewDragHelper?.touchSlop ?: 0
                && !mTouchingScrollingChild
            ) {
                mViewDragHelper?.captureChildView(child, event.getPointerId(event.actionIndex))
            }
        }
        // Returning true keeps the rest of the gesture coming to this method.
        return !mIgnoreEvents
    }

    /**
     * Decides, event by event, whether the parent takes the gesture from the sheet's children.
     * ACTION_DOWN records where the gesture began.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V,
                                              event: MotionEvent): Boolean {
        // A sheet that is not shown ignores the whole gesture.
        if (!child.isShown) {
            mIgnoreEvents = true
            return false
        }
        val action = event.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            reset()
        }
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                mScrollVelocityTracker.clear()
                mInitialX = event.x.toInt()
                mInitialY = event.y.toInt()
                val scroll = mNestedScrollingChildRef?.get()
                // A down over the scrolling child marks the gesture as the content's, and
                // tryCaptureView then refuses the helper.
                if (scroll != null
                    && parent.isPointInChildBounds(scroll, mInitialX, mInitialY)
                ) {
                    mActivePointerId = event.getPointerId(event.actionIndex)
                    mTouchingScrollingChild = true
                }
                // reset() above cleared the pointer, so it is valid only if the down hit the
                // scrolling child. A down outside both that child and the sheet is ignored until
                // UP or CANCEL.
                mIgnoreEvents = mActivePointerId == MotionEvent.INVALID_POINTER_ID
                    && !parent.isPointInChildBounds(child, mInitialX, mInitialY)
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                mTouchingScrollingChild = false
                mActivePointerId = MotionEvent.INVALID_POINTER_ID
                // Reset the ignore flag
                if (mIgnoreEvents) {
                    mIgnoreEvents = false
                    return false
                }
            }
            else -> { }
        }
        // The helper intercepts once it detects a drag on the sheet.
        if (!mIgnoreEvents && mViewDragHelper?.shouldInterceptTouchEvent(event) == true) {
            return true
        }
        // We have to handle cases that the ViewDragHelper does not capture the bottom sheet because
        // it is not the top most view of its parent. This is not necessary when the touch event is
        // happening over the scrolling content as nested scrolling logic handles that case.
        val scroll = mNestedScrollingChildRef?.get()
        // Takes moves past touch slop that the helper did not capture, when they lie outside the
        // scrolling content; moves over that content are left to nested scrolling.
        return action == MotionEvent.ACTION_MOVE
                && scroll != null
                && !mIgnoreEvents
                && mState !is AnchorPointState.Dragging
                && !parent.isPointInChildBounds(scroll, event.x.toInt(), event.y.toInt())
                && abs(mInitialY - event.y) > (mViewDragHelper?.touchSlop ?: 0)
    }

    /**
     * Accepts only vertical nested scrolls, and none while locked. Resetting mNestedScrolled lets
     * onStopNestedScroll tell whether this sequence moved the sheet.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V,
                                            directTargetChild: View, target: View, nestedScrollAxes: Int,
                                            type: Int): Boolean {
        if (locked) {
            return false
        }
        mNestedScrolled = false
        return nestedScrollAxes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int,
                                          dy: Int, consumed: IntArray, type: Int) {
        // Only the scrolling child found at layout can move the sheet.
        if (target != mNestedScrollingChildRef?.get()) {
            return
        }
        mScrollVelocityTracker.recordScroll(dy)
        val newTop = child.top - dy
        // Positive dy means the content scrolls up. The sheet moves first and passes only the
        // leftover distance to the content. Example: top 520, min 500 and dy 50 consume 20 and
        // reach Expanded, leaving 30 for the content.
        if (dy > 0) { // Upward
            if (newTop < mMinOffset) {
                consumed[1] = child.top - mMinOffset
                ViewCompat.offsetTopAndBottom(child, -consumed[1])
                setStateInternal(AnchorPointState.Expanded)
            } else {
                consumed[1] = dy
                ViewCompat.offsetTopAndBottom(child, -dy)
                setStateInternal(AnchorPointState.Dragging)
            }
        } else if (dy < 0) { // Downward
            // Moving down, the sheet moves only once the content cannot scroll further toward its
            // top.
            if (!target.canScrollVertically(-1)) {
                // A non-hideable sheet stops at the collapsed top and consumes just the distance
                // to it.
                if (newTop > mMaxOffset && !hideable) {
                    consumed[1] = child.top - mMaxOffset
                    ViewCompat.offsetTopAndBottom(child, -consumed[1])
                    setStateInternal(AnchorPointState.Collapsed)
                } else if (collapsible || !collapsible && anchorPoint - newTop >= 0) {
                    consumed[1] = dy
                    ViewCompat.offsetTopAndBottom(child, -dy)
                    setStateInternal(AnchorPointState.Dragging)
                }
            }
        }
        // Passing -dy makes upward content scrolls report Upward.
        dispatchOnSlide(child.top, -dy)
        mNestedScrolled = true
    }

    /**
     * Ends a nested scroll by choosing a resting state from the last scroll velocity and
     * mLastStableState, then sliding there the same way onViewReleased does.
     */
    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V,
                                           target: View, type: Int) {
        // A sheet at the expanded top is marked Expanded before the target check, whichever view
        // scrolled.
        if (child.top == mMinOffset) {
            setStateInternal(AnchorPointState.Expanded)
            mLastStableState = AnchorPointState.Expanded
            return
        }
        // Scrolls from other views, and sequences that never moved the sheet, leave the state as
        // it is.
        if (target != mNestedScrollingChildRef?.get() || !mNestedScrolled) {
            return
        }

        val top: Int
        val targetState: AnchorPointState
        val scrollVelocity = mScrollVelocityTracker.scrollVelocity
        // Positive velocity is upward. An upward fling from Collapsed stops at the anchor, and one
        // from any other stable state goes to expanded.
        if (scrollVelocity > mMinimumVelocity) { // Moving up
            if (mLastStableState is AnchorPointState.Collapsed) {
                top = anchorPoint
                targetState = AnchorPointState.Anchor
            } else if (mLastStableState is AnchorPointState.Anchor) {
                top = mMinOffset
                targetState = AnchorPointState.Expanded
            } else {
                top = mMinOffset
                targetState = AnchorPointState.Expanded
            }
        } else if (scrollVelocity < -mMinimumVelocity) { // Moving down
            // From Expanded, a downward fling stops at the anchor when expandSwipeTo is Anchor or
            // the sheet cannot collapse.
            if (mLastStableState is AnchorPointState.Expanded) {
                if (expandSwipeTo == AnchorPointState.Anchor) {
                    top = anchorPoint
                    targetState = AnchorPointState.Anchor
                } else if (collapsible) {
                    top = mMaxOffset
                    targetState = AnchorPointState.Collapsed
                } else {
                    top = anchorPoint
                    targetState = AnchorPointState.Anchor
                }
            } else if (hideable && shouldHide(child, scrollVelocity)) {
                top = mParentHeight
                targetState = AnchorPointState.Hidden
            } else if (collapsible) {
                // From the anchor, a downward fling collapses. From other states it stops at the
                // anchor only when expandSwipeTo is Anchor and the sheet is still above the
                // anchor.
                if (mLastStableState is AnchorPointState.Anchor) {
                    top = mMaxOffset
                    targetState = AnchorPointState.Collapsed
                } else {
                    val currentTop = child.top
                    if (anchorPoint > mMinOffset && expandSwipeTo == AnchorPointState.Anchor) {
                        if (currentTop < anchorPoint) {
                            top = anchorPoint
                            targetState = AnchorPointState.Anchor
                        } else {
                            top = mMaxOffset
                            targetState = AnchorPointState.Collapsed
                        }
                    } else {
                        top = mMaxOffset
                        targetState = AnchorPointState.Collapsed
                    }
                }
            } else {
                // Non-collapsible sheets fall back to the anchor.
                top = anchorPoint
                targetState = AnchorPointState.Anchor
            }
        } else if (hideable && shouldHide(child, scrollVelocity)) {
            top = mParentHeight
            targetState = AnchorPointState.Hidden
        } else {
            // Without a fling, the top is compared to fractions of anchorPoint. Example: with the
            // anchor at 800, the sheet collapses above 1000 when collapsible, expands below 400,
            // and otherwise rests at the anchor.
            val currentTop = child.top
            if (currentTop.toDouble() > (anchorPoint.toDouble()) * 1.25 && collapsible) {
                top = mMaxOffset
                targetState = AnchorPointState.Collapsed
            } else if (currentTop.toDouble() < (anchorPoint.toDouble()) * 0.5) {
                top = mMinOffset
                targetState = AnchorPointState.Expanded
            } else {
                top = anchorPoint
                targetState = AnchorPointState.Anchor
            }
        }
        // Uses smoothSlideViewTo because the view was moved by hand rather than captured, then
        // follows the same settle pattern as onViewReleased.
        if (mViewDragHelper?.smoothSlideViewTo(child, child.left, top) == true) {
            setStateInternal(AnchorPointState.Settling)
            ViewCompat.postOnAnimation(child, SettleRunnable(child, targetState))
        } else {
            setStateInternal(targetState)
        }
        mNestedScrolled = false
    }

    /**
     * Returning true consumes the fling before the content sees it. That happens for the scrolling
     * child unless the sheet is expanded, in which case the default behavior decides. Locked
     * sheets and other targets never consume.
     */
    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: V, target: View,
                                         velocityX: Float, velocityY: Float): Boolean {
        if (locked) {
            return false
        }
        val scroll = mNestedScrollingChildRef?.get()
        return target == scroll
                && (mState !is AnchorPointState.Expanded || super.onNestedPreFling(coordinatorLayout,
            child,
            target, velocityX, velocityY))
    }

    /**
     * Listeners keep insertion order, and adding one twice makes it fire twice.
     */
    fun addBottomSheetCallback(callback: BottomSheetCallback) {
        if (mCallback != null) {
            mCallback?.add(callback)
        } else {
            mCallback = Vector()
            mCallback?.add(callback)
        }
    }

    /**
     * Equal states return early, so listeners are not told about repeats.
     */
    private fun setStateInternal(state: AnchorPointState) {
        if (mState == state) {
            return
        }
        mState = state
        // The last stable state follows every change here except Dragging and Settling.
        if (state !is AnchorPointState.Dragging && state !is AnchorPointState.Settling) {
            mLastStableState = state
        }
        val bottomSheet = mViewRef?.get()
        if (bottomSheet != null && mCallback != null) {
            notifyStateChangedToListeners(bottomSheet, state)
        }
    }

    private fun notifyStateChangedToListeners(bottomSheet: View,
                                              newState: AnchorPointState) {
        mCallback?.forEach {
            it.onStateChanged(bottomSheet, newState)
        }
    }

    private fun notifyOnSlideToListeners(bottomSheet: View, slideOffset: Float,
                                         slideDirection: SlideDirection) {
        mCallback?.forEach {
            it.onSlide(bottomSheet, slideOffset, slideDirection)
        }
    }

    /**
     * Clears the pointer recorded for the scrolling child; called on each ACTION_DOWN.
     */
    private fun reset() {
        mActivePointerId = ViewDragHelper.INVALID_POINTER
    }

    /**
     * Never hides a sheet above the collapsed top. Otherwise it projects the top by velocity times
     * HIDE_FRICTION and hides when that lies more than HIDE_THRESHOLD peek heights past the
     * collapsed top. Example: max 1700, peek 300, top 1750 and velocity 2000 project 1950, and 250
     * / 300 is 0.83, so the sheet hides.
     */
    private fun shouldHide(child: View, yvel: Float): Boolean {
        if (child.top < mMaxOffset) {
            return false
        }
        val newTop = child.top.toFloat() + yvel * HIDE_FRICTION
        return abs(newTop - mMaxOffset) / peekHeight > HIDE_THRESHOLD
    }

    /**
     * Depth-first search in child order. The view itself counts, and the first
     * NestedScrollingChild found wins.
     */
    private fun findScrollingChild(view: View): View? {
        if (view is NestedScrollingChild) {
            return view
        }
        if (view is ViewGroup) {
            val group = view as ViewGroup
            for (i in 0 until group.childCount) {
                val scroll = findScrollingChild(group.getChildAt(i))
                if (scroll != null) {
                    return scroll
                }
            }
        }
        return null
    }

    /**
     * Converts a top into a slide offset measured from the collapsed top and reports it with a
     * direction; a dy below 0 is Upward.
     */
    private fun dispatchOnSlide(top: Int, dy: Int) {
        val bottomSheet = mViewRef?.get()
        if (bottomSheet != null && mCallback != null) {
            val slideDirection = if (dy < 0) {
                SlideDirection.Upward
            } else {
                SlideDirection.Downward
            }
            // Below the collapsed top the value is negative and reaches -1 at the parent height.
            // Example: max 1700, parent 2000 and top 1850 give -0.5.
            if (top > mMaxOffset) {
                notifyOnSlideToListeners(bottomSheet,
                    (mMaxOffset - top).toFloat()
                        / (mParentHeight - mMaxOffset),
                    slideDirection)
            } else {
                // Above the collapsed offset the value runs from 0 at collapsed to 1 at the
                // expanded offset.
                notifyOnSlideToListeners(bottomSheet,
                    (mMaxOffset - top).toFloat()
                        / (mMaxOffset - mMinOffset), slideDirection)
            }
        }
    }

    /**
     * Maps a state to its top and slides there. Dragging, Settling, and Hidden on a non-hideable
     * sheet throw IllegalArgumentException.
     */
    private fun startSettlingAnimation(child: View, state: AnchorPointState) {
        val top: Int
        if (state is AnchorPointState.Anchor) {
            top = anchorPoint
        } else if (state is AnchorPointState.Collapsed) {
            top = mMaxOffset
        } else if (state is AnchorPointState.Expanded) {
            top = mMinOffset
        } else if (state is AnchorPointState.Hidden) {
            if (!hideable) {
                throw IllegalArgumentException("Illegal state argument: $state when not hideable")
            }
            top = mParentHeight
        } else if (state is AnchorPointState.ForceHidden) {
            top = mParentHeight
        } else {
            throw IllegalArgumentException("Illegal state argument: $state")
        }

        if (mViewDragHelper?.smoothSlideViewTo(child, child.left, top) == true) {
            setStateInternal(AnchorPointState.Settling)
            ViewCompat.postOnAnimation(child, SettleRunnable(child, state))
        } else {
            setStateInternal(state)
        }
    }

    /**
     * Estimates nested scroll speed in px per second from the gap between the last two
     * recordScroll calls.
     */
    private inner class ScrollVelocityTracker {
        var scrollVelocity: Float = 0f
            private set
        private var mPreviousScrollTime: Long = 0

        fun recordScroll(dy: Int) {
            val currentTime = System.currentTimeMillis()
            // The first call after clear only stores the time. Example: a dy of 12 arriving 16 ms
            // after the previous call gives 750.
            if (mPreviousScrollTime != 0L) {
                scrollVelocity = dy / (currentTime - mPreviousScrollTime).toFloat() * 1000
            }
            mPreviousScrollTime = currentTime
        }

        fun clear() {
            mPreviousScrollTime = 0
            scrollVelocity = 0f
        }
    }

    /**
     * Advances the helper's settle once per animation frame and commits targetState when the
     * helper reports it is done; mState stays Settling until then.
     */
    private inner class SettleRunnable(private val view: View,
                                       private val targetState: AnchorPointState) : Runnable {

        override fun run() {
            val dragger = mViewDragHelper
            if (dragger?.continueSettling(true) == true) {
                ViewCompat.postOnAnimation(view, this)
            } else {
                setStateInternal(targetState)
            }
        }
    }

    /**
     * Parcels the superclass state plus one int, the state identifier.
     */
    private class SavedState : View.BaseSavedState {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AnchorPointBottomSheetBehavior.SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }

        internal val state: AnchorPointState

        constructor(superState: Parcelable?, state: Int) : super(superState) {
            // The int goes through toAnchorPointState, so an unknown value comes back as
            // Collapsed.
            this.state = state.toAnchorPointState()
        }

        internal constructor(source: Parcel) : super(source) {
            this.state = source.readInt().toAnchorPointState()
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(state.identifier)
        }
    }
}

/**
 * Converts a stored integer into a state; anything outside 1 to 7 becomes Collapsed.
 */
fun Int.toAnchorPointState(): AnchorPointState {
    return when (this) {
        1 -> AnchorPointState.Dragging
        2 -> AnchorPointState.Settling
        3 -> AnchorPointState.Anchor
        4 -> AnchorPointState.Expanded
        5 -> AnchorPointState.Collapsed
        6 -> AnchorPointState.Hidden
        7 -> AnchorPointState.ForceHidden
        else -> AnchorPointState.Collapsed
    }
}
