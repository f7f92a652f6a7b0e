/*
 * A RelativeLayout that inflates a row holding an icon and a title. It keeps both views so that
 * setMenuIcon and setTitleText can update them after construction.
 */
package my.net.pelvotro.genietemplate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

class MenuWithLeftIconAndArrow: RelativeLayout {

    val parent: RelativeLayout
    val iconView: ImageView
    val titleText: TextView

    fun setTitleText(text: String) {
        titleText.text = text
    }

    fun setMenuIcon(icon: Int) {
        iconView.setImageResource(icon)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.menu_with_left_icon_layout, this, true)

        // Depends on the inflated layout's first child being a RelativeLayout with the ImageView
        // and TextView at indexes 0 and 1, otherwise the casts throw.
        parent = getChildAt(0) as RelativeLayout
        iconView = parent.getChildAt(0) as ImageView
        titleText = parent.getChildAt(1) as TextView
    }
}
