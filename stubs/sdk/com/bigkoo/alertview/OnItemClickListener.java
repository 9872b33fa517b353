// Stand-in for AlertView's OnItemClickListener (com.bigkoo.alertview), which no Maven registry
// serves. Told the position of the tapped button: the destructive labels first, then the others,
// counting from 0; the cancel button is -1.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
