/*
 * Named value backed by an AtomicLong, so concurrent increment and add calls are not lost; compute
 * reads the current total.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public class LongCounter extends NamedValue<Long> {
    private AtomicLong value = new AtomicLong();

    public LongCounter(String name) {
        super(name);
    }
    public void increment(){
        value.incrementAndGet();
    }
    public void add(long delta){
        value.addAndGet(delta);
    }
    @Override
    public Long compute() {
        return value.get();
    }
}
