/*
 * A LinearLayout menu tile built from XML attributes: background color, icon, label text, text
 * color and a ripple mode. It inflates a layout whose inner LinearLayout holds an ImageView and a
 * TextView. It picks a ripple drawable by mode, tints it with the background color and applies it
 * to that inner layout. The icon or label is hidden when its attribute is absent.
 */
package my.net.pelvotro.genietemplate

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class HomeMenuItem: LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        val defaultBgColor = ContextCompat.getColor(context, R.color.colorBackgroundRead)
        val defaultTextColor = ContextCompat.getColor(context, R.color.colorTextDefault)
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.HomeMenuItem, 0, 0)
        val bgColor = typedArray.getColor(R.styleable.HomeMenuItem_backgroundColor, defaultBgColor)
        val text = typedArray.getString(R.styleable.HomeMenuItem_iconText)
        val textColor = typedArray.getColor(R.styleable.HomeMenuItem_textColor, defaultTextColor)
        // -1 marks a missing icon; the check below treats any value that is not positive as
        // absent.
        val iconSrc = typedArray.getResourceId(R.styleable.HomeMenuItem_iconSrc, -1)
        val rippleMode = typedArray.getInt(R.styleable.HomeMenuItem_rippleMode, 0)
        typedArray.recycle()

        //inflate layout
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.home_menu_item_layout, this, true)

        //setting background
        val bg = when (rippleMode) {
            1 -> R.drawable.ripple_light
            2 -> R.drawable.ripple_dark
            else -> R.drawable.ripple_normal
        }
        val background = ContextCompat.getDrawable(context, bg)
        // MULTIPLY blends bgColor into the drawable's own colors, so a white ripple area takes on
        // bgColor exactly.
        background?.colorFilter = PorterDuffColorFilter(bgColor, PorterDuff.Mode.MULTIPLY)

        val parent = getChildAt(0) as LinearLayout
        parent.background = background

        //setup icon and text
        val icon = parent.getChildAt(0) as ImageView
        if(iconSrc > 0)
            icon.setImageResource(iconSrc)
        else
            icon.visibility = View.GONE

        val title = parent.getChildAt(1) as TextView
        // A null or empty label hides the TextView, but its text and color are still assigned
        // below.
        if(text.isNullOrEmpty())
            title.visibility = View.GONE
        title.text = text
        title.setTextColor(textColor)
    }
}
