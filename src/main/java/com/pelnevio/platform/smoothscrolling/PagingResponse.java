/*
 * Holds one page of records with flags for whether more client pages follow and whether a refresh
 * is required, plus the query time of the search that produced it.
 */
package com.pelnevio.platform.smoothscrolling;

import java.util.ArrayList;

public class PagingResponse<T>
{
	private ArrayList<T> entityModel;
	private boolean hasMoreClientPages;
	private boolean requiredRefresh;
	private String queryTime;
	public PagingResponse()
	{
	}
	
	/**
	 * Leaves queryTime null; BasePaging builds its responses with the no-argument constructor and
	 * setters instead.
	 */
	public PagingResponse(ArrayList<T> entitiesModel, boolean hasMoreClientPages, boolean requiredRefresh) {
		this.entityModel = entitiesModel;
		this.hasMoreClientPages = hasMoreClientPages;
		this.requiredRefresh = requiredRefresh;
	}

	public ArrayList<T> getEntityModel()
	{
		return entityModel;
	}
	public void setEntityModel(ArrayList<T> entityList)
	{
		this.entityModel = entityList;
	}

	public boolean isHasMoreClientPages()
	{
		return hasMoreClientPages;
	}
	public void setHasMoreClientPages(boolean hasMoreClientPages)
	{
		this.hasMoreClientPages = hasMoreClientPages;
	}

	public boolean isRequiredRefresh()
	{
		return requiredRefresh;
	}
	public void setRequiredRefresh(boolean requiredRefresh)
	{
		this.requiredRefresh = requiredRefresh;
	}
	
	public String getQueryTime()
	{
		return queryTime;
	}
	public void setQueryTime(String queryTime)
	{
		this.queryTime = queryTime;
	}
	
	
}
