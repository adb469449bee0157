/*
 * Tests a value of type T and returns true or false.
 */
package app.image;

public interface Predicate<T> {

    boolean evaluate(T target);
}
