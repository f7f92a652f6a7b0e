/*
 * A compound view that inflates text_with_subtitle into itself and exposes setters that replace
 * its title and subtitle text.
 */
package my.net.pelvotro.genietemplate.Text

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class TextWithSubtitle @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attr, defStyleAttr) {
    val parent: LinearLayout
    val titleText: TextView
    val subtitleText: TextView

    fun setSubtitleText(text: String) {
        subtitleText.text = text
    }

    fun setTitleText(text: String) {
        titleText.text = text
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.text_with_subtitle, this, true)

        // Assumes the inflated root is a LinearLayout whose first two children are the title and
        // subtitle TextViews; any other layout structure throws ClassCastException during
        // construction.
        parent = getChildAt(0) as LinearLayout
        titleText = parent.getChildAt(0) as TextView
        subtitleText = parent.getChildAt(1) as TextView
    }
}
