package com.lanlalor.framework.callbacks;

/**
 * Told by CollectionAdapter when its last item is bound.
 */
public interface AdapterScrollCallBack {

    void onScrollEnded(int position);
}
