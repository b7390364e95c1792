/*
 * Data access for ActionLog rows on top of AbstractDao, holding one prepared count query that is
 * used to tell whether the table has any rows.
 */
package unnamed;

import com.cyvotra.mylbw.model.ActionLog;

public class ActionLogDao extends AbstractDao<ActionLog> implements ActionLogStore {
    private final SingleValueQuery<ActionLog, Long> countQuery;

    public ActionLogDao(ApiContext engine) {
        super(engine, ActionLog.class);
        this.countQuery = createValueQuery("SELECT count(*) FROM {table}");
    }

    @Override
    public boolean isEmpty() {
        // Only a count of exactly zero means empty.
        return countQuery.execute().intValue() == 0;
    }
}
