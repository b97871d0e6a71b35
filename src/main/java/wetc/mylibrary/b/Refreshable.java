/*
 * Declares a single refresh callback for objects whose content can be reloaded.
 */
package wetc.mylibrary.b;

public interface Refreshable {

    public void refresh();

}
