/*
 * Plugs ASPostMessageCommentData into the generic BaseDataService, so comments use its shared
 * operations with no added behaviour.
 */
package com.pelnevio.employeedirectory.ActivityStream;

import com.pelnevio.platform.entity.BaseData;
import com.pelnevio.platform.entity.BaseDataService;

public class ASPostMessageCommentDataService extends BaseDataService<ASPostMessageComment>
{
	public ASPostMessageCommentDataService()
	{
		super("ASPostMessageComment");
	}

	private ASPostMessageCommentData dataDelegate = new ASPostMessageCommentData();

	@Override
	public BaseData<ASPostMessageComment> getDataClass()
	{
		return dataDelegate;
	}

}
