// Stand-in for the LrcView lyrics view (me.wcy:lrcview), which no registry serves: a plain View
// that shows LRC lines, marks the line of the current play time and reports taps on a line.
package me.wcy.lrcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcView extends View {

    public interface OnPlayClickListener {
        boolean onPlayClick(long time);
    }

    private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    private static class Line implements Comparable<Line> {
        final long time;
        final String text;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }

        public int compareTo(Line o) {
            return Long.compare(time, o.time);
        }
    }

    private final List<Line> lines = new ArrayList<>();
    private int current;
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private OnPlayClickListener onPlayClickListener;

    public LrcView(Context context) {
        this(context, null);
    }

    /**
     * Text size, colours and line spacing are fixed here and nothing is read from attrs, whereas
     * LrcView takes them from its own XML attributes.
     */
    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        normalPaint.setTextSize(size);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(0xFF8A8A8A);
        currentPaint.setTextSize(size);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setColor(0xFF1E88E5);
        lineHeight = size * 2;
    }

    /** Reads "[mm:ss.xx]text" lines (several tags on one line allowed); lines without a time are skipped. */
    public void loadLrc(String lrcText) {
        lines.clear();
        current = 0;
        if (lrcText != null) {
            for (String raw : lrcText.split("\\r?\\n")) {
                Matcher m = TAG.matcher(raw);
                List<Long> times = new ArrayList<>();
                int end = 0;
                while (m.find() && m.start() == end) {
                    long ms = (Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000;
                    String frac = m.group(3);
                    if (frac != null) {
                        ms += Long.parseLong((frac + "00").substring(0, 3));
                    }
                    times.add(ms);
                    end = m.end();
                }
                String text = raw.substring(end).trim();
                for (long t : times) {
                    lines.add(new Line(t, text));
                }
            }
            Collections.sort(lines);
        }
        postInvalidate();
    }

    public boolean hasLrc() {
        return !lines.isEmpty();
    }

    /** Marks the last line whose time has been reached. */
    public void updateTime(long timeMillis) {
        int index = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).time <= timeMillis) {
                index = i;
            }
        }
        // The view jumps straight to the new line, without the animated scroll LrcView uses.
        if (index != current) {
            current = index;
            postInvalidate();
        }
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        onPlayClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        for (int i = 0; i < lines.size(); i++) {
            float y = getHeight() / 2f + (i - current) * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight) {
                continue;
            }
            canvas.drawText(lines.get(i).text, x, y, i == current ? currentPaint : normalPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            // The line drawn nearest to the tap's y position.
            int index = current + Math.round((event.getY() - getHeight() / 2f) / lineHeight);
            if (index >= 0 && index < lines.size() && onPlayClickListener != null
                    && onPlayClickListener.onPlayClick(lines.get(index).time)) {
                current = index;
                invalidate();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
