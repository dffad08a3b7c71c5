/*
 * Serves one client-sized page of records cut from a larger server page, keeping the full server
 * page in EwpCache under the caller's key. getNextPage reduces the requested record to an offset
 * within the current server page. It then takes the list from the cache or asks the subclass's
 * getEntityData for fresh data. getResponse builds the response and refreshes the cache, and skip
 * cuts out the page. The offset lives in the localCacheFromRecord field, which getNextPage sets
 * before getResponse and skip read it, so one instance cannot serve overlapping calls.
 */
package com.pelnevio.platform.smoothscrolling;

import com.pelnevio.platform.cache.EwpCache;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class BasePaging <T>{
    private PagingResponse<T> response=null;
    private PagingResponse<T> responseEntity = null;
    /**
     * Position of the requested record within the current server page; getNextPage writes it, and
     * getResponse and skip read it.
     */
    private int localCacheFromRecord=0;
    /**
     * Shared by every instance and written only through setHasMoreServerPages; getResponse reads
     * the per-instance copy instead.
     */
    private static boolean hasMoreServerPages;
    private boolean instanceHasMoreServerPages;
    private ArrayList<T> serverDataList;
    private boolean hasMoreClientPages;
    private PagingRequest request;
    private String queryTime;
    private int serverPageSize;
    public static boolean isHasMoreServerPages() {
        return hasMoreServerPages;
    }

    public void setHasMoreServerPages(boolean hasMoreServerPages) {
        this.instanceHasMoreServerPages = hasMoreServerPages;
        BasePaging.hasMoreServerPages = hasMoreServerPages;
    }

    public ArrayList<T> getServerDataList() {
        return serverDataList;
    }

    public void setServerDataList(ArrayList<T> serverDataList) {
        this.serverDataList = serverDataList;
    }

    public PagingRequest getRequest() {
        return request;
    }

    public void setRequest(PagingRequest request) {
        this.request = request;
    }
    public String getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }

    public boolean isHasMoreClientPages() {
        return hasMoreClientPages;
    }

    public void setHasMoreClientPages(boolean hasMoreClientPages) {
        this.hasMoreClientPages = hasMoreClientPages;
    }

    public int getServerPageSize() {
        return serverPageSize;
    }

    public void setServerPageSize(int serverPageSize) {
        this.serverPageSize = serverPageSize;
    }

    /**
     * getNextPage ignores the returned list, so fetched records reach the page only if the
     * implementation stores them with setServerDataList.
     */
    public abstract ArrayList<T> getEntityData(PagingRequest pagingRequest,String key);

    public final PagingResponse<T> getNextPage(PagingRequest pagingRequest, String key) {
        ArrayList<T> list=new ArrayList<>();
        // A negative start yields null; a start of zero begins a new query, dropping the cached
        // list and stamping a fresh query time.
        if (pagingRequest.getFromRecord() < 0) {
            return null;
        }
        else if(pagingRequest.getFromRecord() == 0)
        {
            removeFromCache(key);
            setQueryTime(DateFormat.getDateTimeInstance().format(new Date()));
        }
        else {
            response=getFromCache(key);
            if(response !=null)
                list=response.getEntityModel();
                else
                list=new ArrayList<T>();
        }
        localCacheFromRecord = pagingRequest.getFromRecord();
        // Reduces the start to an offset within a server page: with server pages of 30, record 75
        // gives 75 - 30 * 2 = 15. The server page size must be positive because it is the divisor.
        if(pagingRequest.getFromRecord()>= getServerPageSize())
        {
            double num = (localCacheFromRecord / getServerPageSize());
            int roundedNum =(int) num;
            localCacheFromRecord = pagingRequest.getFromRecord() - (getServerPageSize() * roundedNum);
        }
        // A new query, a missing list or an offset past the cached records needs data. A fetch
        // happens only when the offset is a multiple of 30; otherwise serverDataList keeps
        // whatever it last held.
        if (localCacheFromRecord == 0 || (list==null
                || localCacheFromRecord >= list.size())){
            if(localCacheFromRecord==0 && list.size() > 0)
                removeFromCache(key);
            if(localCacheFromRecord%30==0){
                getEntityData(pagingRequest,key);
            }
        }
        else {
            // The cached list already covers the offset, so it becomes the source for the page.
            setServerDataList(list);
        }
        if(getServerDataList()!=null){
            // getResponse fills the model with the whole server list, and the next line replaces
            // that with just the client page.
            responseEntity = getResponse(pagingRequest,key,list);
            responseEntity.setEntityModel(getNextEntityRecordList(pagingRequest));
            return responseEntity;
        }

        return  null;
    }

    protected PagingResponse<T> getFromCache(String key)
    {
        return (PagingResponse<T>) EwpCache.getDataList(key);
    }
    protected void updateInCache(String key,PagingResponse<T> data,String whereToStore)
    {
        EwpCache.setDataList(key,data, whereToStore);
    }

    protected void removeFromCache(String key)
    {
        EwpCache.removeData(key);
    }

    private ArrayList<T> getNextEntityRecordList(PagingRequest pagingRequest) {
        ArrayList<T> list=new ArrayList<>();
        list=skip(serverDataList,pagingRequest);

        return list;
    }

    private PagingResponse<T> getResponse(PagingRequest pagingRequest,String key, ArrayList<T> list) {
        response = new PagingResponse<T>();
        response.setEntityModel(getServerDataList());
        // More pages exist if the server has more, or if the list reaches past this page: 30
        // records, offset 15 and page size 10 give 30 > 25, so true.
        boolean moreClientPages = instanceHasMoreServerPages
                || getServerDataList().size() > (localCacheFromRecord + pagingRequest.getClientPageSize());
        response.setHasMoreClientPages(moreClientPages);
        response.setRequiredRefresh(true);
        response.setQueryTime(getQueryTime());

        // A separate object carries the full list to the cache, so setting the page slice on the
        // returned response afterwards leaves it untouched.
        if(localCacheFromRecord==0 ||  (list!=null && localCacheFromRecord > list.size())) {
            PagingResponse<T> cached = new PagingResponse<T>();
            cached.setEntityModel(getServerDataList());
            cached.setHasMoreClientPages(moreClientPages);
            cached.setRequiredRefresh(true);
            cached.setQueryTime(getQueryTime());
            updateInCache(key,cached,"Paging");}
        return response;
    }
    /**
     * Copies at most clientPageSize records starting at localCacheFromRecord: offset 15 and size
     * 10 give indices 15 to 24. Any exception is printed, and the records gathered so far are
     * returned.
     */
    protected ArrayList<T> skip(ArrayList<T> newRecordArray, PagingRequest pagingRequest)
    {
        ArrayList<T> filteredRecord=new ArrayList<>();
      try {
          for (int i = 0; i < newRecordArray.size(); i++) {
              if (i >= localCacheFromRecord && filteredRecord.size() < pagingRequest.getClientPageSize())
                  filteredRecord.add(newRecordArray.get(i));
          }
      }
      catch (Exception ex){ex.printStackTrace();}
        return filteredRecord;
    }
}
