// Stand-in for the ads SDK's AdRequest (shrunk name t1.e_2) and its builder a_2, whose c builds.
package t1;

public class e_2 {

    public static class a_2 {

        public e_2 c() {
            return new e_2();
        }
    }
}
