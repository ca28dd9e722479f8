/*
 * Callback through which a list adapter reports the position of a tapped row.
 */
package com.zenvato.listener;

public interface ItemClickListener {
    void onClick(int position);
}
