/*
 * A compound button that inflates button_with_icon and exposes its icon, title and background. The
 * constructor first finds the views by position: root, then wrapper, then icon at 0 and title at
 * 1. It then applies the optional text and drawable attributes and picks a ripple background from
 * buttonWithIconType. The setters can change each part afterwards.
 */
package my.net.pelvotro.genietemplate.Button

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class ButtonWithIcon : LinearLayout {

    val parent: LinearLayout
    val wrapper: LinearLayout
    val icon: ImageView
    val title: TextView

    fun setTitleText(text: String){
        title.text = text
    }

    fun setDrawable(drawable: Drawable){
        icon.setImageDrawable(drawable)
    }

    fun setBackground(bg: Int){
        // The background goes on the inner root layout, not on this view itself.
        parent.setBackgroundResource(bg)
    }

    constructor(context: Context): this(context, null)

    constructor(context: Context, attr: AttributeSet?): this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int): super(context, attr, defStyleAttr){
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.button_with_icon, this, true)

        // The views are located before the attributes are read because the setters below write
        // into them.
        parent = getChildAt(0) as LinearLayout
        wrapper = parent.getChildAt(0) as LinearLayout
        icon = wrapper.getChildAt(0) as ImageView
        title = wrapper.getChildAt(1) as TextView

        context.obtainStyledAttributes(attr, R.styleable.ButtonWithIcon, 0, 0).let { styles ->
            styles.getString(R.styleable.ButtonWithIcon_buttonWithIconText)
                ?.let { setTitleText(it) }

            val src = styles.getDrawable(R.styleable.ButtonWithIcon_buttonWithIconDrawable)
            src?.let { setDrawable(it) }

            val modeId = styles.getInt(R.styleable.ButtonWithIcon_buttonWithIconType, 0)
            // 1 maps to primary, 2 to warning and 3 to danger. Any other value, including the
            // default 0, falls back to ripple_default.
            val resId =
                when(modeId){
                    1 -> R.drawable.ripple_primary
                    2 -> R.drawable.ripple_warning
                    3 -> R.drawable.ripple_danger
                    else -> R.drawable.ripple_default
                }

            setBackground(resId)

            // Recycled only after every attribute has been read; the TypedArray must not be
            // touched afterwards.
            styles.recycle()
        }
    }
}
