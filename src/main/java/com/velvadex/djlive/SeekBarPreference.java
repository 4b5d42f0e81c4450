package com.velvadex.djlive;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Dialog with a message, a value text and a SeekBar. The progress is stored as an int under the
 * preference's key when the dialog is closed with OK; seek bar changes go to the given listener.
 */
public class SeekBarPreference extends DialogPreference {

	private static final int MAX = 20;

	private SeekBar mSeekBar;
	private TextView mValueTextView;
	private SeekBar.OnSeekBarChangeListener mListener;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Null until the dialog is first shown.
	 */
	public TextView getValueTextView() {
		return mValueTextView;
	}

	@Override
	protected View onCreateDialogView() {
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView message = new TextView(context);
		message.setText(R.string.record_spin_dialog_message);
		mValueTextView = new TextView(context);
		mSeekBar = new SeekBar(context);
		mSeekBar.setMax(MAX);
		mSeekBar.setProgress(getPersistedInt(0));
		mSeekBar.setOnSeekBarChangeListener(mListener);

		layout.addView(message);
		layout.addView(mValueTextView);
		layout.addView(mSeekBar);

		// Fills the value text for the stored progress before the first change.
		if (mListener != null) {
			mListener.onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);
		}
		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			persistInt(mSeekBar.getProgress());
		}
	}
}
