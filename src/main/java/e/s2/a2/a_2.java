package e.s2.a2;

import e.Metadata;
import e.SinceKotlin;
import e.r;

import j.b.a.d_2;
import j.b.a.e_2;

@Metadata(bv = {1, 0, 3}, d1 = {"e/s2/a2/b", "e/s2/a2/c"}, d2 = {}, k = 4, mv = {1, 5, 1}, pn = "kotlin.collections")
public final class a_2 extends c_2 {
    // The private constructor blocks instances, so this class is only a holder for the static
    // forwards below.
    private a_2() {
    }

    // Each method here passes its arguments unchanged to the c_2 method with the same name and
    // returns its result, so callers of either class get the same behavior.
    @SinceKotlin(version = "1.4")
    @r
    @d_2
    public static String L0(@e_2 byte[] array) {
        return c_2.L0(array);
    }

    @SinceKotlin(version = "1.4")
    @r
    @d_2
    public static String O0(@e_2 int[] array) {
        return c_2.O0(array);
    }

    @SinceKotlin(version = "1.4")
    @r
    @d_2
    public static String P0(@e_2 short[] array) {
        return c_2.P0(array);
    }

    @SinceKotlin(version = "1.4")
    @r
    @d_2
    public static String R0(@e_2 long[] array) {
        return c_2.R0(array);
    }

    @SinceKotlin(version = "1.4")
    @r
    public static boolean u0(@e_2 short[] array, @e_2 short[] other) {
        return c_2.u0(array, other);
    }

    @SinceKotlin(version = "1.4")
    @r
    public static boolean v0(@e_2 int[] array, @e_2 int[] other) {
        return c_2.v0(array, other);
    }

    @SinceKotlin(version = "1.4")
    @r
    public static boolean x0(@e_2 byte[] array, @e_2 byte[] other) {
        return c_2.x0(array, other);
    }

    @SinceKotlin(version = "1.4")
    @r
    public static boolean z0(@e_2 long[] array, @e_2 long[] other) {
        return c_2.z0(array, other);
    }
}
