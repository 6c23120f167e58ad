/*
 * Holds only public static final int arrays and has no methods. Every array lists its values in
 * ascending numeric order, and many values recur across arrays. When an array is passed to
 * obtainStyledAttributes, each value's position becomes the index for reading that attribute back
 * from the returned TypedArray. Inserting or reordering entries therefore shifts every later
 * index, and a changed id may need the same change in other arrays.
 */
package ui.util;

// Styleable attribute id arrays
public final class ThemeAttrs {
    /**
     * final fixes only the array reference; any caller can still overwrite an element, and every
     * other reader of this shared array would see the change.
     */
    public static final int[] rippleAttrs =
            {2130969087, 2130969088};
    /**
     * The last two values here are exactly the pair in seekAttrs; the same pair also appears in
     * textAppearanceAttrs, sliderAttrs and floatingAttrs, each time at a different index.
     */
    public static final int[] appBarAttrs =
            {16843840, 2130968643, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658,
                    2130968660, 2130968661, 2130968662, 2130968950, 2130969255, 2130969258};
    public static final int[] textAppearanceAttrs =
            {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968706,
                    2130968707, 2130968710, 2130968711, 2130968713, 2130968714, 2130968715, 2130968717, 2130968718, 2130968719,
                    2130968720, 2130968721, 2130968722, 2130968723, 2130968728, 2130968729, 2130968730, 2130968732, 2130968740,
                    2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968883, 2130968961, 2130968973,
                    2130968977, 2130969240, 2130969255, 2130969258, 2130969264, 2130969371, 2130969375};
    /**
     * chipAttrs and bottomNavAttrs share 2130969253 and 2130969271, but at indexes 4 and 6 here
     * against 1 and 2 there, so index constants cannot be reused between them.
     */
    public static final int[] chipAttrs =
            {2130968705, 2130968724, 2130968725, 2130968726, 2130969253, 2130969270, 2130969271};
    public static final int[] cardViewAttrs =
            {2130968736, 2130968739};
    /**
     * 2130969135 sits at index 1 here but at index 0 in progressAttrs, so the same attribute is
     * read at different positions.
     */
    public static final int[] switchAttrs =
            {2130968737, 2130969135, 2130969254};
    /**
     * tabItemAttrs repeats only the first value of this array, so index 0 reads the same attribute
     * in both.
     */
    public static final int[] tabLayoutAttrs =
            {2130968652, 2130968653};
    public static final int[] tabItemAttrs =
            {2130968652};
    public static final int[] toolbarAttrs =
            {2130969010, 2130969093};
    public static final int[] inputLayoutAttrs =
            {16843017, 16843264, 2130968947};
    /**
     * dividerAttrs, badgeAttrs, progressAttrs, scrimAttrs and stateAttrs each hold one value,
     * always read at index 0.
     */
    public static final int[] dividerAttrs =
            {16843296};
    public static final int[] sliderAttrs =
            {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968643, 2130968644,
                    2130968807, 2130968872, 2130968972, 2130968974, 2130968975, 2130968976, 2130968978, 2130968979, 2130969240,
                    2130969255, 2130969258, 2130969299, 2130969300};
    public static final int[] bottomNavAttrs =
            {2130968704, 2130969253, 2130969271};
    public static final int[] navigationViewAttrs =
            {16843277, 2130968831, 2130968832, 2130968833, 2130968834, 2130969178, 2130969230,
                    2130969458, 2130969459, 2130969460};
    public static final int[] textInputAttrs =
            {16843191, 16843192, 16843193, 16843194, 2130968994, 2130969003, 2130969004,
                    2130969011, 2130969012, 2130969016};
    /**
     * fabCustomAttrs and fabAttrs hold the same two values in the same order, so their indexes are
     * interchangeable.
     */
    public static final int[] fabCustomAttrs =
            {2130968692, 2130969436};
    public static final int[] fabAttrs =
            {2130968692, 2130969436};
    public static final int[] seekAttrs =
            {2130969255, 2130969258};
    /**
     * radioAttrs and checkAttrs differ only in their first value; their shared second and third
     * values sit at indexes 1 and 2 in both.
     */
    public static final int[] radioAttrs =
            {16843958, 16844159, 2130969092};
    public static final int[] checkAttrs =
            {16842804, 16844159, 2130969092};
    public static final int[] badgeAttrs =
            {2130969174};
    public static final int[] progressAttrs =
            {2130969135};
    public static final int[] scrimAttrs =
            {2130968659};
    public static final int[] timePickerAttrs =
            {2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968808, 2130968809,
                    2130968810, 2130968811, 2130968812};
    public static final int[] textAttrs =
            {16843039, 2130968608, 2130968620, 2130968640, 2130968643, 2130968644, 2130968872,
                    2130969141};
    public static final int[] mapAttrs =
            {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
                    16843107, 16843108, 16843692, 16844165, 2130968937, 2130968945, 2130969346, 2130969374};
    public static final int[] stateAttrs =
            {2130969372};
    /**
     * The longest array here; an entry inserted near its front moves the index of every value
     * after it.
     */
    public static final int[] floatingAttrs =
            {16842766, 16842906, 16843088, 2130968669, 2130968670, 2130968671, 2130968672,
                    2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968813, 2130968814,
                    2130968815, 2130968816, 2130968817, 2130968818, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879,
                    2130968880, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130968890, 2130968893,
                    2130968956, 2130968957, 2130968958, 2130968959, 2130968964, 2130968965, 2130968966, 2130968967, 2130969199,
                    2130969200, 2130969201, 2130969202, 2130969203, 2130969212, 2130969213, 2130969214, 2130969220, 2130969221,
                    2130969222, 2130969255, 2130969258, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969307,
                    2130969308, 2130969309};
    /**
     * The first value, 16842804, is also the first entry of textAppearanceAttrs and checkAttrs.
     */
    public static final int[] actionBarAttrs =
            {16842804, 2130968881, 2130968882};
}
