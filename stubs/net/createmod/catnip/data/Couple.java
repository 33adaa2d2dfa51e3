// Stand-in for Catnip's Couple (a library of Create's maker): a pair of values.
package net.createmod.catnip.data;

/** Two values of one type. */
public class Couple<T> {

    private final T first;
    private final T second;

    public Couple(T first, T second) {
        this.first = first;
        this.second = second;
    }

    public T getFirst() {
        return first;
    }

    public T getSecond() {
        return second;
    }
}
