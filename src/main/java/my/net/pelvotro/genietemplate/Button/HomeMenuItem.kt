/*
 * A menu tile that inflates home_menu_item_layout and shows an icon and title over a ripple
 * background tinted with the backgroundColor attribute. The constructor reads every attribute into
 * fields before inflating, because they decide the background, icon visibility and title styling.
 * It picks the ripple drawable from rippleMode, applies the color filter, then finds the icon and
 * title by position under the root. The setters later change the title text and visibility, the
 * title color and the icon. The background is fixed once built.
 */
package my.net.pelvotro.genietemplate.Button

import android.content.Context
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import my.net.pelvotro.genietemplate.R

class HomeMenuItem : LinearLayout {

    val parent: LinearLayout
    val homeIcon: ImageView
    val homeTitle: TextView

    private var bgColor: Int = 0
    private var textIcon: String? = null
    private var textColor: Int = 0
    private var iconSrc: Int = 0
    private var bgRipple: Int = 0

    fun setTitle( title: String? ){
        this.textIcon = title
        // Null or empty text hides the title with GONE; anything else shows it and sets the text.
        if( this.textIcon.isNullOrEmpty() ) this.homeTitle.visibility = View.GONE
        else {
            this.homeTitle.visibility = View.VISIBLE
            this.homeTitle.text = this.textIcon
        }
    }

    fun setTitleColor( color: Int ){
        // The color is used as a raw color int with no resource lookup.
        this.textColor = color
        this.homeTitle.setTextColor( this.textColor )
    }

    fun setIconDrawable( icon: Int? ){

        // A null id becomes -1.
        this.iconSrc = icon ?: -1

        // Only positive ids can show the icon, so null (-1) and 0 both hide it. The drawable is
        // loaded only to check that it resolves; the image is then set by id.
        if( this.iconSrc > 0 ){
            val iconDrawable: Drawable? = ContextCompat.getDrawable( this.context, this.iconSrc )
            if( iconDrawable != null ) {
                this.homeIcon.visibility = View.VISIBLE
                this.homeIcon.setImageResource( iconSrc )
            } else this.homeIcon.visibility = View.GONE
        } else this.homeIcon.visibility = View.GONE
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        // These are the fallbacks when backgroundColor or textColor is not set.
        val bgDefaultColor: Int = ContextCompat.getColor(context, R.color.colorBackgroundRead)
        val textDefaultColor: Int = ContextCompat.getColor(context, R.color.colorTextDefault)

        val typedArray: TypedArray = context.obtainStyledAttributes( attr, R.styleable.HomeMenuItem, 0, 0 )
        this.bgColor = typedArray.getColor( R.styleable.HomeMenuItem_backgroundColor, bgDefaultColor)
        this.textIcon = typedArray.getString( R.styleable.HomeMenuItem_iconText )
        this.textColor = typedArray.getColor( R.styleable.HomeMenuItem_textColor, textDefaultColor)
        // -1 marks a missing icon, which the positive-id check below hides.
        this.iconSrc = typedArray.getResourceId( R.styleable.HomeMenuItem_iconSrc, -1)
        val rippleMode: Int = typedArray.getInt( R.styleable.HomeMenuItem_rippleMode, 0)
        typedArray.recycle()

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate( R.layout.home_menu_item_layout, this, true )

        val rippleId: Int =
            when(rippleMode){
                1 -> R.drawable.ripple_light
                2 -> R.drawable.ripple_dark
                else -> R.drawable.ripple_normal
            } // corresponding ripple drawable for rippleMode (integer)
        this.bgRipple = rippleId
        // If this returns null, no filter is applied and the root gets a null background.
        val bg: Drawable? = ContextCompat.getDrawable(context, rippleId)
        bg?.colorFilter = PorterDuffColorFilter( this.bgColor, PorterDuff.Mode.SRC_OVER ) // tint the ripple with the background color
        this.parent = getChildAt(0) as LinearLayout
        this.parent.background = bg // set the background for parent

        this.homeIcon = this.parent.getChildAt(0) as ImageView
        // This uses the same positive-id rule as setIconDrawable but sets the resource without
        // loading it first.
        if( this.iconSrc > 0 ) this.homeIcon.setImageResource( this.iconSrc )
        else this.homeIcon.visibility = View.GONE

        this.homeTitle = this.parent.getChildAt(1) as TextView
        // Null or empty text is hidden but still assigned, so a later setTitle call can make it
        // visible again.
        if( this.textIcon.isNullOrEmpty() ) this.homeTitle.visibility = View.GONE
        this.homeTitle.text = this.textIcon
        this.homeTitle.setTextColor( this.textColor )
    }
}
