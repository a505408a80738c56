/*
 * Marks an object that can be asked to refresh itself with a single call.
 */
package com.synefen.services.basic.db.cache;

public interface Refreshable {

    public void refresh();

}
