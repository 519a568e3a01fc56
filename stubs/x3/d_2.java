// Stand-in for the component container's Component (shrunk name x3.d_2, not served here): what a
// component provides, the dependencies it needs, the factory that makes it and whether it joins
// the set of its type. a starts a builder; g makes a set member from a ready instance.
package x3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class d_2<T> {

    private final Class<T> providedType;
    private final List<n_2> dependencies;
    private final g_2 factory;
    private final boolean setMember;

    private d_2(Class<T> providedType, List<n_2> dependencies, g_2 factory, boolean setMember) {
        this.providedType = providedType;
        this.dependencies = Collections.unmodifiableList(dependencies);
        this.factory = factory;
        this.setMember = setMember;
    }

    public static <T> Builder<T> a(Class<T> providedType) {
        return new Builder<>(providedType);
    }

    public static <T> d_2<T> g(T instance, Class<T> providedType) {
        return new d_2<>(providedType, new ArrayList<>(), container -> instance, true);
    }

    public Class<T> getProvidedType() {
        return providedType;
    }

    public List<n_2> getDependencies() {
        return dependencies;
    }

    public g_2 getFactory() {
        return factory;
    }

    public boolean isSetMember() {
        return setMember;
    }

    public static final class Builder<T> {

        private final Class<T> providedType;
        private final List<n_2> dependencies = new ArrayList<>();
        private g_2 factory;

        private Builder(Class<T> providedType) {
            this.providedType = providedType;
        }

        public Builder<T> b(n_2 dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> e(g_2 factory) {
            this.factory = factory;
            return this;
        }

        public d_2<T> c() {
            return new d_2<>(providedType, dependencies, factory, false);
        }
    }
}
