// Stand-in for the ads SDK's LoadAdError (shrunk name t1.j_2); c gives its message.
package t1;

public class j_2 extends a_2 {

    private final String message;

    public j_2(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
