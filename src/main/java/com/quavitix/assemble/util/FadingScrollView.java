/*
 * ScrollView that forwards every scroll change to an optional OnScrollListener and holds a view
 * whose alpha callers set through setActionBarAlpha. On each measure pass it copies the measured
 * height of a chosen view into fadingHeight, so the fade distance follows that view's size instead
 * of the default.
 */
package com.quavitix.assemble.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class FadingScrollView extends ScrollView {

    private OnScrollListener scrollListener = null;
    /**
     * Stays 500 until a height view is set and a measure pass runs.
     */
    private int fadingHeight = 500;//变色距离
    private View fadingHeightView;//决定变色距离的view
    private View fadingView;

    public FadingScrollView(Context context) {
        super(context);
    }

    public FadingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != fadingHeightView) {
            // Runs after super.onMeasure has measured the children, so a descendant height view
            // reports its size for this pass.
            fadingHeight = fadingHeightView.getMeasuredHeight();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The listener gets the same current and previous offsets the ScrollView received;
            // with no listener only super handles the change.
            scrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }


    /**
     * 设置透明度
     *
     * @param alpha 透明度
     * @throws Exception 未设置渐变view时抛出
     */
    public void setActionBarAlpha(float alpha) throws Exception {
        // A checked Exception rather than a silent skip, so callers must set the fading view first
        // or handle the throw.
        if (null == fadingView) {
            throw new Exception("fadingView is null...");
        } else {
            fadingView.setAlpha(alpha);
        }
    }

    /**
     * 设置决定渐变距离的view
     *
     * @param fadingHeightView 其测量高度作为渐变距离
     */
    public void setFadingHeightView(View fadingHeightView) {
        this.fadingHeightView = fadingHeightView;
    }

    /**
     * 设置渐变view
     *
     * @param view 要改变透明度的view
     */
    public void setFadingView(View view) {
        fadingView = view;
    }

    /**
     * FadingScrollView的接口对象,监视滚动事件
     */
    public interface OnScrollListener {
        /**
         * 回调方法,返回滚动的FadingScrollView及当前与之前的滚动位置
         *
         * @param scrollView 发生滚动的view
         * @param x 当前X轴滚动位置
         * @param y 当前Y轴滚动位置
         * @param oldx 之前X轴滚动位置
         * @param oldy 之前Y轴滚动位置
         */
        void onScroll(FadingScrollView scrollView, int x, int y, int oldx,
                int oldy);
    }

    /**
     * 设置监听器
     */
    public void setScrollViewListener(OnScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

}
