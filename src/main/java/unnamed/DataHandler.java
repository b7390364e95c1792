/*
 * Single-method contract that handles a PayloadRequest together with a ScheduleCallback.
 */
package unnamed;

interface DataHandler {

    public void handle(PayloadRequest paramRequest, ScheduleCallback paramResponseWriter);
}
