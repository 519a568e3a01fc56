// Stand-in for the component container's ComponentContainer (shrunk name x3.e_2, not served
// here): b gives the set of all components of a type.
package x3;

import java.util.Set;

public interface e_2 {

    <T> Set<T> b(Class<T> type);
}
