// Stand-in for the ads SDK's OnInitializationCompleteListener (shrunk name y1.c_2).
package y1;

public interface c_2 {

    void a(b_2 status);
}
