package util;

/**
 * A pair of two values, such as a name and its value, or a file's path and its Uri.
 */
public class UrlPair<F, S> extends android.util.Pair<F, S> {
    public final F path;
    public final S uri;

    public UrlPair(F first, S second) {
        super(first, second);
        path = first;
        uri = second;
    }

    public static <A, B> UrlPair<A, B> create(A first, B second) {
        return new UrlPair<>(first, second);
    }

    public static <A, B> UrlPair<A, B> of(A path, B uri) {
        return new UrlPair<>(path, uri);
    }
}
