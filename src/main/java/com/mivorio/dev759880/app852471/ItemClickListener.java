/*
 * Callback that reports a clicked item by its adapter position.
 */
package com.mivorio.dev759880.app852471;

public interface ItemClickListener {
    void onItemClick(int position);
}
