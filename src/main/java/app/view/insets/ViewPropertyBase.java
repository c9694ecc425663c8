/*
 * Abstract base whose four public fields serve two roles. As a view property it reads and writes
 * through the framework on API levels at or above frameworkMinimum, and otherwise through a view
 * tag stored under key. As a cursor over an H1.e source it uses key as the position,
 * frameworkMinimum as the element that remove deletes, and modCount to detect changes made by
 * other code.
 */
package app.view.insets;

import android.os.Build;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

public abstract class ViewPropertyBase {

    public int key;

    public Object source;

    public int  frameworkMinimum;

    public int  modCount;

    public ViewPropertyBase() {
        if (q1.e.e == null) {
            q1.e.e = new q1.e(5);
        }
    }

    /**
     * Positions at or beyond modCount give 0; otherwise a short is read at frameworkMinimum plus
     * at, e.g. base 8 and at 2 read offset 10.
     */
    public int readShort(int at) { return at < modCount ? ((ByteBuffer) source).getShort(frameworkMinimum + at) : 0; }

    public void checkForComodification() { if (((H1.e) source).k != modCount) throw new ConcurrentModificationException(); }

    public abstract Object getFrameworkValue(View view);

    public abstract boolean isValueChanged(Object oldValue, Object newValue);

    public abstract void setFrameworkValue(View view, Object value);

    public Object getValue(View view) {
        if (Build.VERSION.SDK_INT >= frameworkMinimum) {
            return getFrameworkValue(view);
        }
        // Below the framework level the value lives in a tag, returned only if it is an instance
        // of the Class held in source.
        Object tag = view.getTag(key);
        if (((Class) source).isInstance(tag)) {
            return tag;
        }
        return null;
    }

    /**
     * Moves key forward past every position whose f entry is negative, stopping at the source's i.
     */
    public void skipRemovedEntries() { while (key < ((H1.e) source).i && ((H1.e) source).f[key] < 0) key++; }

    public void setValue(View view, Object value) {
        if (Build.VERSION.SDK_INT >= frameworkMinimum) {
            setFrameworkValue(view, value);
        } else if (isValueChanged(getValue(view), value)) {
            View.AccessibilityDelegate delegate = ViewCompat.getAccessibilityDelegate(view);
            DelegateWrapper wrapper;
            // An existing DelegateAdapter is unwrapped to its compat object, any other delegate is
            // wrapped, and a view with none gets a new empty DelegateWrapper.
            if (delegate == null) {
                wrapper = null;
            } else if (delegate instanceof DelegateAdapter) {
                wrapper = ((DelegateAdapter) delegate).compat;
            } else {
                wrapper = new DelegateWrapper(delegate);
            }
            ViewCompat.setAccessibilityDelegate(view, wrapper == null ? new DelegateWrapper() : wrapper);
            view.setTag(key, value);
            ViewCompat.sendAccessibilityEvent(view, modCount);
        }
    }

    public boolean hasNext() { return key < ((H1.e) source).i; }

    public void remove() {
        checkForComodification();
        // frameworkMinimum of -1 means there is no element to remove; it is reset after each
        // removal, so two removes in a row throw.
        if (frameworkMinimum == -1) throw new IllegalStateException("Call next() before removing element from the iterator.");
        ((H1.e) source).c();
        ((H1.e) source).k(frameworkMinimum);
        frameworkMinimum = -1;
        // Resyncs modCount with the source's k so this cursor's own removal does not fail the next
        // comodification check.
        modCount = ((H1.e) source).k;
    }

    public ViewPropertyBase(int i) {}
}
