/*
 * Process-wide list of SessionRecord objects, created lazily by the synchronized getInstance.
 * Every read or change of the list happens while holding lock.
 */
package com.synefen.a.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SessionRegistry {

	private static SessionRegistry instance = null;
	private volatile List records;
	private Object lock;
	

	private SessionRegistry() {
		this.records = new ArrayList();
		this.lock = new Object();
	}
	

	public static synchronized SessionRegistry getInstance() {		
		if (instance == null) {
			instance = new SessionRegistry(); 
		}	
		return instance;
	}	
	

	public synchronized void add(SessionRecord record)
	{
		synchronized(this.lock) {
			this.records.add(record);
		}
	}
	

	/**
	 * Returns a new ArrayList holding the same record objects in insertion order, so callers can
	 * iterate it without the lock while add or clear run.
	 */
	public synchronized List getRecords()
	{	
		synchronized (this.lock) {	
			List list = new ArrayList();	
			Iterator iterator = (this.records).iterator();	
			while (iterator.hasNext()) {
				SessionRecord record = (SessionRecord)iterator.next();
				list.add(record);
			}
			return list;
		}
	}	

	public synchronized void clear()
	{
		synchronized (this.lock) {	
			this.records.clear();
		}		
	}
}
