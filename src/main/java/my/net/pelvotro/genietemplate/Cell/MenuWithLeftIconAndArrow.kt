/*
 * A compound menu row: it inflates a layout holding an icon, a title and a right arrow, fills them
 * from XML attributes, and then lets callers change each part at runtime. All three constructors
 * reach the primary one, so the init block always runs; it reads the styled attributes before
 * inflating and then finds the children by position. The setters only touch the views found there,
 * and setRead swaps the background of the inner layout between two colour resources.
 */
package my.net.pelvotro.genietemplate.Cell

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import my.net.pelvotro.genietemplate.R

class MenuWithLeftIconAndArrow(context: Context, attr: AttributeSet?, defStyleAttr: Int) : RelativeLayout(context, attr, defStyleAttr) {
    /**
     * Inner RelativeLayout of the inflated layout; setRead colours this view, not the outer one.
     */
    val parent: RelativeLayout
    val iconView: ImageView
    val titleText: TextView
    val arrowView: ImageView

    constructor(context: Context): this(context, null)

    constructor(context: Context,  attr: AttributeSet?): this(context, attr, 0)

    fun setTitleText(text: String) {
        titleText.text = text
    }

    fun setMenuIcon(icon: Int) {
        iconView.setImageResource(icon)
    }

    fun setArrowImageResource(src: Int) {
        arrowView.setImageResource(src)
    }

    fun setArrowColor(color: Int) {
        // Takes a resolved colour value, not a resource id, and tints the arrow drawable through a
        // colour filter.
        arrowView.setColorFilter(color)
    }

    fun setRead(read: Boolean) {
        val color = if(read) R.color.colorBackgroundRead else R.color.colorBackgroundDefault
        parent.setBackgroundColor(ContextCompat.getColor(context, color))
    }

    init {
        val defaultArrowColor = ContextCompat.getColor(context, R.color.colorDefaultRightArrow)
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.MenuWithLeftIconAndArrow, 0, 0)
        val titleValue = typedArray.getString(R.styleable.MenuWithLeftIconAndArrow_menuWithLeftIconAndArrowTitle)
        val arrowColor = typedArray.getColor(R.styleable.MenuWithLeftIconAndArrow_menuWithLeftIconAndArrowArrowColor, defaultArrowColor)
        val arrowSrc = typedArray.getResourceId(R.styleable.MenuWithLeftIconAndArrow_menuWithLeftIconAndArrowArrowSrc, R.drawable.arrow_right)
        // -1 marks an absent attribute, so the check below leaves the icon view as the layout
        // defined it.
        val leftIconSrc = typedArray.getResourceId(R.styleable.MenuWithLeftIconAndArrow_menuWithLeftIconAndArrowLeftIconSrc, -1)
        typedArray.recycle()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.menu_with_left_icon_layout, this, true)

        // Inflated layout: icon, title and arrow inside a single RelativeLayout
        parent = getChildAt(0) as RelativeLayout
        // Children are taken by index 0, 1 and 2; if the layout reorders them, these casts throw
        // during construction.
        iconView = parent.getChildAt(0) as ImageView
        titleText = parent.getChildAt(1) as TextView
        arrowView = parent.getChildAt(2) as ImageView

        titleText.text = titleValue
        arrowView.setImageResource(arrowSrc)
        if(leftIconSrc > 0)
            iconView.setImageResource(leftIconSrc)
        arrowView.setColorFilter(arrowColor)
    }
}
