/*
 * Builds a list cell with a title, a subtitle and a tinted arrow image. Its XML attributes can set
 * the two texts, the arrow drawable and the arrow tint. The constructor reads all attributes
 * before recycling the array, inflates a fixed layout, binds the children by index and then
 * applies the values. After that, setters can change any part, and setRead switches both the
 * background color and the title weight.
 */
package my.net.pelvotro.genietemplate.Cell

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class ContainerWithRightArrow : RelativeLayout {

    /**
     * Inflated layout root that holds the three children. setRead applies the background color to
     * it.
     */
    val parent: RelativeLayout
    val arrowImageView: ImageView
    val titleText: TextView
    val subtitleText: TextView


    fun setTitleText(text: String) {
        this.titleText.text = text
    }

    fun setSubtitleText(text: String) {
        this.subtitleText.text = text
    }

    fun setArrowImageResource(src: Int) {
        this.arrowImageView.setImageResource(src)
    }

    fun setArrowColor(color: Int) {
        this.arrowImageView.setColorFilter(color)
    }

    fun setRead(read: Boolean) {
        // The read color is the starting value and is replaced only for unread cells. read=true
        // gives a normal-weight title on the read background. read=false gives a bold title on the
        // default background.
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
        // Resolved first so getColor has a fallback when the tint attribute is missing.
        val defaultColor = ContextCompat.getColor(context, R.color.colorDefaultRightArrow)

        val attributeArray = context.obtainStyledAttributes(attr,
                R.styleable.ContainerWithRightArrow, 0, 0)

        val containerWithRightArrowTitle =
                attributeArray.getString(R.styleable.ContainerWithRightArrow_containerWithRightArrowTitle)

        val containerWithRightArrowSubtitle =
                attributeArray.getString(R.styleable.ContainerWithRightArrow_containerWithRightArrowSubtitle)

        // Uses R.drawable.arrow_right when the attribute is not set, so an arrow always shows.
        val containerWithRightArrowSrc =
                attributeArray.getResourceId(R.styleable.ContainerWithRightArrow_containerWithRightArrowRightArrowSrc, R.drawable.arrow_right)

        val containerWithRightArrowColor =
                attributeArray.getColor(R.styleable.ContainerWithRightArrow_containerWithRightArrowRightArrowColor, defaultColor)

        // The TypedArray must not be read after recycle, so all four values are taken out first.
        attributeArray.recycle()


        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.container_with_right_arrow, this, true)

        // The layout must list its children in this order: arrow at 0, title at 1, subtitle at 2.
        parent = getChildAt(0) as RelativeLayout
        arrowImageView = parent.getChildAt(0) as ImageView
        titleText = parent.getChildAt(1) as TextView
        subtitleText = parent.getChildAt(2) as TextView

        // These texts are set directly because the attribute strings may be null, and setTitleText
        // and setSubtitleText only accept a non-null String.
        titleText.text = containerWithRightArrowTitle
        subtitleText.text = containerWithRightArrowSubtitle

        arrowImageView.setImageResource(containerWithRightArrowSrc)
        // setColorFilter tints the arrow drawable with the resolved color int.
        arrowImageView.setColorFilter(containerWithRightArrowColor)
    }

}
