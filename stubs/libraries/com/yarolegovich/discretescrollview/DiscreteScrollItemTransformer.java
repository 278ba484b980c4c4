// Stand-in for DiscreteScrollView's item transformer: position is -1..1 from the centre.
package com.yarolegovich.discretescrollview;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
