/*
 * A styled AppCompatButton whose background is a ripple chosen by buttonType and which can be
 * shown as disabled. The constructor reads buttonType and enableButton, and stores the chosen
 * ripple in bgResource. enableButton uses that field to restore the ripple after disabling
 * replaced it with flat grey. The constructor then sets white bold centred text, text size,
 * elevation on API 21 and above, and padding. Min height and margins wait for onAttachedToWindow,
 * when layoutParams exist.
 */
package my.net.pelvotro.genietemplate.Button

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import my.net.pelvotro.genietemplate.R
import kotlin.math.roundToInt

class MainButton : AppCompatButton {

    /**
     * The ripple id chosen at construction, which enableButton(true) reapplies.
     */
    private var bgResource = 0

    /**
     * This toggles clickable and focusable rather than isEnabled. Disabling swaps in a solid
     * darker_gray background, so the ripple is gone until the button is enabled again.
     */
    fun enableButton(enable: Boolean){
        isClickable = enable
        isFocusable = enable
        if( enable )
            setBackgroundResource(bgResource)
        else {
            val disableColor = ContextCompat.getColor(context, android.R.color.darker_gray )
            setBackgroundColor( disableColor )
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?): this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int): super(context, attr, defStyleAttr){

        val typedAttr: TypedArray = context.obtainStyledAttributes( attr, R.styleable.MainButton, 0, 0 )
        val modeId: Int = typedAttr.getInt( R.styleable.MainButton_buttonType, 0 )
        // Buttons start enabled unless the attribute says false.
        val isEnable: Boolean = typedAttr.getBoolean( R.styleable.MainButton_enableButton, true )
        typedAttr.recycle()

        // 1 maps to primary, 2 to warning and 3 to danger. Any other value, including the default
        // 0, gives ripple_default.
        this.bgResource = when(modeId) {
            1 -> R.drawable.ripple_primary
            2 -> R.drawable.ripple_warning
            3 -> R.drawable.ripple_danger
            else -> R.drawable.ripple_default
        }
        setBackgroundResource(this.bgResource) //apply the background from ripple
        enableButton(isEnable) // enable & disable button based on isEnable property

        setTextColor( ContextCompat.getColor( context, android.R.color.white) ) //white
        // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from being scaled
        // a second time.
        setTextSize( TypedValue.COMPLEX_UNIT_PX, resources.getDimension( R.dimen.font_normal ) )
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            val elevation = resources.getDimension( R.dimen.elevation_dp )
            // COMPLEX_UNIT_PX passes the value through unchanged.
            this.setElevation( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_PX, elevation, resources.displayMetrics ) )
        }

        // The padding is rounded to whole pixels and is the same on all four sides.
        val padding = resources.getDimension( R.dimen.button_padding ).roundToInt()
        this.setPadding( padding, padding, padding, padding )
    }

    //push height minimum and margins once attached, before the parent first measures it
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The dimension is rounded to whole pixels before use.
        val minHeight = resources.getDimension(R.dimen.button_min_height).roundToInt()
        setMinHeight(minHeight)

        val mTop = resources.getDimension(R.dimen.margin_top).roundToInt()
        val mStart = resources.getDimension(R.dimen.margin_start).roundToInt()
        val mEnd = resources.getDimension(R.dimen.margin_end).roundToInt()
        val mBottom = resources.getDimension(R.dimen.margin_bottom).roundToInt()
        (layoutParams as ViewGroup.MarginLayoutParams).setMargins( mStart, mTop, mEnd, mBottom )

        // Needed so the new minimum height and margins are used on the next layout pass.
        this.requestLayout()
    }
}
