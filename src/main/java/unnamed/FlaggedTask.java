/*
 * Deassociate task that records whether deactivatePak ran. On finish it runs deactivatePak if it
 * has not yet run, then marks itself ready for isReady. notifyError is empty.
 */
package unnamed;

public class FlaggedTask extends PakDeassociateTask implements Checkable2 {

    private boolean begun;
    private boolean done;

    FlaggedTask(ApiContext context, String uuid) {
        super( context, uuid);
    }


    @Override
    protected void deactivatePak() {
        super.deactivatePak();
        begun = true;
    }

    @Override
    public void onFinish(){
        super.onFinish();
        // The begun flag keeps deactivatePak from running twice when it already ran during the
        // task.
        if( !begun) {
            deactivatePak();
        }
        done = true;
    }

    @Override
    protected void notifyError( ApiException x) {}

    @Override
    public boolean isReady(){
        return done;
    }

}
