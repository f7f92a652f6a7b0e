/*
 * A compound view that shows an optional icon and an optional label, set from the XML attributes
 * bookingIconSrc, bookingText and bookingTextColor or later through its setters. The constructor
 * reads the attributes into private fields and inflates booking_menu_item_layout into itself. It
 * then finds the icon and label by child position and passes them through the same setters callers
 * use, so a missing icon or empty text hides that child. Each setter updates its stored field and
 * the view together.
 */
package my.net.pelvotro.genietemplate.Button

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class BookingMenuItem : LinearLayout {

    /**
     * Root of the inflated layout, found at child 0. The icon must be its child 0 and the label
     * its child 1, or the casts in the constructor throw.
     */
    val parent: LinearLayout
    val iconImage: ImageView
    val iconLabel: TextView

    private var bookIcon: Int = 0
    private var bookText: String? = null
    private var bookTextColor: Int = 0

    fun setIconLabel(label: String?) {
        bookText = label
        // Null or empty text sets the label to GONE so it takes no space; any other text makes it
        // visible again.
        if( bookText.isNullOrEmpty() ) iconLabel.visibility = View.GONE
        else {
            iconLabel.visibility = View.VISIBLE
            iconLabel.text = bookText
        }
    }

    fun setIconDrawable(resourceId: Int?) {
        // A null id becomes -1, so only a negative id hides the icon. For example,
        // setIconDrawable(null) gives bookIcon = -1 and the icon goes GONE. An id that loads as no
        // drawable hides it too.
        bookIcon = resourceId ?: -1
        if( bookIcon < 0 )
            iconImage.visibility = View.GONE
        else {
            iconImage.visibility = View.VISIBLE
            val iconDrawable: Drawable? = ContextCompat.getDrawable( context, bookIcon )
            if( iconDrawable != null )
                iconImage.setImageDrawable( iconDrawable )
            else
                iconImage.visibility = View.GONE
        }
    }

    fun setLabelColor(color: Int) {
        // The argument is a color resource id and is resolved here, not a raw ARGB value.
        bookTextColor = ContextCompat.getColor( context, color )
        iconLabel.setTextColor( bookTextColor )
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        val labelColor: Int = ContextCompat.getColor(context, R.color.colorTextDefault)

        val typedArray: TypedArray = context.obtainStyledAttributes( attr, R.styleable.BookingMenuItem, 0, 0 )

        // -1 marks a missing attribute, which setIconDrawable treats as "hide the icon".
        bookIcon = typedArray.getResourceId( R.styleable.BookingMenuItem_bookingIconSrc, -1)
        bookText = typedArray.getString(R.styleable.BookingMenuItem_bookingText)
        bookTextColor = typedArray.getColor( R.styleable.BookingMenuItem_bookingTextColor, labelColor)
        typedArray.recycle()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot = true adds the inflated root as child 0 of this view, which the lookups
        // below depend on.
        inflater.inflate( R.layout.booking_menu_item_layout, this, true )

        parent = this.getChildAt(0) as LinearLayout
        iconImage = parent.getChildAt(0) as ImageView

        setIconDrawable(bookIcon)

        iconLabel = parent.getChildAt(1) as TextView
        setIconLabel(bookText)
        // bookTextColor already holds a resolved color, so it is applied directly rather than
        // through setLabelColor.
        iconLabel.setTextColor(bookTextColor)
    }
}
