package e.z2;

import e.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 5, 1})
public final class l_2 {
    // Maps the walk direction constants to switch case indices.
    public static final int[] $SwitchMap$e$z2$m_2 = new int[m_2.values().length];

    static {
        // TOP_DOWN maps to case 1 and BOTTOM_UP to case 2; any other constant keeps 0 and matches
        // no case.
        $SwitchMap$e$z2$m_2[m_2.TOP_DOWN.ordinal()] = 1;
        $SwitchMap$e$z2$m_2[m_2.BOTTOM_UP.ordinal()] = 2;
    }
}
