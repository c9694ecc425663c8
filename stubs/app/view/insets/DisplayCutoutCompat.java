// Stand-in for androidx.core's DisplayCutoutCompat; compile-only shape for InsetsImpl.
package app.view.insets;

public final class DisplayCutoutCompat {
}
