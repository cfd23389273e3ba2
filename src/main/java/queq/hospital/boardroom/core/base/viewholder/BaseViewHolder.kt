/*
 * Inflates layoutId with parent's layout params but does not attach it, as RecyclerView requires;
 * subclasses fill the view in bindView.
 */
package queq.hospital.boardroom.core.base.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(parent: ViewGroup, layoutId: Int) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    abstract fun bindView(item: T)
}
