package b.m;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * MutableLiveData under the short name the app's view models use: d() reads the value, i(v)
 * sets it and e(owner, observer) observes it.
 */
public class q<T> extends MutableLiveData<T> {
    public q() {
        super();
    }

    public q(T value) {
        super(value);
    }

    public T d() {
        return getValue();
    }

    public void i(T value) {
        setValue(value);
    }

    public void e(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }
}
