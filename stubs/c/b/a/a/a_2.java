package c.b.a.a;

public class a_2 {
    public final b_2 updater;

    public a_2(b_2 updater) {
        this.updater = updater;
    }
}
