/*
 * Takes an AnalyticsService in its constructor without storing or using it; the class has no other
 * members.
 */
package unnamed;

public class Registrar {
    public Registrar(AnalyticsService service) {
    }
}
