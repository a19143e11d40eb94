package e.w2.m;

import e.c3.v.l_2;
import e.c3.v.p;
import e.SinceKotlin;
import e.Metadata;
import e.k2;

@Metadata(bv = {1, 0, 3}, d1 = {"e/w2/m/c", "e/w2/m/d"}, d2 = {}, k = 4, mv = {1, 5, 1})
public final class b_2 extends d_2 {
    // The private constructor blocks instances; every method is a static forward.
    private b_2() {
    }

    // b, c and d pass their arguments unchanged to c_2, and h calls the inherited d_2.h, so both
    // classes return the same value.
    @SinceKotlin(version = "1.3")
    @j.b.a.d_2
    public static <T> e.w2.d_2<k2> b(@j.b.a.d_2 l_2<? super e.w2.d_2<? super T>, ? extends Object> block, @j.b.a.d_2 e.w2.d_2<? super T> completion) {
        return c_2.b(block, completion);
    }

    @SinceKotlin(version = "1.3")
    @j.b.a.d_2
    public static <R, T> e.w2.d_2<k2> c(@j.b.a.d_2 p<? super R, ? super e.w2.d_2<? super T>, ? extends Object> block, R r, @j.b.a.d_2 e.w2.d_2<? super T> completion) {
        return c_2.c(block, r, completion);
    }

    @SinceKotlin(version = "1.3")
    @j.b.a.d_2
    public static <T> e.w2.d_2<T> d(@j.b.a.d_2 e.w2.d_2<? super T> continuation) {
        return c_2.d(continuation);
    }

    @j.b.a.d_2
    public static Object h() {
        return d_2.h();
    }
}
