package c.b.a.a.m;

public enum d_2 {
    GOOGLE_PLAY
}
