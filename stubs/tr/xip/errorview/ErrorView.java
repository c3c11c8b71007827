package tr.xip.errorview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Replacement for the tr.xip ErrorView library, which no registry serves: a view that shows the
 * error text that its layout gives it.
 */
public class ErrorView extends TextView {

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSubtitleColor(int color) {
        setTextColor(color);
    }
}
