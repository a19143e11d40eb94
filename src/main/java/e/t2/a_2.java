package e.t2;

import e.Metadata;
import e.SinceKotlin;

import java.util.Comparator;

@Metadata(bv = {1, 0, 3}, d1 = {"e/t2/b", "e/t2/c", "e/t2/d"}, d2 = {}, k = 4, mv = {1, 5, 1})
public final class a_2 extends d_2 {
    private a_2() {
    }

    // O forwards to c_2, while g and q forward to b_2; none adds checks of its own.
    @SinceKotlin(version = "1.1")
    @j.b.a.d_2
    public static <T extends Comparable<? super T>> T O(@j.b.a.d_2 T a, @j.b.a.d_2 T b) {
        return c_2.O(a, b);
    }

    public static <T extends Comparable<?>> int g(@j.b.a.e_2 T a, @j.b.a.e_2 T b) {
        return b_2.g(a, b);
    }

    @j.b.a.d_2
    public static <T extends Comparable<? super T>> Comparator<T> q() {
        return b_2.q();
    }
}
