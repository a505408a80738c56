/*
 * Returns the shared ICallServiceImpl singleton whenever the factory is asked for a call service.
 */
package com.synefen.phoneimpl;

import com.synefen.phone.ICallService;
import com.synefen.phone.SynefenFactory;

public class SynefenFactoryImpl extends SynefenFactory {

	public SynefenFactoryImpl() {
	}
	
	@Override
	public ICallService createICallService() {
		return ICallServiceImpl.getInstance();
	}
}
