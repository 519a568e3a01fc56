// Stand-in for the ads SDK's InitializationStatus (shrunk name y1.b_2).
package y1;

public interface b_2 {
}
