/*
 * Builds the task list for a sequential runner: one PakActivationTask for each stored Pak that is
 * not a reader pak, in the order the repository returns them.
 */
package unnamed;

import com.cyvotra.mylbw.model.Pak;

import java.util.ArrayList;
import java.util.List;

public class PakItemLoader extends SequentialTaskRunner {
    public PakItemLoader(ApiContext context) {
        super(context);
    }

    @Override
    protected List<CacheStore> createTaskList() {
        List<Pak> paks = getContext().getPakRepository().getAll();
        List<CacheStore> tasks = new ArrayList<>();
        // A null result from the repository yields an empty task list instead of an exception.
        if (paks != null) {
            for (Pak item : paks) {
                if (!item.isReader()) {
                    tasks.add(new PakActivationTask(getContext(), item));
                }
            }
        }
        return tasks;
    }
}
