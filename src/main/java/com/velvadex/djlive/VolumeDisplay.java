/*
 * Animates a volume-LED sprite. setVolume maps a 0–1 level to one of ten frames, and process,
 * called once per tick, sets a random level whose range grows with the variation setting, making
 * every ninth call a louder peak. draw shows the sprite only while the stored volume is
 * non-negative.
 */
package com.velvadex.djlive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class VolumeDisplay {

    private int mVariation;

    private float mCurrentVolume;

    private int mCurrentBeatTick;

    private Sprite mSprite;

    private Random mRandom = new Random();

    public VolumeDisplay(Context context, float positionX, float positionY)
    {
        mSprite = new Sprite(positionX, positionY, SharedResources.VolumeLEDFrames, SharedResources.NumVolumeLEDFrames);

        mVariation = 3;
    }

    public void setVariation(int variation)
    {
        if (variation < 0)
        {
            variation = 0;
        }
        else if (variation > 6)
        {
            variation = 6;
        }
        mVariation = variation;
    }

    public void setPos(float positionX, float positionY)
    {
        if (mSprite != null)
        {
            mSprite.setPos(positionX, positionY);
        }
    }

    public void offsetX(float offsetX)
    {
        if (mSprite != null)
        {
            mSprite.offset(offsetX, mSprite.getOffsetY());
        }
    }

    public void setVolume(float volume)
    {
        mCurrentVolume = volume;
        // Truncates to a frame index, so 0.47 gives 4; 1.0 gives 10, which is clamped to the last
        // frame, 9.
        int frame = (int) (10.f * volume);
        if (frame < 0)
        {
            frame = 0;
        }
        else if (frame >= 10)
        {
            frame = 9;
        }
        mSprite.goToFrame(frame);
    }

    public Sprite getSprite()
    {
        return mSprite;
    }

    public float getVolume()
    {
        return mCurrentVolume;
    }

    public void process()
    {
        // Eight ordinary ticks (counter 0 to 7) run before the peak branch fires and resets the
        // counter.
        int maxBeatTick = 8;
        if (mCurrentBeatTick >= maxBeatTick)
        {
            int randomNumber = mRandom.nextInt(2);
            if (mVariation == 0)
            {
                setVolume(0.f);
            }
            else
            {
                // Peak levels lie between (variation+3)/10 and (variation+4)/10. For example,
                // variation 6 with random 1 gives 1.0 (frame 9), and variation 1 with random 0
                // gives 0.4.
                setVolume((mVariation + randomNumber + 3) / 10.f);
            }
            mCurrentBeatTick = 0;
        }
        else
        {
            int randomNumber = 0;
            // Random.nextInt rejects a bound of zero, so variation 0 skips the call.
            if (mVariation < 1)
            {
                randomNumber = 0;
            }
            else
            {
                randomNumber = mRandom.nextInt(mVariation);
            }
            if (mVariation == 0)
            {
                setVolume(0.f);
            }
            else
            {
                // Ordinary ticks give 0.1 to variation/10, so variation 3 gives 0.1–0.3.
                setVolume((randomNumber + 1) / 10.f);
            }
            mCurrentBeatTick++;
        }
    }

    public void draw(Canvas canvas, Paint paint)
    {
        // A negative volume hides the sprite, even though setVolume still shows frame 0 for it.
        if ((mSprite != null) && (mCurrentVolume >= 0.f))
        {
            mSprite.draw(canvas, paint);
        }
    }
}
