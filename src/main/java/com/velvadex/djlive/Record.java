/*
 * Models one on-screen record: a rotating sprite tied to a song played through a MediaPlayer.
 * Touch drags around the sprite's pivot become angle changes that seek the song, which pauses
 * while held and resumes on release. In normal mode, draw derives the rotation from the playback
 * position, so pitch and seeks show up in the spin. In passive mode it spins by elapsed time with
 * no player. A seek made while no player exists is kept in mSeekToPos and applied after the next
 * start; the player is created lazily by prepareSong, which togglePlay calls.
 */
package com.velvadex.djlive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

/**
 * The part that represents the actual record (the image and playing). Handles
 * interaction and draws itself.
 */
public class Record implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private Sprite mSprite;
	private MediaPlayer mSong;
	private Uri mSongUri;
	private Context mContext;

	/**
	 * Multiplied by mVolumeModifier in setActualVolume; the product is clamped to 0..1 before
	 * reaching the player.
	 */
	private float mVolume; // base volume
	private float mVolumeModifier; // percentage
	private boolean mIsPlaying; // user told us to
	private boolean mIsPressed;
	private boolean mIsPassive; // when true, the record only spins and no song
								// is played
	private float mTouchX; // the last X/Y
	private float mTouchY;
	private String mArtist;
	private String mSongName;
	/**
	 * -1 means no pending position; draw then reads the live player position instead.
	 */
	private int mSeekToPos; // since you can seek after we finish the song, but
							// must
							// makesure to keep the pos then apply after a
							// prepare song
	private int mDuration;

	private static final String TAG = "Record";

	/**
	 * Milliseconds of seek per degree of finger rotation, so a 20° drag moves the song 600 ms.
	 */
	public static final int SEEK_MULTIPLIER = 30;
	public static final int STYLE_CD = 0;
	public static final int STYLE_VINYL = STYLE_CD + 1;
	private long lastTime;

	/**
	 * Angle offset that setPitch adjusts so a speed change keeps the current angle.
	 */
	private float mModifier;
	private float mRotationSpeedModifier;

	private static final int MSG_PAUSE = 1;
	private static final int MSG_SEEK = 2;
	/**
	 * Created with the no-argument constructor, so messages run on the thread that built this
	 * Record; MSG_SEEK is how a pending seek is applied just after start().
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAUSE:
				if (mSong != null) {
					mSong.pause();
				}
				break;
			case MSG_SEEK:
				if (mSong != null) {
					mSong.seekTo(mSeekToPos);
					mSeekToPos = -1;
				}
			}
		}
	};

	private float mOffset;

	private MediaPlayer.OnCompletionListener mCompletionListener;

	public Sprite getSprite() {
		return mSprite;
	}

	public Record(Context context, Uri song, float x, float y) {
		mSprite = new Sprite(x, y, SharedResources.RecordFrames, SharedResources.NumRecordFrames);
		mSprite.allowRotate(true);
		mSprite.mUseCircle = true;

		mContext = context;
		mVolume = 0.7f;
		mVolumeModifier = 1;
		setSongUri(song);
		mIsPressed = false;
		mIsPlaying = false;
	}

	@Override
	protected void finalize() throws Throwable {
		cancelLatePause();
		super.finalize();
	}

	/**
	 * Returns true only when the event belonged to this record: a DOWN inside the sprite, or a
	 * MOVE/UP while it is held. Holding pauses the song; each MOVE seeks by the swept angle; UP
	 * resumes if the user had it playing.
	 */
	boolean onTouchEvent(MotionEvent event) {
		boolean rtn = false;
		float x, y;
		int action = event.getAction();
		x = event.getX();
		y = event.getY();

		if (action == MotionEvent.ACTION_UP) {
			// A drag may have queued a delayed pause; cancel it so it does not undo the start()
			// below.
			cancelLatePause();
			if (mIsPressed) {
				mTouchX = event.getX();
				mTouchY = event.getY();

				mIsPressed = false;

				if (mIsPlaying && mSong != null) {
					mSong.start();
				}

				rtn = true;
			}
		} else if (action == MotionEvent.ACTION_DOWN) {
			if (mSprite.checkCollide(x, y)) {
				mOffset = DJWallpaper.mScreenOffsetX;
				mTouchX = event.getX();
				mTouchY = event.getY();
				if (mIsPlaying && mSong != null) {
					mSong.pause();
				}

				mIsPressed = true;

				rtn = true;
			}
		} else if ((action == MotionEvent.ACTION_MOVE)) {
			// moving over this but didn't put finger on it, that's ok
			if (mIsPressed) {
				cancelLatePause();

				float x2, y2, x1, y1;
				x1 = mTouchX;
				y1 = mTouchY;

				x2 = event.getX();
				y2 = event.getY();
				double angle1 = getAngle(mSprite.getPivotX(), mSprite.getPivotY(), x1, y1);
				double angle2 = getAngle(mSprite.getPivotX(), mSprite.getPivotY(), x2, y2);
				double angleDiffRadians = angle2 - angle1;

				// take the short way around when crossing the zero angle
				if ((angleDiffRadians < 0 && angleDiffRadians < -Math.PI) || (angleDiffRadians >= 0 && angleDiffRadians > Math.PI)) {
					if (angle1 > angle2) {
						// positive
						angle2 += Math.PI * 2;
					} else {
						// negative
						angle1 += Math.PI * 2;
					}

					angleDiffRadians = angle2 - angle1;
				}

				double angleDiff = Math.toDegrees(angleDiffRadians);

				// wasn't playing and we're trying to move
				if (mSong != null && mIsPlaying && !mSong.isPlaying() && Math.abs(angleDiff) > 1) {
					// must truly be playing
					mSong.start();
				}

				int seekTo;

				// Without a player, seeking builds on the stored pending position.
				if (mSong != null) {
					seekTo = mSong.getCurrentPosition();
				} else {
					seekTo = mSeekToPos;
				}

				// The degrees are scaled before the cast, so a turn of 0.5° still seeks 15 ms.
				seekTo += (int) (angleDiff * SEEK_MULTIPLIER);

				// Clamped to 0..mDuration; mDuration comes from the song's metadata in setSongUri.
				if (seekTo < 0) {
					seekTo = 0;
				} else if (seekTo > mDuration) {
					seekTo = mDuration;
				}

				if (mSong != null) {
					mSong.seekTo(seekTo);
				} else {
					mSeekToPos = seekTo;
				}

				if (mIsPlaying && mSong != null) {
					// Each move cancels and reposts a 50 ms pause, so sound plays while the finger
					// keeps turning and stops 50 ms after it rests.
					latePause();
				}

				mTouchX = x2;
				mTouchY = y2;

				rtn = true;
			}
		}

		return rtn;
	}

	// angle of the point around the pivot, in radians from 0 to 2 PI
	private static double getAngle(float pivotX, float pivotY, float touchX, float touchY) {
		double newX = touchX - pivotX;
		double newY = touchY - pivotY;

		double angle = Math.atan2(newY, newX);
		if (angle < 0) {
			angle = Math.PI * 2 + angle;
		}

		return angle;
	}

	void draw(Canvas c, Paint p) {
		// Passive spin is driven by wall-clock time; lastTime == -1 marks the first frame after
		// setIsPassive, so no stale gap is added.
		if (mIsPassive) {
			long thisTime = System.currentTimeMillis();
			long dT = thisTime - lastTime;
			if (lastTime == -1) {
				dT = 0;
			}

			lastTime = thisTime;
			// Example: 16 ms at a speed modifier of 0 adds 16 × 0.06 = 0.96 to the rotation.
			mSprite.addRotation(dT * (mRotationSpeedModifier + 0.06f));
		} else {
			int currentPos = mSeekToPos;
			// A pending seek is shown until MSG_SEEK applies it and resets it to -1.
			if (mSong != null && mSeekToPos == -1) {
				currentPos = mSong.getCurrentPosition();
			}

			float angle = mModifier + currentPos * (mRotationSpeedModifier + 0.06f);

			mSprite.setRotation(angle);
		}

		mSprite.draw(c, p);
	}

	/**
	 * If metadata lookup returns null, the previous artist, name and duration stay. Any existing
	 * player is stopped and released so prepareSong opens the new URI.
	 */
	void setSongUri(Uri song) {
		mSongUri = song;
		if (mSongUri != null) {
			SongData songData = AppUtils.getSongDataFromUri(mContext, song);

			if (songData != null) {
				mArtist = songData.Artist;
				mSongName = songData.SongName;
				mDuration = songData.Duration;
			}
		} else {
			mArtist = "";
			mSongName = "";
		}

		if (mSong != null) {
			mSong.stop();
			mSong.release();
		}
		mSong = null;
	}

	void reload() {
		setSongUri(mSongUri);
	}

	/**
	 * Creates a player only when none exists, not passive, and a URI is set; MediaPlayer.create
	 * returns null on failure, leaving mSong null.
	 */
	void prepareSong() {
		if (mIsPassive) {
			release();
		}

		if (mSong == null) {
			if (!mIsPassive && mSongUri != null) {
				mSong = MediaPlayer.create(mContext, mSongUri);
				if (mSong != null) {
					mSong.setOnCompletionListener(this);
					mSong.setOnErrorListener(this);
				}
			}
		}
	}

	void process() {
	}

	public void release() {
		if (mSong != null) {
			mSong.release();
			mSong = null;
		}
	}

	public void seek(int pos) {
		if (mSong != null) {
			mSong.seekTo(pos);
		} else {
			mSeekToPos = pos;
		}
	}

	/**
	 * The flag flips before prepareSong, so the user's intent is recorded even if no player can be
	 * created.
	 */
	public void togglePlay() {
		mIsPlaying = !mIsPlaying;
		prepareSong();

		try {
			if (mSong != null) {

				// Volume is applied here because setActualVolume does nothing while no player
				// exists.
				setActualVolume();

				if (mIsPlaying) {

					cancelLatePause();

					if (mSeekToPos != -1) {
						mSong.start();
						// A zero-delay message runs the seek on a later handler pass, after
						// start() has returned.
						mHandler.sendEmptyMessageDelayed(MSG_SEEK, 0);
					} else {
						mSong.start();
					}
				} else {
					mSong.pause();
				}
			}
		} catch (Exception e) {
			Log.e("Record", "exception: " + e);
		}
	}

	public boolean isPressed() {
		return mIsPressed;
	}

	public boolean isPlaying() {
		return mIsPlaying;
	}

	public boolean hasSong() {
		return mSongUri != null;
	}

	public String getArtist() {
		return mArtist;
	}

	public String getSongName() {
		return mSongName;
	}

	/**
	 * Example: at position 10000 with the modifier going from 0 to 0.1, prevAngle = 500 and
	 * nextAngle = 1500, so mModifier drops by 1000 and the angle is unchanged.
	 */
	public void setPitch(float pitchModifier) {
		int currentPosition;
		if (mSong != null) {
			currentPosition = mSong.getCurrentPosition();
		} else {
			currentPosition = mSeekToPos;
		}

		float prevAngle = mModifier + currentPosition * (mRotationSpeedModifier + 0.05f);
		float nextAngle = mModifier + currentPosition * (pitchModifier + 0.05f);

		mRotationSpeedModifier = pitchModifier;

		// keep the current angle so the record doesn't jump
		mModifier += prevAngle - nextAngle;
	}

	public void setBaseVolume(float v) {
		mVolume = v;
		setActualVolume();
	}

	public void setPercentVolume(float v) {
		// Clamped to 0..1 before use.
		if (v < 0) {
			v = 0;
		} else if (v > 1) {
			v = 1;
		}

		mVolumeModifier = v;
		setActualVolume();
	}

	private void setActualVolume() {
		float total = mVolume * mVolumeModifier;
		if (mSong != null) {
			if (total < 0) {
				total = 0;
			} else if (total > 1) {
				total = 1;
			}

			mSong.setVolume(total, total);
		}
	}

	public void setPos(float x, float y) {
		if (mSprite != null) {
			mSprite.setPos(x, y);
		}
	}

	private void latePause() {
		// this method prevents music from pausing and playing repetitively
		mHandler.sendEmptyMessageDelayed(MSG_PAUSE, 50);
	}

	private void cancelLatePause() {
		mHandler.removeMessages(MSG_PAUSE);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mCompletionListener = l;
	}

	/**
	 * @param style
	 *            CD or VINYL
	 */
	public void setStyle(int style) {
		switch (style) {
		case STYLE_CD:
			mSprite.changeFrames(SharedResources.CDFrames, 1);
			break;
		case STYLE_VINYL:
			mSprite.changeFrames(SharedResources.RecordFrames, 1);
			break;
		}
	}

	public void setIsPassive(boolean b) {
		mIsPassive = b;
		// Resets the passive timer so the first passive frame adds no rotation.
		lastTime = -1;

		if (mIsPassive && mSong != null) {
			mSong.stop();
			release();
		}
	}

	public void offsetX(float f) {
		if (mSprite != null) {
			mSprite.offset(f, mSprite.getOffsetY());
		}
	}

	public int getPlaybackPos() {
		return mSong != null ? mSong.getCurrentPosition() : mSeekToPos;
	}

	public int getPlaybackDuration() {
		return mSongUri != null ? mDuration : 0;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Clears the play flag and drops the player so the next togglePlay creates a fresh one
		// before forwarding to the outside listener.
		mIsPlaying = false;
		mSong.stop();
		mSong.release();
		mSong = null;

		if (mCompletionListener != null) {
			mCompletionListener.onCompletion(mp);
		}

	}
}
