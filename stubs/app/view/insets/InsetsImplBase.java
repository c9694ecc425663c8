// Stand-in for androidx.core's base WindowInsetsCompat builder: builds empty insets.
package app.view.insets;

public class InsetsImplBase {
    public WindowInsetsCompat build() {
        return new WindowInsetsCompat();
    }
}
