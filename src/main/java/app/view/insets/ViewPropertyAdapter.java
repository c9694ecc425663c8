/*
 * One accessibility property whose mode selects which: 1 is the state description text, 0 the
 * accessibility heading flag, and any other value the screen-reader-focusable flag. It supplies
 * the framework read and write and the change test that ViewPropertyBase.getValue and setValue
 * call.
 */
package app.view.insets;

import android.text.TextUtils;
import android.view.View;

public final class ViewPropertyAdapter extends ViewPropertyBase {

    public final int   mode;

    public ViewPropertyAdapter(int key, Class type, int stamp, int frameworkMinimum, int mode) {
        // super(0) picks the base constructor that does nothing, skipping the q1.e setup done by
        // the no-argument one.
        super(0);
        this.mode = mode;
        this.key = key;
        this.source = type;
        // stamp is kept in modCount, which ViewPropertyBase.setValue passes as the accessibility
        // event type.
        this.modCount = stamp;
        this.frameworkMinimum = frameworkMinimum;
    }


    @Override
    public final Object getFrameworkValue(View view) {
        switch (mode) {
            case 1:
                return ViewAccessibilityCompat.getStateDescription(view);
            case 0:
                return ViewAccessibilityCompat.isAccessibilityHeading(view);
            default:
                return ViewAccessibilityCompat.isScreenReaderFocusable(view);
        }
    }


    @Override
    public final void setFrameworkValue(View view, Object value) {
        switch (mode) {
            case 1:
                ViewAccessibilityCompat.setStateDescription(view, (CharSequence) value);
                break;
            case 0:
                ViewAccessibilityCompat.setAccessibilityHeading(view, (Boolean) value);
                break;
            default:
                ViewAccessibilityCompat.setScreenReaderFocusable(view, (Boolean) value);
        }
    }

    @Override
    public final boolean isValueChanged(Object oldValue, Object newValue) {
        switch (mode) {
            case 1:
                // TextUtils.equals treats two nulls as equal, so null to null is no change.
                return !TextUtils.equals((CharSequence) oldValue, (CharSequence) newValue);
            case 0: {
                Boolean oldFlag = (Boolean) oldValue;
                Boolean newFlag = (Boolean) newValue;
                // Null counts as false, so null to FALSE is no change while null to TRUE is a
                // change.
                return (oldFlag != null && oldFlag.booleanValue()) != (newFlag != null && newFlag.booleanValue());
            }
            default: {
                Boolean oldFlag = (Boolean) oldValue;
                Boolean newFlag = (Boolean) newValue;
                return (oldFlag != null && oldFlag.booleanValue()) != (newFlag != null && newFlag.booleanValue());
            }
        }
    }
}
