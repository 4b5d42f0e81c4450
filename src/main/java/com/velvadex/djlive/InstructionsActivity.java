/*
 * Shows the instructions as pages, each with one image and one block of text, stepped through with
 * previous and next buttons. mCurrentPage holds the shown page. Each click changes it, reloads the
 * page and scrolls back to the top, and loadPage ends by enabling or disabling the buttons, which
 * keeps paging within pages 0 and 1.
 */
package com.velvadex.djlive;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

public class InstructionsActivity extends Activity implements View.OnClickListener {
	
	ImageView mImageView;
	TextView mTextView;
	
	android.widget.Button mPrevButton;
	android.widget.Button mNextButton;
	
	ScrollView mScrollView;
	
	int mCurrentPage;
	
	public static final int NUM_PAGES = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructions);
		
		mScrollView = findViewById(R.id.scrollView);
		mImageView = findViewById(R.id.image);
		mTextView = findViewById(R.id.text);
		mPrevButton = findViewById(R.id.prevBtn);
		mNextButton = findViewById(R.id.nextBtn);
		
		mPrevButton.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
		
		mCurrentPage = 0;
		loadPage(mCurrentPage);
	}

	@Override
	public void onClick(View v) {
		if (v == mPrevButton) {
			mCurrentPage--;
			loadPage(mCurrentPage);
			// Resets the scroll so the new page starts at its top rather than where the previous
			// page was left.
			mScrollView.scrollTo(0,0);
		}
		else if (v == mNextButton) {
			mCurrentPage++;
			loadPage(mCurrentPage);
			mScrollView.scrollTo(0,0);
		}
		
	}
	
	public void loadPage(int pageNum) {
		// A page number other than 0 or 1 leaves the views unchanged, but the buttons are still
		// updated below.
		switch (pageNum) {
		case 0:
			mImageView.setImageResource(R.drawable.instructions_1);
			mTextView.setText(R.string.instructions_p1);
			break;
		case 1:
			mImageView.setImageResource(R.drawable.instructions_2);
			mTextView.setText(R.string.instructions_p2);
			break;
		}
		
		setButtonEnabled();
	}
	
	/**
	 * onClick does not bound mCurrentPage itself; disabling previous on page 0 and next on page 1
	 * is what stops it leaving the range 0 to 1.
	 */
	public void setButtonEnabled() {
		if (mCurrentPage == 0) {
			mPrevButton.setEnabled(false);
		} else {
			mPrevButton.setEnabled(true);
		}
		
		if (mCurrentPage == 1) {
			mNextButton.setEnabled(false);
		} else {
			mNextButton.setEnabled(true);
		}
	}
}
