package app.ui.callback;

/**
 * A screen that sees the back press before its activity does
 */
public interface BackPressListener {

    /**
     * @return true when the press is consumed, so the activity does nothing more with it
     */
    boolean onBackPressed();
}
