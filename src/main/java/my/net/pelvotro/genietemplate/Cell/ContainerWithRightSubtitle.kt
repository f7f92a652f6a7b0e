/*
 * Builds a list cell with a title and a subtitle from XML attributes. setRead switches the
 * background color and the title weight to mark the item as read or not. The constructor reads
 * both attributes, recycles the array, inflates a fixed layout and binds the two text views by
 * child index before it fills in the text.
 */
package my.net.pelvotro.genietemplate.Cell

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class ContainerWithRightSubtitle : RelativeLayout {
    val parent: RelativeLayout
    val titleText: TextView
    val subtitleText: TextView


    fun setTitleText(text: String) {
        this.titleText.text = text
    }

    fun setSubtitleText(text: String) {
        this.subtitleText.text = text
    }

    /**
     * The read color is the default and is replaced only when read is false. In that case the
     * title is bold on the default background, and otherwise it has normal weight on the read
     * background.
     */
    fun setRead(read: Boolean) {
        var bgColor = R.color.colorBackgroundRead

        if (read) {
            this.titleText.typeface = Typeface.DEFAULT
        } else {
            this.titleText.typeface = Typeface.DEFAULT_BOLD
            bgColor = R.color.colorBackgroundDefault
        }

        val resolvedColor = ContextCompat.getColor(context, bgColor)
        parent.setBackgroundColor(resolvedColor)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {

        val attributeArray = context.obtainStyledAttributes(attr,
                R.styleable.ContainerWithRightSubtitle, 0, 0)

        val containerWithRightSubtitleTitle =
                attributeArray.getString(R.styleable.ContainerWithRightSubtitle_containerWithRightSubtitleTitle)

        val containerWithRightSubtitleSubtitle =
                attributeArray.getString(R.styleable.ContainerWithRightSubtitle_containerWithRightSubtitleSubtitle)


        attributeArray.recycle()


        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.container_with_right_subtitle, this, true)

        parent = getChildAt(0) as RelativeLayout
        // The title is child 1 and the subtitle is child 0. This is the reverse of
        // ContainerWithLeftSubtitle, so swapping the indices would show each text in the other
        // view.
        titleText = parent.getChildAt(1) as TextView
        subtitleText = parent.getChildAt(0) as TextView

        // Assigned directly because the attribute strings may be null, and the setters only accept
        // a non-null String.
        titleText.text = containerWithRightSubtitleTitle
        subtitleText.text = containerWithRightSubtitleSubtitle

    }

}
