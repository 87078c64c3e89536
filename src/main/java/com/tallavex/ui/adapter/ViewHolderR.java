/*
 * Base row holder: its findViewById casts the found view to whatever type the caller expects, and
 * subclasses implement setData to bind row values.
 */
package com.tallavex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ViewHolderR extends RecyclerView.ViewHolder {

    public ViewHolderR(View itemView) {
        super(itemView);
    }


    <T> T findViewById(int id){
        return (T) itemView.findViewById(id);
    }

    abstract void setData(Object... objects);

}
