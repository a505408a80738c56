/*
 * Lazily creates one process-wide factory by reflectively loading the named implementation class,
 * which then supplies ICallService instances through createICallService. The static synchronized
 * accessor stops two threads from creating separate instances.
 */
package com.synefen.phone;

abstract public class SynefenFactory {
    private static String                  factoryName        = "com.synefen.phoneimpl.SynefenFactoryImpl";
    static SynefenFactory theSynefenFactory = null;

    public abstract ICallService createICallService();

    public final static synchronized SynefenFactory instance() {
        if (theSynefenFactory == null) {
            try {
                // If loading or instantiation fails, the stack trace is printed and the field
                // stays null, so instance() returns null and retries on the next call.
                theSynefenFactory = (SynefenFactory)Class.forName(factoryName).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return theSynefenFactory;
    }
}
