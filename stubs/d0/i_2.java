// Stand-in for the library's work scheduler interface; compile-only shape for DispatchTask type 1.
package d0;

public interface i_2 {
    void a(Object workSpec);
}
