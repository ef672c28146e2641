package util;

/**
 * A pair of two values, such as a name and its value.
 */
public class UrlPair<F, S> extends android.util.Pair<F, S> {
    public UrlPair(F first, S second) {
        super(first, second);
    }

    public static <A, B> UrlPair<A, B> create(A first, B second) {
        return new UrlPair<>(first, second);
    }
}
