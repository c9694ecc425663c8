// Stand-in for androidx.core's API 30 WindowInsetsCompat builder (builds as the API 29 one).
package app.view.insets;

public class InsetsImpl30 extends InsetsImpl29 {
}
