/*
 * Builds a list cell with a title, a subtitle, a status label and a date, all four of which can be
 * set from XML attributes. The constructor stores the attribute values in private fields, inflates
 * a fixed layout, binds the four text views by child index and copies the stored values into them.
 * Later setters write straight to the views. setResolved marks the item by changing the background
 * color and the title weight, and showDate removes or restores the date.
 */
package my.net.pelvotro.genietemplate.Cell

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class ContainerWithRightStatus : RelativeLayout {
    val parent: RelativeLayout
    val titleText: TextView
    val subtitleText: TextView
    val statusText: TextView
    val dateText: TextView

    /**
     * Written only in the constructor. The setters change the views without updating these fields.
     */
    private var titleValue: String? = null
    private var subtitleValue: String? = null
    private var statusValue: String? = null
    private var dateValue: String? = null

    fun setTitleText(text: String) {
        this.titleText.text = text
    }

    fun setSubtitleText(text: String) {
        this.subtitleText.text = text
    }

    /**
     * color is an already resolved color int, not a resource id. Passing R.color.x directly would
     * tint the text with the id's numeric value.
     */
    fun setStatusText(text: String, color: Int) {
        this.statusText.text = text
        this.statusText.setTextColor(color)
    }

    fun setDateText(text: String) {
        this.dateText.text = text
    }

    /**
     * GONE removes the date from the layout, so other views in the layout can use its space. It is
     * not just hidden.
     */
    fun showDate(show: Boolean) {
        if (show) {
            this.dateText.visibility = View.VISIBLE
        } else {
            this.dateText.visibility = View.GONE
        }
    }

    /**
     * resolved=true gives the read background and a normal-weight title. resolved=false gives the
     * default background and a bold title.
     */
    fun setResolved(resolved: Boolean) {
        val bgColor = if (resolved) R.color.colorBackgroundRead else R.color.colorBackgroundDefault
        val resolvedColor = ContextCompat.getColor(context, bgColor)
        parent.setBackgroundColor(resolvedColor)

        if (resolved) {
            this.titleText.typeface = Typeface.DEFAULT
        } else {
            this.titleText.typeface = Typeface.DEFAULT_BOLD
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        val attributeArray = context.obtainStyledAttributes(attr,
                R.styleable.ContainerWithRightStatus, 0, 0)

        this.titleValue = attributeArray.getString(R.styleable.ContainerWithRightStatus_containerWithRightStatusTitle)

        this.subtitleValue = attributeArray.getString(R.styleable.ContainerWithRightStatus_containerWithRightStatusSubtitle)

        this.statusValue = attributeArray.getString(R.styleable.ContainerWithRightStatus_containerWithRightStatusStatus)

        this.dateValue = attributeArray.getString(R.styleable.ContainerWithRightStatus_containerWithRightStatusDate)

        attributeArray.recycle()


        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.container_base_with_right_status_text_layout, this, true)

        // The layout must list its children in this order: status at 0, date at 1, title at 2,
        // subtitle at 3. Any other order makes these casts fail or bind the wrong views.
        parent = getChildAt(0) as RelativeLayout
        statusText = parent.getChildAt(0) as TextView
        dateText = parent.getChildAt(1) as TextView
        titleText = parent.getChildAt(2) as TextView
        subtitleText = parent.getChildAt(3) as TextView

        // The values may be null when attributes are missing, and a null value shows empty text.
        titleText.text = titleValue
        subtitleText.text = subtitleValue
        statusText.text = statusValue
        dateText.text = dateValue
    }

}
