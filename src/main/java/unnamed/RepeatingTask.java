/*
 * Task base whose run step only calls the subclass's execute.
 */
package unnamed;

public abstract class RepeatingTask extends AbstractTask {

    @Override
    protected void doRun() {
        execute();
    }

    protected abstract void execute();

}
