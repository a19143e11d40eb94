package e.z2.a0;

import e.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"e/z2/a0/d", "e/z2/a0/e"}, d2 = {}, k = 4, mv = {1, 5, 1})
public final class c_2 extends e_2 {
    // The private constructor blocks instances; any static members come from e_2.
    private c_2() {
    }
}
