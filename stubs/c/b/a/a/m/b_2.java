package c.b.a.a.m;

public enum b_2 {
    DIALOG
}
