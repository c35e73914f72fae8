/*
 * Pull-to-refresh header that inflates its own layout and switches between three looks: pull
 * prompt with arrow, release prompt, and loading spinner. Pull start, progress and end do nothing,
 * so only setReleaseState, showLoading and reset change the view.
 */
package com.quavitix.assemble.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitix.assemble.R;
import com.quavitix.assemble.refresh.PullToRefreshHeader;

public class RefreshHeaderView implements PullToRefreshHeader{
    private float startOffset = 0;
    private float currentOffset = 0;
    private float lastOffset = 0;
    private float maxScale = 1;
    private Context context;
    private View headerView;
    private ImageView spinnerView;
    private ImageView arrowView;
    private TextView textView;

    public RefreshHeaderView(Context context){
    	this.context = context;
    	// Inflated with a null parent, so root layout attributes are not applied until the caller
    	// adds getView's result to a parent.
    	headerView = LayoutInflater.from(context).inflate(R.layout.customheader, null);
    	textView = (TextView)headerView.findViewById(R.id.text);
    	arrowView = (ImageView)headerView.findViewById(R.id.arrow);
		spinnerView = (ImageView)headerView.findViewById(R.id.image);
		
		arrowView.setImageResource(R.drawable.ic_camera_open);
		arrowView.setVisibility(View.VISIBLE);
		spinnerView.setVisibility(View.GONE);
		textView.setText(R.string.pulltorefresh);
    }

    /**
     * showPullArrow and showReleaseArrow set the same drawable, so the release flag only changes
     * the text.
     */
    private void showPullArrow() {
    	arrowView.setImageResource(R.drawable.ic_camera_open);
    }

    private void showReleaseArrow() {
    	arrowView.setImageResource(R.drawable.ic_camera_open);
    }

    private void resetHeader() {
    	textView.setText(R.string.pulltorefresh);
    	spinnerView.setVisibility(View.GONE);
    	arrowView.setVisibility(View.VISIBLE);
    	arrowView.setImageResource(R.drawable.ic_camera_open);
    	// Restores rotation to 0 along with the pull text, visible arrow and hidden spinner,
    	// undoing showLoading.
    	arrowView.setRotation(0);
    }

	@Override
	public void onPullStart() {
		
	}

	@Override
	public void onPullProgress(float f1) {
		
	}

	@Override
	public void setReleaseState(boolean z) {
		if (z) {
	        textView.setText(R.string.release);
	        showReleaseArrow();
	    } else {
	        textView.setText(R.string.pulltorefresh);
	        showPullArrow();
	    }
	}

	@Override
	public void onPullEnd() {
		
	}

	@Override
	public void reset() {
		resetHeader();
	}

	@Override
	public View getView() {
		return headerView;
	}

	@Override
	public void showLoading() {
		// The arrow stays hidden behind the spinner until reset; setReleaseState afterwards
		// changes text and arrow image but not visibility.
		spinnerView.setVisibility(View.VISIBLE);
		arrowView.setVisibility(View.GONE);
    	textView.setText(R.string.loading);
	}
}
