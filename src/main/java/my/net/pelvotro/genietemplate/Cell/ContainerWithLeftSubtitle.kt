/*
 * Builds a list cell that shows a title and a subtitle read from XML attributes, and sets its
 * background color to mark the item as read or not. All three constructors lead to the
 * three-argument one. It reads the attributes, recycles them, inflates a fixed layout into this
 * view and then finds the inner views by child position. The setters rely on those lookups, which
 * are made during construction.
 */
package my.net.pelvotro.genietemplate.Cell

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class ContainerWithLeftSubtitle : RelativeLayout {
    /**
     * Root of the inflated layout. setRead colors this view's background rather than the outer
     * container's.
     */
    private val parent: RelativeLayout
    val titleView: TextView
    val subtitleView: TextView

    fun setTitle(text: String?) {
        this.titleView.text = text
    }

    fun setSubtitle(text: String?) {
        this.subtitleView.text = text
    }

    fun setRead(read: Boolean) {
        val bgColor = if (read) R.color.colorBackgroundRead else R.color.colorBackgroundDefault
        val resolvedColor = ContextCompat.getColor(context, bgColor)
        parent.setBackgroundColor(resolvedColor)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        // If an attribute is missing, getString returns null, and setting null on a TextView shows
        // empty text.
        val attributeArray = context.obtainStyledAttributes(attr, R.styleable.ContainerWithLeftSubtitle, 0, 0)

        val containerLeftTitle = attributeArray.getString(R.styleable.ContainerWithLeftSubtitle_containerLeftTitle)
        val containerLeftSubtitle = attributeArray.getString(R.styleable.ContainerWithLeftSubtitle_containerLeftSubtitle)

        attributeArray.recycle()


        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.container_with_left_subtitle, this, true)


        // Inflating with attachToRoot true makes the layout root child 0 of this view. The title
        // must be its child 0 and the subtitle its child 1, so reordering the layout XML breaks
        // these casts.
        parent = getChildAt(0) as RelativeLayout
        titleView = parent.getChildAt(0) as TextView
        subtitleView = parent.getChildAt(1) as TextView

        this.setTitle(containerLeftTitle)
        this.setSubtitle(containerLeftSubtitle)
    }

}
