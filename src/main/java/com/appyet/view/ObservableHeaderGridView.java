package com.appyet.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.ksoichiro.android.observablescrollview.ObservableGridView;

/**
 * A grid that reports its scrolling and can hold header rows that span all of its columns
 */
public class ObservableHeaderGridView extends ObservableGridView {

    public ObservableHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
