// Stand-in for the ads SDK's AdError (shrunk name t1.a_2).
package t1;

public class a_2 {
}
