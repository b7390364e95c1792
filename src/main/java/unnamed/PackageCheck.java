/*
 * Feature rule that disallows when any given package name equals one fixed name and allows
 * otherwise, including when no names are given.
 */
package unnamed;

public abstract class PackageCheck extends FeatureRule {

    private String[] packageNames;

    PackageCheck(String... packageNames) {

        this.packageNames = packageNames;
    }

    @Override
    protected boolean isAllowed() {

        for (String pack : packageNames) {
            if ("de.welralia.springer".equals(pack)) {
                return false;
            }
        }

        return true;

    }
}
