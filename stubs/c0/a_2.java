// Stand-in for the library's work configuration; compile-only shape for DispatchTask type 1.
package c0;

public abstract class a_2 {
}
