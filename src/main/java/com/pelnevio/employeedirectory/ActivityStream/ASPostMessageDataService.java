/*
 * Wires an ASPostMessageData delegate into BaseDataService for posts, returning it from
 * getDataClass and adding no operations.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;

public class ASPostMessageDataService extends BaseDataService<ASPostMessage>
{
	public ASPostMessageDataService()
	{
		super("ASPostMessage");
	}

	private ASPostMessageData dataDelegate = new ASPostMessageData();

	@Override
	public BaseData<ASPostMessage> getDataClass()
	{
		return dataDelegate;
	}

}
