// Stand-in for an ads SDK configuration type (shrunk name t1.f_2) that ItemHolder takes.
package t1;

public class f_2 {
}
