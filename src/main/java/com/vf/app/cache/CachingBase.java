/*
 * Keeps values under string keys together with the time they were stored, and limits them by age
 * and by count. getItemFromCache treats an entry older than cacheTimeInSeconds as missing but
 * leaves it in the map. Once the map holds maxNrOfItemsInCache entries, putItemInCache calls
 * cleanUp, which drops every expired entry and then, if the map is still full, the single oldest
 * one. The public methods are synchronized on the instance. The protected helpers take no lock and
 * are called here only from inside those methods.
 */
package com.vf.app.cache;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class CachingBase<T> {
    protected int cacheTimeInSeconds;
    protected int maxNrOfItemsInCache;

    protected Map<String, CacheWrapper<T>> items = new HashMap<>();

    public CachingBase(int maxNrOfItemsInCache, int cacheTimeInSeconds) {
        this.maxNrOfItemsInCache = maxNrOfItemsInCache;
        this.cacheTimeInSeconds = cacheTimeInSeconds;
    }

    public synchronized T getItemFromCache(String key) {
        CacheWrapper<T> wrapper = items.get(key);

        T result = null;

        if (wrapper != null && !isItemExpired(wrapper))
        {
            result = wrapper.getCachedValue();
        }

        return result;
    }

    /**
     * Null keys or items are ignored without error. The size check also runs when the key is
     * already present, so replacing an entry in a full cache can still evict a different one.
     */
    public synchronized void putItemInCache(String key, T item) {
        if (item != null && key != null)
        {
            if (items.size() >= this.maxNrOfItemsInCache)
            {
                cleanUp();
            }

            CacheWrapper<T> wrapper = new CacheWrapper<>(new Date(), item);
            items.put(key, wrapper);
        }
    }

    public synchronized void removeItemFromCache(String key) {
        items.remove(key);
    }

    public synchronized void clearCache() {
        items.clear();
    }

    protected void cleanUp() {
        // first remove the expired items
        Iterator<Map.Entry<String, CacheWrapper<T>>> itr = items.entrySet().iterator();

        while (itr.hasNext()) {

            Map.Entry<String, CacheWrapper<T>> entry = itr.next();
            if (isItemExpired(entry.getValue())) {
                itr.remove();
            }
        }

        // Example with a limit of 3: three unexpired entries survive the first pass, so the oldest
        // is removed, leaving 2, and the put brings the count back to 3.
        if (items.size() > this.maxNrOfItemsInCache - 1) {
            removeOldestItem();
        }
    }

    protected void removeOldestItem() {
        CacheWrapper<T> oldestItem = null;
        String oldestKey = "";

        for (String key : items.keySet()) {
            CacheWrapper<T> item = items.get(key);

            if (oldestItem == null) {
                oldestItem = item;
                oldestKey = key;
            }

            // after is strict, so among entries stored at the same instant, the first one met in
            // the HashMap's iteration order is removed.
            if (oldestItem.getTimeStored().after(item.getTimeStored()))
            {
                oldestItem = item;
                oldestKey = key;
            }
        }

        this.items.remove(oldestKey);
    }

    /**
     * Example with cacheTimeInSeconds of 60: an item stored at 10:00:00 counts as expired once the
     * current time passes 10:01:00.
     */
    protected boolean isItemExpired(CacheWrapper<T> item) {
        Date currentDate = new Date();
        Calendar cal = Calendar.getInstance(); // creates calendar
        Calendar cal2  = Calendar.getInstance(); // creates calendar
        cal2.setTime(item.getTimeStored()); // sets calendar time/date
        cal2.add(Calendar.SECOND, cacheTimeInSeconds); // adds cacheduration seconds

        return cal2.before(cal);
    }

    protected class CacheWrapper<T> {
        private Date timeStored;
        private T cachedValue;

        public CacheWrapper(Date timeStored, T cachedValue) {
            this.timeStored = timeStored;
            this.cachedValue = cachedValue;
        }

        public Date getTimeStored() {
            return timeStored;
        }

        public T getCachedValue() {
            return this.cachedValue;
        }
    }
}
