/*
 * Generic base for an Android Filter that matches a lazily loaded data set against a query and
 * hands the matches to one listener. performFiltering formats the query with the subclass's
 * preFormatSearchString, then tests every item with evaluate. When no data is present it asks the
 * subclass to loadData once, and the subclass reports back through onDataLoaded. publishResults
 * always passes a list to the listener that was set last, and that list is empty when nothing
 * matched.
 */
package com.tallavex.consumer.Adapter.filters;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CustomFilter<E> extends Filter {

    private List<E> dataSet = new ArrayList<>();
    private AtomicBoolean loadingData = new AtomicBoolean(false);


    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();

        // An empty or null query leaves results without values, so the listener receives an empty
        // list.
        if (!TextUtils.isEmpty(constraint)) {

            if (dataSet != null && !dataSet.isEmpty()) {
                constraint = preFormatSearchString(constraint);


                List<E> filteredDomains = new ArrayList<>();
                for (E url : dataSet) {

                    if (evaluate(constraint, url))
                        filteredDomains.add(url);
                }


                results.values = filteredDomains;
                results.count = filteredDomains.size();


            } else {

                // no data yet: start loading it once
                if (!loadingData.getAndSet(true)) {
                    // The flag stays set until onDataLoaded clears it, so queries that arrive
                    // during the load do not start another one; this query itself returns no
                    // matches.
                    loadData();
                }

            }
        }

        return results;
    }


    protected abstract void loadData();
    protected abstract CharSequence preFormatSearchString(CharSequence data);

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        List<E> eList = new ArrayList<>();
        if(results!=null && results.values!=null)
            eList.addAll((List<E>) results.values);

        if(filterResultListner!=null)
            filterResultListner.onFilterComplete(eList);

    }

    protected final void onDataLoaded(List<E> dataSet) {
        this.dataSet = dataSet;
        // Clearing the flag also lets a later query call loadData again when a null or empty set
        // was delivered.
        loadingData.set(false);
    }

    public List<E> getDataSet() {

        return dataSet;
    }

    protected abstract boolean evaluate(CharSequence data, E e);

    private FilterResultListner filterResultListner;

    public interface FilterResultListner<E> {
        void onFilterComplete(List<E> filteredData);
    }

    public void filter(CharSequence constraint,FilterResultListner filterResultListner){
        setFilterResultListner(filterResultListner);
        filter(constraint);
    }

    public void setFilterResultListner(FilterResultListner filterResultListner) {
        this.filterResultListner = filterResultListner;
    }

    private void clear(){
    }


}
