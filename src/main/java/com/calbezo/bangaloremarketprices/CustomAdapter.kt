package com.calbezo.bangaloremarketprices

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

class CustomAdapter(// Declare Variables
        private val context: Context, private val imageModelArrayList: ArrayList<ImageModel>) : BaseAdapter() {
    private class ViewHolder {
        var tvname: TextView? = null
        var veg_pric: TextView? = null
        internal var iv: ImageView? = null
    }

    /**
     * Each row has its own view type, so convertView is only reused for the same position; the
     * list must not grow past the count seen when the adapter is set. An empty list still reports
     * one type, as a list view takes no fewer.
     */
    override fun getViewTypeCount(): Int { // every row has its own view type
        return maxOf(count, 1)
    }

    override fun getItemViewType(position: Int): Int {
        // The type must stay below getViewTypeCount, which holds because positions run from 0 to
        // count - 1.
        return position
    }

    override fun getCount(): Int {
        return imageModelArrayList.size
    }

    override fun getItem(position: Int): Any {
        return imageModelArrayList[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        val holder: ViewHolder
        if (view == null) {
            holder = ViewHolder()
            val inflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // No parent is passed, so layout params from lv_item's root are not applied.
            view = inflater.inflate(R.layout.lv_item, null, true)

            // Locate the TextViews in lv_item.xml
            holder.tvname = view!!.findViewById(R.id.vag_name)
            holder.veg_pric = view.findViewById(R.id.veg_pric)

            // Locate the ImageView in lv_item.xml
            holder.iv = view.findViewById(R.id.imgView)
            view.tag = holder
        } else {
            // A recycled view already holds its ViewHolder in its tag, which avoids repeated
            // findViewById calls.
            holder = view.tag as ViewHolder
        }

        // Bind the item at this position to the row views
        holder.tvname!!.text = imageModelArrayList[position].names
        holder.veg_pric!!.text = imageModelArrayList[position].rates
        holder.iv!!.setImageResource(imageModelArrayList[position].image_drawables)
        return view
    }

}
