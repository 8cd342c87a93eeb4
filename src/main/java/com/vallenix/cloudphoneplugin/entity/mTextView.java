/*
 * Draws one line of text that scrolls right to left when it is wider than the view. All scroll
 * state is static, so every instance shares it. updateText measures the text and sets the offsets,
 * and a background thread grows step by 0.5 every 10 ms. onDraw draws at x = textLength +
 * viewWidth - step and invalidates itself so it keeps redrawing while scrolling.
 */
package com.vallenix.cloudphoneplugin.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class mTextView extends TextView
{
    private final Paint paint;
    private static String text = "";
    private static float y;
    private static float step, temp_view_plus_text_length, temp_view_plus_two_text_length;
    private static float textLength;
    public static boolean isStarting = true;
    private static Thread scrollThread;

    public mTextView(Context context)
    {
        super(context);
        paint = getPaint();
    }

    public mTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint = getPaint();
    }

    public mTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        paint = getPaint();
    }

    // Moves the scroll offset until the thread is interrupted
    private static void advanceScroll()
    {
        try
        {
            while (true)
            {
                // Example with text 200 wide in a view 100 wide: step starts at 250 (x = 50). It
                // passes 500, where x = -200 and the text is off the left edge, then resets to
                // 200, putting x at 100 so the text re-enters from the right.
                step += 0.5;
                if (step > temp_view_plus_two_text_length)
                    step = textLength;
                // Interrupting this sleep throws, which ends the loop and the thread.
                Thread.sleep(10);
            }
        } catch (Exception ignored)
        {
        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (!isStarting)
            canvas.drawText(text, 0, y, paint);
        else
        {
            canvas.drawText(text, temp_view_plus_text_length - step, y, paint);
            invalidate();
        }
    }

    public void updateText(String str)
    {
        // The color is refreshed before the equality check, so it updates even when the text is
        // unchanged.
        paint.setColor(getTextColors().getDefaultColor());

        if (text.equals(str))
            return;
        if (scrollThread != null)
            scrollThread.interrupt();

        text = str;
        setText(str);
        textLength = paint.measureText(str);
        float viewWidth = getMeasuredWidth();
        float textHeight = getTextSize();
        y = textHeight + getPaddingTop();
        if (viewWidth > textLength)
            isStarting = false;
        else
        {
            isStarting = true;
            step = textLength + viewWidth / 2;
            temp_view_plus_text_length = textLength + viewWidth;
            temp_view_plus_two_text_length = textLength * 2 + viewWidth;
        }
        invalidate();
        scrollThread = new Thread(mTextView::advanceScroll);
        scrollThread.start();
    }
}
