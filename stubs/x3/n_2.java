// Stand-in for the component container's Dependency (shrunk name x3.n_2, not served here): f
// asks for the set of all components of a type.
package x3;

public final class n_2 {

    private final Class<?> type;

    private n_2(Class<?> type) {
        this.type = type;
    }

    public static n_2 f(Class<?> type) {
        return new n_2(type);
    }

    public Class<?> getType() {
        return type;
    }
}
