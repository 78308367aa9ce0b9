/*
 * Final class with no fields, constructors of its own or methods, so it holds no state.
 */
package alvodor;

public final class EmptyHolder {
}
