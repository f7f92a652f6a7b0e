/*
 * Builds a list cell with a title, two subtitles and a status label. Unlike the other cells, it
 * reads no XML attributes. The constructor only inflates a fixed layout and binds the four text
 * views by child index, so all text stays empty until the setters are called.
 */
package my.net.pelvotro.genietemplate.Cell

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class ContainerWithThreeTextWithRightStatus : RelativeLayout {
    val parent: RelativeLayout
    val titleText: TextView
    val subtitle1Text: TextView
    val subtitle2Text: TextView
    val statusText: TextView

    /**
     * Passing a null color keeps the text's current color, so callers can change only the text.
     */
    fun setStatusText(text: String, color: Int?) {
        this.statusText.text = text
        if (color != null) {
            this.statusText.setTextColor(color)
        }
    }

    fun setTitleText(text: String, color: Int?) {
        this.titleText.text = text
        if (color != null) {
            this.titleText.setTextColor(color)
        }
    }

    fun setSubtitle1Text(text: String, color: Int?) {
        this.subtitle1Text.text = text
        if (color != null) {
            this.subtitle1Text.setTextColor(color)
        }
    }

    /**
     * setTextSize(float) reads the size in scaled pixels. Passing 14f gives a 14sp subtitle, and a
     * null value keeps the current size.
     */
    fun setSubtitle2Text(text: String, color: Int?, fontSize: Float?) {
        this.subtitle2Text.text = text
        if (color != null) {
            this.subtitle2Text.setTextColor(color)
        }
        if (fontSize != null) {
            this.subtitle2Text.setTextSize(fontSize)
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.container_with_three_text, this, true)

        parent = getChildAt(0) as RelativeLayout
        // The layout must list its children in this order: status at 0, title at 1, first subtitle
        // at 2, second subtitle at 3.
        statusText = parent.getChildAt(0) as TextView
        titleText = parent.getChildAt(1) as TextView
        subtitle1Text = parent.getChildAt(2) as TextView
        subtitle2Text = parent.getChildAt(3) as TextView

    }

}
