/*
 * Base implementation behind WindowInsetsCompat, holding the wrapper it belongs to as host. Its
 * queries report no system or mandatory insets, not consumed, not round and no cutout, its setters
 * and applyToView do nothing, and the host-returning getters hand back the wrapper itself. equals
 * and hashCode compare only those five reported properties, so two base instances are equal
 * whatever hosts they hold.
 */
package app.view.insets;

import android.os.Build;
import android.view.View;

import androidx.core.graphics.Insets;

import java.util.Objects;

public class InsetsImpl {

    /**
     * Picks a builder by API level (30, 29, otherwise base), builds a wrapper and chains
     * getHostInsets, getConsumedInsets and getStableInsets on its impl; in this class each of
     * those returns host.
     */
    public static final WindowInsetsCompat CONSUMED = (Build.VERSION.SDK_INT >= 30
            ? new InsetsImpl30() : (Build.VERSION.SDK_INT >= 29
            ? new InsetsImpl29() : new InsetsImplBase()))
            .build()
            .impl.getHostInsets()
            .impl.getConsumedInsets()
            .impl.getStableInsets();
    /** Get the host insets. */
    public WindowInsetsCompat getHostInsets() {
        return this.host;
    }

    public WindowInsetsCompat getConsumedInsets() {
        return this.host;
    }

    /**
     * The four amounts are ignored and the shared CONSUMED instance is returned.
     */
    public WindowInsetsCompat inset(int left, int top, int right, int bottom) {
        return CONSUMED;
    }

    /**
     * Set stable insets
     * @param stableInsets stable insets to set
     */
    public void setStableInsets(Insets stableInsets) {}

    public WindowInsetsCompat getStableInsets() {
        return host;
    }

    public void applyToView(View view) {
    }

    public void setRootInsets(WindowInsetsCompat rootInsets) {}

    public void setInsetsArray(Insets[] typeInsetsArray) {}

    /**
     * The base form is never consumed or round, has no cutout, and reports Insets.NONE for system and
     * mandatory insets.
     */
    public boolean isConsumed() {
        return false;
    }

    public boolean isRound() {
        return false;
    }

    public DisplayCutoutCompat getDisplayCutout() {
        return null;
    }

    public Insets getSystemInsets() {
        return Insets.NONE;
    }

    public Insets getMandatoryInsets() {
        return Insets.NONE;
    }

    /**
     * Set once in the constructor and returned by every host-returning getter here.
     */
    public final WindowInsetsCompat host;

    public InsetsImpl(WindowInsetsCompat host) {
        this.host = host;
    }

    /**
     * Hashes the same five values equals compares, so equal instances always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(isConsumed(), isRound(), getSystemInsets(),
                getMandatoryInsets(), getDisplayCutout());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InsetsImpl)) {
            return false;
        }
        InsetsImpl other = (InsetsImpl) obj;
        return isConsumed() == other.isConsumed()
                && isRound() == other.isRound()
                && Objects.equals(getSystemInsets(), other.getSystemInsets())
                && Objects.equals(getMandatoryInsets(), other.getMandatoryInsets())
                && Objects.equals(getDisplayCutout(), other.getDisplayCutout());
    }
}
