package mp3player.music.audioplayer.player;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged upright, 0 at the bottom. A drag reports progress changes and the
 * start and stop of tracking to the listener. setProgress does not move the thumb by itself: call
 * updateThumb() after it.
 */
public class VerticalSeekBar extends SeekBar {

    // SeekBar keeps its listener private, so the touch handling below needs its own reference.
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    // The bar is laid out as a horizontal one of swapped size, then drawn turned by -90 degrees.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTo(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTo(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTo(event);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    // The touch's height on the bar, bottom 0 and top getMax(), becomes the progress.
    private void trackTo(MotionEvent event) {
        setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
        updateThumb();
    }

    /**
     * Moves the thumb to the current progress.
     */
    public void updateThumb() {
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
