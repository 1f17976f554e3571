/*
 * Stand-in for ChipLayout (com.libaml.android.view.chip), which no registry here serves: only the
 * members the app calls. It shows each text as a chip, "text ✕", in a row that wraps; a tap on a chip
 * removes it and tells the listener its position and text.
 */
package com.libaml.android.view.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChipLayout extends ViewGroup {

    public interface ChipItemChangeListener {
        void onChipRemoved(int pos, String txt);

        /**
         * Never called in this stub, where setText is the only way to add chips; the real layout
         * lets the user type new chips and reports them here.
         */
        void onChipAdded(int pos, String txt);
    }

    private final List<String> texts = new ArrayList<String>();
    private ChipItemChangeListener listener;

    public ChipLayout(Context context) {
        super(context);
    }

    public ChipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChipItemChangeListener(ChipItemChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the texts as chips; the list is copied, the caller keeps its own. */
    public void setText(List<String> list) {
        texts.clear();
        texts.addAll(list);
        removeAllViews();
        for (String text : texts) {
            TextView chip = new TextView(getContext());
            chip.setText(text + "  \u2715");
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            chip.setPadding(pad, pad / 2, pad, pad / 2);
            chip.setBackgroundColor(0xFFE0E0E0);
            chip.setOnClickListener(this::remove);
            addView(chip);
        }
    }

    private void remove(View chip) {
        int pos = indexOfChild(chip);
        String text = texts.remove(pos);
        removeViewAt(pos);
        if (listener != null) listener.onChipRemoved(pos, text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) width = Integer.MAX_VALUE;
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(widest, widthMeasureSpec), resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
