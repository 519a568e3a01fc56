// Stand-in for the component container's ComponentFactory (shrunk name x3.g_2, not served here):
// a makes the component from the container.
package x3;

public interface g_2 {

    Object a(e_2 container);
}
