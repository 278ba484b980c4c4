/*
 * Base holder that CollectionAdapter requires; it adds nothing to ViewHolder.
 */
package com.lanlalor.framework.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Holder extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
    }
}
