/*
 * Callback that receives the adapter position of the tapped cell.
 */
package com.vellalia.cat.wallpaper.background;

/*
 * Receives taps on the photo grid's cells.
 */
public interface ItemClickListener
{
    void onItemClick(int position);
}
